/*
 * Each constant carries the string under which its value is stored, and getKey returns that
 * string.
 */
package com.prinotro.swyc.constant;

/** Keys of the values the shell keeps through CacheUtil. */
public enum CacheKey {
    /** Id of the APK download enqueued with the system DownloadManager. */
    KEY_DOWNLOAD_APK_ENQUEUE_ID("download_apk_enqueue_id");

    private final String key;

    CacheKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
