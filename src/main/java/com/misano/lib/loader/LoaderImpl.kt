/*
 * Runs load blocks inside LoaderMutator.mutate and publishes their progress through a state flow.
 * load turns the block's outcome into a Result and records success or failure in the shared state.
 * When loading is enabled, either for the call or by default, it also raises and clears isLoading
 * around the block. The loading flow emits only changes of that flag.
 */
package com.misano.lib.loader

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

open class LoaderImpl(
    private val loadingEnabled: Boolean
) : ILoader {
    private val mutator = LoaderMutator()
    private val mutableState = MutableStateFlow(LoaderState())
    private val state = mutableState.asStateFlow()
    val loading: Flow<Boolean> = state
        .map { it.isLoading }
        .distinctUntilChanged()

    override suspend fun <T> load(
        notifyLoading: Boolean?,
        onFinish: () -> Unit,
        load: suspend () -> T
    ): Result<T> =
        mutator.mutate {
            // A null notifyLoading defers to loadingEnabled; true or false overrides it for this
            // call only.
            val realIsLoading = notifyLoading ?: loadingEnabled
            try {
                if (realIsLoading) {
                    mutableState.update { it.copy(isLoading = true) }
                }
                val value = load()
                // Throws if the coroutine was cancelled while load ran, so a late value is not
                // reported as success.
                coroutineContext.ensureActive()
                val result = Result.success(value)
                mutableState.update { it.copy(result = Result.success(Unit)) }
                result
            } catch (e: Throwable) {
                // Cancellation is rethrown instead of being wrapped, so it keeps propagating; the
                // finally block still clears the flag and calls onFinish.
                if (e is CancellationException) {
                    throw e
                }
                val result = Result.failure<T>(e)
                mutableState.update { it.copy(result = Result.failure(e)) }
                result
            } finally {
                if (realIsLoading) {
                    mutableState.update { it.copy(isLoading = false) }
                }
                onFinish()
            }
        }
}
