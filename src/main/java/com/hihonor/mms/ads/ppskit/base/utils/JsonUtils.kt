/*
 * One shared Gson instance serves both toJson and the String.fromJson extension.
 */
package com.hihonor.mms.ads.ppskit.base.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * JSON of the contracts and responses that cross the binder and the network.
 */
object JsonUtils {
    internal val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)
}

/**
 * Parses this JSON into [clazz]. Like Gson's own fromJson, null or blank input gives null, typed
 * as T; so does malformed JSON.
 */
@Suppress("UNCHECKED_CAST")
fun <T> String?.fromJson(clazz: Class<T>): T = try {
    // JsonParseException also covers syntax errors; any other exception still propagates.
    JsonUtils.gson.fromJson(this, clazz)
} catch (e: JsonParseException) {
    // The cast to T is not checked at run time, so a caller expecting a non-null T can still
    // receive null.
    null as T
}
