package com.misano.lib.httpktx.request

import com.misano.lib.retry.RetryScope

interface HttpRequest {
    /**
     * useCache defaults to true only when cacheDuration is positive, so a zero or negative
     * duration means every call reaches the loader.
     */
    suspend fun <T : Any> request(
        action: suspend RetryScope.() -> T,
        // Use call result cache.
        useCache: Boolean = cacheDuration > 0,
        // Action on attempt start.(Eg: show a loading ui)
        onStart: () -> Unit = {},
        // Action on attempt finished,whether it was successful or something throws.
        onFinally: () -> Unit = {},
        // Action on attempt failure.
        onFailure: suspend (throwable: Throwable) -> Unit = {},
        // Action on attempt success.
        onSuccess: suspend (result: Result<T>) -> Unit = {},
    ): Result<T>

    /**
     * How long a successful result stays cached; a positive value enables the cache by default.
     */
    val cacheDuration: Long
}
