/*
 * Callback that IBookCityProvider.addReadStatusChangeListener registers, called when reading
 * status changes.
 */
package com.xh.common_service.bookcity

interface IReadStatusChangeListener {

    fun onReadStatusChange()

}
