// Stand-in for Baidu's ad SDK config (com.baidu.mobads.sdk.api.BDAdConfig), which is not served by a
// registry: the builder the ToBid stand-in hands to its init listener before starting the Baidu network.
package com.baidu.mobads.sdk.api

class BDAdConfig private constructor() {
    class Builder {
        val extraParams = mutableMapOf<String, String>()

        fun putExtraParam(key: String, value: String) = apply { extraParams[key] = value }
    }
}
