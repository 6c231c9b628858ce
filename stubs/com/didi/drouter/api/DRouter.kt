// Stand-in for DRouter's lookup (com.didi.drouter.api), which is not served by a registry. DRouter's
// build plugin indexes @Service and @Router classes; here the index is made on first use by scanning the
// class directories of the class path (java.class.path) for those annotations.
package com.didi.drouter.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.didi.drouter.annotation.Router
import com.didi.drouter.annotation.Service
import java.io.File

object DRouter {
    fun <T> build(function: Class<T>) = ServiceLoader(function)

    fun build(path: String) = Request(path)

    /** classes annotated with @Service or @Router, in class path order */
    internal val annotated: List<Class<*>> by lazy {
        val loader = DRouter::class.java.classLoader!!
        val marks = listOf(Service::class.java, Router::class.java).map { "L" + it.name.replace('.', '/') + ";" }
        System.getProperty("java.class.path").split(File.pathSeparator).map { File(it) }.filter { it.isDirectory }
            .flatMap { root ->
                root.walk().filter { f ->
                    f.name.endsWith(".class") && String(f.readBytes(), Charsets.ISO_8859_1).let { s -> marks.any { it in s } }
                }.map { Class.forName(it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.'), false, loader) }
                    .toList()
            }
    }

    internal val singletons = mutableMapOf<Class<*>, Any>()
}

class ServiceLoader<T>(private val function: Class<T>) {
    /** the first implementation of function, or null when there is none */
    fun getService(): T? {
        val impl = DRouter.annotated.firstOrNull { it.getAnnotation(Service::class.java)?.function?.any { it.java == function } == true }
            ?: return null
        val service = impl.getAnnotation(Service::class.java)!!
        return function.cast(
            if (service.cache == 2) synchronized(DRouter.singletons) { DRouter.singletons.getOrPut(impl) { impl.getDeclaredConstructor().newInstance() } }
            else impl.getDeclaredConstructor().newInstance()
        )
    }
}

class Request(private val path: String) {
    private val extras = Bundle()

    fun putExtra(key: String, value: Int) = apply { extras.putInt(key, value) }

    /** opens the Activity whose @Router path matches */
    fun start(context: Context) {
        val target = DRouter.annotated.firstOrNull { it.getAnnotation(Router::class.java)?.path == path }
        if (target == null) {
            Log.w("DRouter", "no @Router for $path")
            return
        }
        val intent = Intent(context, target).putExtras(extras)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
