/*
 * A success may carry a null result; a failure always has a code and a throwable.
 */
package com.hihonor.mms.ads.ppskit.base.callback

/**
 * The answer of one request the service makes: a result, or an error code and its cause.
 */
interface ResultCallback<T> {
    fun onSuccess(result: T?)

    fun onFailure(errorCode: String, throwable: Throwable)
}
