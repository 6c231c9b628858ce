/*
 * Provides a server-time getter read under a fixed key, and one lazily created MainScope shared by
 * all callers.
 */
package com.yb.adx.constant

import com.misano.lib.httpktx.util.HttpServerTimeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** 获取服务器时间 */
fun HttpServerTimeUtil.getServerTime(): Long = getServerTime("AdSdkServerTime")

val mainScope: CoroutineScope by lazy {
    MainScope()
}
