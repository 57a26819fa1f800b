/*
 * Glide transformation that center-crops a bitmap to the requested size and then rounds its
 * corners with a radius of radius pixels. The disk cache key, equals and hashCode all depend on
 * the class id and the radius, so instances with equal radii share cached results.
 */
package com.xh.common_service.helper

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 圆角变换：先按目标大小居中裁剪，再以 radius（px）为半径切圆角
 */
class CornerTransform(context: Context?, private val radius: Float) : BitmapTransformation() {

    constructor(context: Context?, radius: Int) : this(context, radius.toFloat())

    companion object {
        private const val ID = "com.xh.common_service.helper.CornerTransform"
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // roundedCorners takes whole pixels, so a radius of 7.9f rounds the corners by 7 px, while
        // its cache key still differs from the key for 7.0f.
        return TransformationUtils.roundedCorners(pool, cropped, radius.toInt())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array())
    }

    override fun equals(other: Any?): Boolean = other is CornerTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius.hashCode()
}
