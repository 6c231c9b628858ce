/*
 * Collects a flow in the owner's lifecycleScope and stops that collection when the owner is
 * destroyed. Construction registers the observer, collect starts the job, cancel stops it, and
 * onDestroy unregisters and then cancels.
 */
package com.misano.lib.flow

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class LifecycleBoundFlow<T>(
    val owner: LifecycleOwner,
    val flow: Flow<T>
) : DefaultLifecycleObserver {
    var collectJob: Job? = null

    val job: Job?
        get() = collectJob

    init {
        owner.lifecycle.addObserver(this)
    }

    fun collect(block: (T) -> Unit) {
        // Each call launches a new job, and only the latest one is kept in collectJob.
        collectJob = owner.lifecycleScope.launch {
            flow.collect {
                block.invoke(it)
            }
        }
    }

    fun cancel() {
        collectJob?.cancel()
        collectJob = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        cancel()
    }
}
