/*
 * Callback that IBookCityProvider.addViewReadingListener registers; it gets the viewed book's id
 * and URL.
 */
package com.xh.common_service.bookcity

interface IViewReadingListener {

    fun onViewReading(bookId: String, bookUrl: String)

}
