/*
 * Joins request, unit and ad id with underscores; for example, "r1", "u2" and "a3" give
 * "r1_u2_a3".
 */
package com.hihonor.mms.ads.ppskit.base.utils

/**
 * One id for one ad of one request: request id, unit id and ad id joined.
 */
object AdUniqueIdUtils {
    /** Empty when any of the three is missing. */
    @JvmStatic
    fun buildAdUniqueId(requestId: String?, adUnitId: String?, adId: String?): String {
        // Empty parts count as missing, the same as null ones.
        if (requestId.isNullOrEmpty() || adUnitId.isNullOrEmpty() || adId.isNullOrEmpty()) return ""
        return "${requestId}_${adUnitId}_$adId"
    }
}
