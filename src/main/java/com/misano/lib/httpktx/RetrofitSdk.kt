/*
 * Keeps the library's context, which only init can write.
 */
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
     * Nothing turns the debug log off, so the library always writes it.
     */
    fun isSilent(): Boolean = false

    fun init(context: Context) {
        // Stores the application context rather than the one passed, so an activity given here is
        // not kept alive.
        this.context = context.applicationContext
    }
}
