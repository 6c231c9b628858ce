package com.prinotro.swyc.constant

/** Keys of the values the shell keeps through CacheUtil. */
enum class CacheKey(val key: String) {
    /** Id of the APK download enqueued with the system DownloadManager. */
    KEY_DOWNLOAD_APK_ENQUEUE_ID("download_apk_enqueue_id"),
}
