/*
 * Callback that IBookCityProvider.addJoinShelfListener registers; onJoinSuccess reports a shelf
 * join.
 */
package com.xh.common_service.bookcity

interface IJoinShelfListener {

    fun onJoinSuccess()

}
