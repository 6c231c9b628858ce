/*
 * Compares the cpPackageName inside an ad slot's adContext JSON with the cpPackageName held in the
 * slot's sdkContext, and logs and reports any mismatch. checkCpPackageName runs the check, and
 * getAdContextCpPackageName extracts the name from the JSON. An empty name, whether the key is
 * absent or the parse fails, ends the check without a report.
 */
package com.hihonor.mms.ads.ppskit.base.cppackage

import android.text.TextUtils
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.bean.AdSlot
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.CpPackageReporter
import org.json.JSONObject

internal object CpPackageChecker {
    private const val LOG_TAG = "CpPackageControl"

    // adContext JSON 中 cpPackageName 字段的键
    private const val CP_PACKAGE_NAME_KEY = "cpPackageName"
    /**
     * 检查上报的广告事件cpPackageName字段和初始化的cpPackackgeName是否一致
     *
     * @param adSlot adSlot
     * @param type  信息上报的类型
     */
    fun checkCpPackageName(adSlot: AdSlot?, type: String?) {
        if (adSlot == null) {
            AdsLogger.i(LOG_TAG, "checkCpPackageName adSlot is null")
            return
        }
        // An empty result covers a missing adContext, an absent key and a parse failure alike, and
        // all three stop here without a report.
        val adContextCpPackageName: String = getAdContextCpPackageName(adSlot.adContext)
        if (TextUtils.isEmpty(adContextCpPackageName)) {
            AdsLogger.w(LOG_TAG, "checkCpPackageName adContextCpPackageName is null")
            return
        }
        // A null sdkContext gives a null name, which TextUtils.equals treats as unequal to any
        // non-empty name, so that case is reported as a mismatch.
        val initCpPackageName: String? = adSlot.sdkContext?.cpPackageName
        if (!TextUtils.equals(adContextCpPackageName, initCpPackageName)) {
            AdsLogger.w(
                LOG_TAG, "checkCpPackageName adContextCpPackageName and " +
                        "initCpPackageName is inconsistent adContextCpPackageName: "
                        + adContextCpPackageName + ",initCpPackageName: " + initCpPackageName
            )
            // The report carries the slot id, the caller's type and both names, and is sent with
            // the slot's own sdkContext, which may be null.
            CpPackageReporter(
                adSlot.slotId,
                type,
                initCpPackageName, adContextCpPackageName
            ).report(adSlot.sdkContext)
        }
    }

    /**
     * 解析出adContext中的cpPackageName字段
     *
     * @param adContext adContext
     * @return adContextCpPackageName，解析失败时为空字符串
     */
    private fun getAdContextCpPackageName(adContext: String?): String {
        if (adContext != null && !TextUtils.isEmpty(adContext)) {
            // This substring test only skips parsing text that cannot hold the key. A match inside
            // some value still parses, and optString then returns an empty string.
            if (adContext.contains(CP_PACKAGE_NAME_KEY)) {
                try {
                    val json = JSONObject(adContext)
                    return json.optString(CP_PACKAGE_NAME_KEY)
                } catch (e: Exception) {
                    // A malformed JSON string is logged at info level and falls through to the
                    // empty-string return below.
                    AdsLogger.i(
                        LOG_TAG, "checkCpPackageName json parse $adContext  " +
                                " error  = ${e.message}"
                    )
                }
            }
        }
        return ""
    }
}
