/*
 * A counter for RetryScope that counts up from 0 towards a fixed maximum.
 */
package com.misano.lib.retry

/**
 * What a [Retry] block and its delay see of the attempts.
 */
interface RetryScope {
    /**
     * Retries made so far: 0 during the first attempt.
     */
    val retryCount: Int
}

internal class RetryScopeImpl(private val max: Int) : RetryScope {
    override var retryCount = 0
        private set

    /**
     * With max 3, this turns true after the third nextCount; a max of 0 is true at once.
     */
    fun reachedMaxCount(): Boolean = retryCount >= max

    fun nextCount() {
        retryCount++
    }
}

/**
 * The last failure once every retry is used up; it is the [cause].
 */
class RetryException(cause: Throwable) : Exception(cause)
