/*
 * Runs a block until it succeeds, shouldRetry declines, or the scope reports its maximum count,
 * waiting delay(scope) milliseconds between attempts. Cancellation is rethrown rather than
 * returned. Exhaustion wraps the last error in RetryException, and a declined retry returns the
 * original failure.
 */
package com.misano.lib.retry

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * [count] 重试次数，必须大于0
 * [delay] 延迟时间，单位毫秒
 * [shouldRetry] 是否需要重试，返回true表示重试，返回false表示不重试
 * [block] 执行体
 */
suspend fun <T> Retry(
    count: Int = 3,
    delay: (RetryScope) -> Long = { 1_000L },
    shouldRetry: suspend (scope: RetryScope, error: Throwable) -> Boolean = { _, _ -> true },
    block: suspend RetryScope.() -> T
): Result<T> {
    require(count > 0)
    val scope = RetryScopeImpl(max = count)
    var failException: Throwable
    while (true) {
        runCatching {
            scope.block()
        }.let { result ->

            val error = result.exceptionOrNull()
            // Rethrown so runCatching does not turn cancellation into a failed Result that could
            // be retried.
            if (error is CancellationException) {
                throw error
            }

            // 当前协程已取消时抛出取消异常
            coroutineContext.ensureActive()

            if (result.isSuccess) {
                return result
            }

            failException = checkNotNull(result.exceptionOrNull())
            val retry = shouldRetry(scope, failException)
            // Checked again because the suspending shouldRetry may return after the coroutine was
            // cancelled.
            coroutineContext.ensureActive()
            if (retry) {
                if (scope.reachedMaxCount()) {
                    // 达到最大次数
                    return Result.failure(RetryException(failException))
                } else {
                    // 继续重试
                    kotlinx.coroutines.delay(delay(scope))
                    // Advanced after the delay, so delay(scope) sees the count of the attempt that
                    // just failed.
                    scope.nextCount()
                }
            } else {
                // 不需要重试
                return result
            }
        }
    }
}
