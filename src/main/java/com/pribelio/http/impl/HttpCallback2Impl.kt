/*
 * Unwraps JSON responses with code, data and msg fields and passes the outcome to subclass hooks.
 * parseResponse() counts only code 200 as success. It then sends data either to onSuccess() as a
 * Gson-built T or to onSuccessData() as raw text, and every other case goes to onFailure().
 * callFailure() handles failed calls by pulling a msg field, nested up to one level, out of the
 * business message. T is read from the subclass's generic superclass.
 */
package com.pribelio.http.impl

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pribelio.http.callback.IHttpCallback
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * When autoBean is false, success goes to onSuccessData() as text and no type lookup takes place.
 */
abstract class HttpCallback2Impl<T>(private val autoBean: Boolean = true) : IHttpCallback {
    final override fun parseResponse(response: String?) {
        var res: String? = response
        var flag = false
        var code: Int = -1
        try {
            val parser = JsonParser()
            val obj = parser.parse(response)?.asJsonObject
            // An object without code fails with code -1 and an empty message. Input that is not a
            // JSON object throws into the catch and fails with code -1 and the raw response.
            if (obj == null || !obj.has("code")) {
                res = ""
            } else {
                code = obj["code"].asInt
                if (code == 200) {
                    // toString() keeps data as JSON text, e.g. {"id":1}, ready for Gson.
                    res = obj["data"].toString()
                    flag = true
                } else {
                    // asString drops the JSON quoting, so a msg of "bad" arrives as bad.
                    res = obj["msg"].asString
                }
            }
        } catch (e: Exception) {
        }

        if (flag) {
            if (autoBean) {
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
        // Example: if the outer msg holds the JSON {"msg":"x"}, http becomes x and buss becomes
        // that inner JSON text. If msg is plain text such as oops, it is not an object, so http
        // becomes oops and buss keeps the original message.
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
        // Arguments are passed as code, business text, then display message.
        onFailure(code, buss, http)
    }

    abstract fun onSuccess(t: T?)

    override fun onSuccessData(result: String?) {}

    abstract fun onFailure(code: Int, httpMsg: String?, msg: String?)

    private fun getJsonData(json: String?): T {
        return Gson().fromJson(json, getSuperModelClass(this.javaClass))
    }

    /**
     * Example: object : HttpCallback2Impl<User>() resolves to User. A class whose direct
     * superclass has no type argument throws.
     */
    private fun getSuperModelClass(clazz: Class<*>): Type {
        val type = clazz.genericSuperclass
        if (type !is ParameterizedType) {
            throw RuntimeException("Missing type param")
        }
        return type.actualTypeArguments[0]
    }
}
