/*
 * Hooks into AndroidX App Startup so RetrofitInitializer.initialize gets a Context at app startup,
 * with no prerequisite initializers.
 */
package com.misano.lib.httpktx.startup

import core.RetrofitInitializer

import android.content.Context

import androidx.startup.Initializer

class RetrofitStartUp : Initializer<Unit> {
    override fun create(context: Context) {
        RetrofitInitializer.initialize(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
