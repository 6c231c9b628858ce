/*
 * Returns the absolute path of a per-type files directory, preferring app-specific external
 * storage, and creates the directory first if needed.
 */
package com.prinotro.swyc.util

import android.content.Context
import java.io.File

object SdCardUtil {
    /** The app's external files directory of [type], or the internal one when there is no external storage. */
    fun getFileDirPath(context: Context, type: String): String {
        val dir = context.getExternalFilesDir(type) ?: File(context.filesDir, type)
        dir.mkdirs()
        return dir.absolutePath
    }
}
