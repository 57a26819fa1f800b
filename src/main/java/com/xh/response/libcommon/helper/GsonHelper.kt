/*
 * Converts between JSON and objects through one lazily created, shared Gson instance. The reified
 * helpers capture the full generic type with an anonymous TypeToken subclass. The variants differ
 * in how failure is handled: it becomes null, is thrown, or falls back to toString().
 */
package com.xh.response.libcommon.helper

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonHelper {

    val gson by lazy { Gson() }

    @JvmStatic
    inline fun <reified T> fromJson(json: String?): T? {
        return try {
            // The anonymous TypeToken subclass keeps T's type arguments, such as the element type
            // of List<Foo>. Any Throwable, whether bad syntax or a type mismatch, yields null.
            gson.fromJson(json, object : TypeToken<T>() {}.type)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * @throws JsonSyntaxException
     */
    @JvmStatic
    @Throws(JsonSyntaxException::class)
    inline fun <reified T> fromJsonWithError(json: String?): T {
        // Works like fromJson, but Gson's exceptions reach the caller.
        return gson.fromJson(json, object : TypeToken<T>() {}.type)
    }

    @JvmStatic
    fun <T> fromJsonJava(json: String?, type: Type): T {
        // For Java callers, which cannot use reified generics, the caller supplies the Type. The
        // cast to T is unchecked.
        return gson.fromJson<T>(json, type)
    }

    @JvmStatic
    fun toJson(src: Any?): String {
        return try {
            gson.toJson(src)
        } catch (_: Throwable) {
            // If serialization fails, this falls back to toString(), or to an empty string for
            // null.
            src?.toString() ?: ""
        }
    }

    inline fun <reified T> gsonTypeOf(): Type {
        return object : TypeToken<T>() {}.type
    }

    fun Any?.toJsonExt(): String {
        return toJson(this)
    }

    inline fun <reified T> String?.fromJsonExt(): T? {
        return try {
            gson.fromJson(this, object : TypeToken<T>() {}.type)
        } catch (_: Throwable) {
            null
        }
    }

}
