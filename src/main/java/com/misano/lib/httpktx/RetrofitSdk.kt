package com.misano.lib.httpktx

import android.content.Context

/**
 * The http library's settings, set up by [core.RetrofitInitializer] at app start.
 */
object RetrofitSdk {
    /**
     * The application context; read before initialisation it throws.
     */
    lateinit var context: Context
        private set

    /**
     * When true the library writes no debug log.
     */
    @Volatile
    var silent = false

    fun isSilent(): Boolean = silent

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
