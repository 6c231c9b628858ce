/*
 * Extension and thread helpers for the service. The run helpers post a task through ThreadUtils to
 * the main, report or background thread, and all but one catch anything thrown and report it as a
 * CommandEvent. The other helpers write bundle content, forward a contract's media location, and
 * do null-safe casts.
 */
package com.hihonor.mms.ads.ppskit.base.utils

import android.os.Bundle
import com.hihonor.adsdk.common.thread.ThreadUtils
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.CommandEvent

/**
 * SDK 通用工具函数
 */

/**
 * 将 content 以 key_content 为 key 放入 Bundle。
 */
fun Bundle.putContent(content: String) {
    // This is the key_content that CompressConfig's flag refers to. The text is stored as given;
    // nothing is compressed here.
    putString("key_content", content)
}

/** 在主线程执行任务，异常被捕获并上报。 */
fun runOnMainThread(task: () -> Unit) {
    // Returns at once; the task runs later on the main thread.
    ThreadUtils.runOnMain {
        try {
            task()
        } catch (e: Throwable) {
            // The error is reported, not rethrown, so the caller gets no signal that the task
            // failed.
            CommandEvent(msg = "runOnMain error: ${e.message}", throwable = e).report()
        }
    }
}

/** 在上报线程执行任务，异常被捕获并上报。 */
fun runOnReportThread(task: () -> Unit) {
    // Catching Throwable also swallows Errors, not only exceptions.
    ThreadUtils.runOnReportThread {
        try {
            task()
        } catch (e: Throwable) {
            CommandEvent(msg = "runOnReportThread error: ${e.message}", throwable = e).report()
        }
    }
}

/** 在上报线程执行任务，不捕获异常。 */
fun runOnReportThreadDirect(task: () -> Unit) {
    ThreadUtils.runOnReportThread {
        // Nothing here catches or reports exceptions from the task.
        task()
    }
}

/**
 * 根据 contract.sdkContext?.mediaLocation 更新 MediaLocationManager。
 */
fun BaseRemoteContract.applyMediaLocation() {
    // Does nothing when sdkContext or mediaLocation is null, so the current location is kept.
    sdkContext?.mediaLocation?.let { MediaLocationManager.getInstance().setMediaLocation(it) }
}

/** 在后台异步执行任务，异常被捕获并上报，不向外抛出 */
fun runInBackgroundSafely(task: () -> Unit) {
    // Runs through ThreadUtils.runAsync rather than on the report thread.
    ThreadUtils.runAsync {
        try {
            task()
        } catch (e: Throwable) {
            // Failures are only reported; the caller never sees them.
            CommandEvent(msg = "async error: ${e.message}", throwable = e).report()
        }
    }
}

/** 安全类型转换，失败返回 null，避免强转抛异常。 */
inline fun <reified T> Any?.castOrNull(): T? = this as? T

/** 当两个值均非空时执行 block，否则返回 null。 */
inline fun <T> T?.letIfBothNonNull(other: T?, block: (T, T) -> T): T? =
    if (this != null && other != null) block(this, other) else null

/** 在回调线程执行任务，异常被捕获并上报。 */
fun runOnCallbackThreadSafely(task: () -> Unit) {
    // Posts to the report thread, the same one runOnReportThread uses, so callback tasks queue up
    // with report tasks.
    ThreadUtils.runOnReportThread {
        try {
            task()
        } catch (e: Throwable) {
            CommandEvent(msg = "callback thread error: ${e.message}", throwable = e).report()
        }
    }
}
