/*
 * Reads the package name through ContextHolder, so ContextHolder.init must have run first.
 */
package appinfo

import appcontext.ContextHolder

/** This app's identity. */
object AppInfo {
    fun getPackageName(): String = ContextHolder.get().packageName
}
