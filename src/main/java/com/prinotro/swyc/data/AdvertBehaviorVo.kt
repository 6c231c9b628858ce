/*
 * Holds the parsed ad-group list, built by parseJson from the game's JSON.
 */
package com.prinotro.swyc.data

import org.json.JSONObject

/**
 * The game's custom ad-group options: {"advertGroupKeyList": [{"advertKey": "k", "advertValue": v}, ...]}.
 */
data class AdvertBehaviorVo(val advertGroupKeyList: List<AdvertGroupKeyVo>) {
    companion object {
        /** Keeps the list order; a malformed JSON throws JSONException. */
        @JvmStatic
        fun parseJson(json: String): AdvertBehaviorVo {
            val array = JSONObject(json).getJSONArray("advertGroupKeyList")
            return AdvertBehaviorVo(List(array.length()) {
                val item = array.getJSONObject(it)
                // get keeps advertValue in its JSON type, so 3 stays a number and "x" a string; a
                // missing advertKey or advertValue throws.
                AdvertGroupKeyVo(item.getString("advertKey"), item.get("advertValue"))
            })
        }
    }
}
