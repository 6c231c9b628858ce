/*
 * Singleton whose setMediaLocation accepts a location and returns without storing or using it.
 */
package com.hihonor.mms.ads.ppskit.base.utils

/**
 * Told the media's location as each contract brings it; nothing in the service reads it yet.
 */
class MediaLocationManager private constructor() {
    fun setMediaLocation(location: String) = Unit

    companion object {
        private val instance = MediaLocationManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
