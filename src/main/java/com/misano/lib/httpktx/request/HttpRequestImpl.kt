/*
 * Wraps a suspend action with start and finish callbacks, retries that run each attempt through a
 * loader, and a time-limited cache of the last successful value. A call checks the cache first. On
 * a miss, each successful attempt refreshes the stored value and timestamp, which later calls on
 * the same instance read. Once onStart returns, onFinally runs on every exit path.
 */
package com.misano.lib.httpktx.request

import android.os.SystemClock
import com.misano.lib.loader.ILoader
import com.misano.lib.loader.Loader
import com.misano.lib.loader.LoaderCache
import com.misano.lib.retry.RetryScope
import com.misano.lib.retry.Retry
import java.util.concurrent.CancellationException

/**
 * A request with up to [maxRetries] retries, whose successful result is reused for
 * [cacheDuration] ms; with [cacheLoader] it runs on the loader shared by all such requests.
 */
fun HttpRequest(maxRetries: Int = 3, cacheDuration: Long = 0, cacheLoader: Boolean = false): HttpRequest =
    HttpRequestImpl(maxRetries, cacheDuration, cacheLoader)

private class HttpRequestImpl(
    private val maxRetries: Int,
    override val cacheDuration: Long,
    cacheLoader: Boolean
) : HttpRequest {
    // Built lazily, so no loader exists until the first request that misses the cache.
    val loader: ILoader by lazy {
        if (cacheLoader) LoaderCache.get()
        else Loader.Builder().networkOnly().build()
    }

    // Time of the last successful call
    private var lastSuccessTime = 0L

    // Cached result
    private var cachedResult: Any? = null

    override suspend fun <T : Any> request(
        action: suspend RetryScope.() -> T,
        useCache: Boolean,
        onStart: () -> Unit,
        onFinally: () -> Unit,
        onFailure: suspend (throwable: Throwable) -> Unit,
        onSuccess: suspend (result: Result<T>) -> Unit
    ): Result<T> {
        onStart()
        try {
            // A cache hit needs a stored value and an age below cacheDuration: with cacheDuration
            // 5000, a success at 10000 and now 12000, the age of 2000 qualifies. A cacheDuration
            // of 0 never hits.
            return if (
                useCache
                && SystemClock.elapsedRealtime() - lastSuccessTime < cacheDuration
                && cachedResult != null
            ) {
                @Suppress("UNCHECKED_CAST")
                Result.success(cachedResult as T)
                    .also {
                        onSuccess(it)
                    }
            } else {
                Retry(
                    count = maxRetries,
                    // each failed attempt is reported once, below
                    shouldRetry = { _, _ -> true }
                ) {
                    loader.load {
                        action()
                    }.also {
                        if (it.isSuccess) {
                            onSuccess(it)
                            lastSuccessTime = SystemClock.elapsedRealtime()
                            cachedResult = it.getOrNull()
                        }
                        // getOrThrow then rethrows this failure so Retry sees the attempt as
                        // failed.
                        it.exceptionOrNull()?.let {
                            onFailure(it)
                        }
                    }.getOrThrow()
                }
            }
        } catch (e: Throwable) {
            // Cancellation propagates instead of becoming a Result, though onFinally still runs.
            if (e is CancellationException) throw e
            // Exceptions escaping Retry, including ones thrown by callbacks inside the try, are
            // reported and returned as a failed Result.
            onFailure(e)
            return Result.failure(e)
        } finally {
            onFinally()
        }
    }

}
