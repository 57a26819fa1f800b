/*
 * Callback that IBookCityProvider.addUploadSuccessListener registers; onUploadSuccess reports a
 * finished upload.
 */
package com.xh.common_service.bookcity

interface IUpLoadSuccessListener {

    fun onUploadSuccess()

}
