/*
 * Event payload carrying a child user id, which may be null.
 */
package com.xh.response.libcommon.event

data class UserChildChangeEvent(val childUserId: Long?)
