/*
 * One shared map from unit id to the latest list of ads; each put replaces the earlier list.
 */
package com.hihonor.mms.ads.ppskit.base.cache

import com.hihonor.adsdk.common.safe.SafeHashMap
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo

/**
 * Ads loaded ahead for an ad unit (pre-cache), kept until they are taken.
 */
class AdCacheManager private constructor() {
    private val cache = SafeHashMap<String, List<BaseAdInfo>>()

    fun put(unitId: String?, ads: List<BaseAdInfo>) {
        // A null unit id returns without storing anything.
        cache[unitId ?: return] = ads
    }

    /**
     * An unknown unit counts as 0.
     */
    fun getCacheCount(unitId: String): Int = cache[unitId]?.size ?: 0

    companion object {
        private val instance = AdCacheManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
