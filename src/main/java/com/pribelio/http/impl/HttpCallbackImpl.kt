/*
 * Unwraps JSON responses with success, code, data and message fields and passes the outcome to
 * subclass hooks. A call counts as failed only when both success and code are present and they are
 * not true and 200. A response that lacks either field, or is not a JSON object, is handed on
 * unchanged as a success. callFailure() pulls a possibly nested msg out of the business message,
 * the same way as the code-and-msg variant.
 */
package com.pribelio.http.impl

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pribelio.http.callback.IHttpCallback
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class HttpCallbackImpl<T>(private val autoBean: Boolean = true) : IHttpCallback {
    final override fun parseResponse(response: String?) {
        var res: String? = response
        // flag starts true, so a response that is not a JSON object or lacks success or code is
        // reported as success with the raw text.
        var flag = true
        var code: Int = -1
        try {
            val parser = JsonParser()
            val json = parser.parse(response)
            val data = json?.asJsonObject
            if (data != null && data.has("success") && data.has("code")) {
                val success = data["success"].asBoolean
                code = data["code"].asInt

                if (success && code == 200) {
                    res = data["data"].toString()
                } else {
                    // toString() keeps the JSON quoting, so a message of bad reaches onFailure
                    // with its quote marks.
                    res = data["message"].toString()
                }
                // Example: success true with code 500 gives flag false, and the call ends in
                // onFailure(500, "", message).
                flag = success && code == 200
            }
        } catch (e: Exception) {
        }

        if (flag) {
            if (autoBean) {
                // With autoBean on, raw text that was passed through because fields were missing
                // must still parse as T.
                onSuccess(getJsonData(res))
            } else {
                onSuccessData(res)
            }
        } else {
            onFailure(code, "", res)
        }
    }

    final override fun callFailure(code: Int, httpMsg: String?, bussMsg: String?) {
        var http = httpMsg
        var buss: String? = bussMsg
        // Example: if the outer msg is plain text such as oops, it does not parse as an object, so
        // http becomes oops and buss keeps the original message.
        if (!buss.isNullOrEmpty()) {
            var msg: String? = null
            try {
                val parser = JsonParser()
                val json = parser.parse(buss)
                val data = json?.asJsonObject
                if (data != null && data.has("msg")) {
                    msg = data["msg"].asString
                }
            } catch (e: Exception) {
            }
            if (!msg.isNullOrEmpty()) {
                // The "msg" field may itself hold a JSON object with a nested "msg"
                try {
                    val nested = JsonParser().parse(msg).asJsonObject
                    nested?.let {
                        if (it.has("msg")) {
                            val inner = it["msg"].asString
                            if (!inner.isNullOrEmpty()) {
                                http = inner
                            }
                        }
                    }
                    buss = msg
                } catch (e: Exception) {
                    http = msg
                }
            }
        }
        onFailure(code, buss, http)
    }

    abstract fun onSuccess(t: T?)

    override fun onSuccessData(result: String?) {}

    abstract fun onFailure(code: Int, httpMsg: String?, msg: String?)

    private fun getJsonData(json: String?): T {
        return Gson().fromJson(json, getSuperModelClass(this.javaClass))
    }

    /**
     * Example: object : HttpCallbackImpl<User>() resolves to User. A class whose direct superclass
     * has no type argument throws.
     */
    private fun getSuperModelClass(clazz: Class<*>): Type {
        val type = clazz.genericSuperclass
        if (type !is ParameterizedType) {
            throw RuntimeException("Missing type param")
        }
        return type.actualTypeArguments[0]
    }
}
