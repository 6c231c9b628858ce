/*
 * Reports one ad load's outcome: the eCPM on success, or an error code and message.
 */
package adsdk

/**
 * 广告加载监听，只有加载成功必须实现
 */
fun interface AdLoadListener {
    fun onAdLoadSuccess(ecpm: Number)

    fun onAdLoadFailed(errorCode: String, errorMsg: String) {}
}
