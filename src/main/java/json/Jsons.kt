/*
 * Any value, null included, becomes JSON text through one Gson created on first use.
 */
package json

import com.google.gson.Gson

private val gson by lazy { Gson() }

/** 转为JSON文本 */
fun Any?.toJson(): String = gson.toJson(this)
