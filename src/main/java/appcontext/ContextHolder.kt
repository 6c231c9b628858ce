/*
 * Keeps the application context for the whole process. init must run before get, because get on
 * the unset lateinit field throws.
 */
package appcontext

import android.content.Context

/**
 * 全局ApplicationContext
 */
object ContextHolder {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun get(): Context = context
}
