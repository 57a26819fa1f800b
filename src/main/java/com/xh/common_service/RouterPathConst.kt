/*
 * Route path strings built on private base prefixes; PATH_MY_BOOK_READING, for example, becomes
 * "/myBookPar/readingFragment".
 */
package com.xh.common_service

object RouterPathConst {

    private const val PATH_BOOK_CITY_BASE = "/bookCityPar"
    const val PATH_BOOK_CITY_RECOMMEND = "$PATH_BOOK_CITY_BASE/recommendFragment"
    const val PATH_BOOK_CITY_SERVICE = "$PATH_BOOK_CITY_BASE/service"

    private const val PATH_MY_BOOK_BASE = "/myBookPar"
    const val PATH_MY_BOOK_READING = "$PATH_MY_BOOK_BASE/readingFragment"

}
