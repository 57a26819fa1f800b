/*
 * Event payload with recipient and letter ids; sessionType defaults to "SINGLE", ext to null.
 */
package com.xh.response.libcommon.event

data class SendLetterEvent(val toId: String, val letterId: String, val sessionType: String = "SINGLE", val ext: Map<String, String>? = null)
