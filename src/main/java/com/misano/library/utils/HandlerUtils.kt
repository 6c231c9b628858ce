/*
 * One main-looper Handler, created on first use and shared by all callers.
 */
package com.misano.library.utils

import android.os.Handler
import android.os.Looper

/**
 * 主线程Handler
 */
object HandlerUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getHandler() = mainHandler
}
