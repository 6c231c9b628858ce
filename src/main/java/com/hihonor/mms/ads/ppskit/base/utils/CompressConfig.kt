/*
 * Singleton that converts text to and from the gzip-then-Base64 form. decompress reverses compress
 * because both sides use UTF-8 and NO_WRAP. KEY_COMPRESS is the bundle key that marks content as
 * compressed.
 */
package com.hihonor.mms.ads.ppskit.base.utils

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * How contract content is compressed on the binder: gzip, then Base64 (no wrap). A bundle whose
 * key_content is compressed says so with key_compress.
 */
class CompressConfig private constructor() {

    fun compress(text: String): String {
        val out = ByteArrayOutputStream()
        // use closes the gzip stream first, which writes the trailer; reading the bytes before
        // that would give a truncated stream.
        GZIPOutputStream(out).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Input that is not valid Base64 or gzip throws instead of returning text.
     */
    fun decompress(text: String): String =
        GZIPInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use {
            String(it.readBytes(), Charsets.UTF_8)
        }

    companion object {
        const val KEY_COMPRESS = "key_compress"
        private val instance = CompressConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
