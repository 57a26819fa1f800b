/*
 * A tag with an optional numeric id and a text value, written to and read from an Android Parcel
 * by hand, so writeToParcel and createFromParcel must handle the fields in the same order.
 */
package com.xh.module_book_city.recommend.response

import android.os.Parcel
import android.os.Parcelable

data class TagDto(
    val id:Int?,
    var context:String
):Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // a leading flag marks whether id is present
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }
            writeString(context)
        }
    }
    companion object CREATOR : Parcelable.Creator<TagDto> {
        override fun createFromParcel(parcel: Parcel): TagDto {
            // Reads the presence flag first and then reads the id only when the flag is nonzero,
            // which mirrors writeToParcel.
            return TagDto(
                id = if (parcel.readInt() == 0) null else parcel.readInt(),
                context = parcel.readString() !!
            )
        }

        override fun newArray(size: Int): Array<TagDto?> {
            return arrayOfNulls(size)
        }
    }
}
