/*
 * Declares the loader contract and its state type, and builds loaders. Loader.Builder picks
 * between a network-waiting and a plain implementation, and LoaderCache keeps one network-waiting
 * loader for the whole process.
 */
package com.misano.lib.loader

import java.util.concurrent.CancellationException

interface ILoader {
    /**
     * Runs [load], returning its value or its failure as a Result; cancellation is rethrown. A
     * newer call cancels an older one still running. [notifyLoading] overrides the loader's default
     * for whether this call shows in the loading state; [onFinish] runs however it ends.
     */
    suspend fun <T> load(
        notifyLoading: Boolean? = null,
        onFinish: () -> Unit = {},
        load: suspend () -> T,
    ): Result<T>
}

/**
 * [result] is the outcome of the last finished load, without its value; null before any.
 */
data class LoaderState(
    val isLoading: Boolean = false,
    val result: Result<Unit>? = null,
)

/**
 * The cancellation a load gets when a newer load replaces it.
 */
class MutationInterruptedException : CancellationException("Mutation interrupted")

/**
 * Entry point for building loaders; it holds no state of its own.
 */
object Loader {
    class Builder {
        private var networkOnly = false

        /**
         * Loads wait until a network is available.
         */
        fun networkOnly() = apply { networkOnly = true }

        /**
         * Both implementations get true as their argument; the builder only chooses between the
         * two classes.
         */
        fun build(): ILoader = if (networkOnly) NetLoaderImpl(true) else LoaderImpl(true)
    }
}

/**
 * One network loader shared by its callers, so a newer load cancels an older one of any caller.
 */
object LoaderCache {
    /**
     * Built lazily on the first get().
     */
    private val loader by lazy { Loader.Builder().networkOnly().build() }

    fun get(): ILoader = loader
}
