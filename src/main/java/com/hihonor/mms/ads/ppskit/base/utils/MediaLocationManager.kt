package com.hihonor.mms.ads.ppskit.base.utils

/**
 * The media's last known location, as the latest contract brought it.
 */
class MediaLocationManager private constructor() {
    @Volatile
    private var location: String? = null

    fun setMediaLocation(location: String) {
        this.location = location
    }

    fun getMediaLocation(): String? = location

    companion object {
        private val instance = MediaLocationManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
