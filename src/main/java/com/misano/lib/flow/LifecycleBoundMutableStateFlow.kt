/*
 * Wraps a MutableStateFlow so its value can be read and set directly. It is collected only while
 * the owner is at least minActiveState, which defaults to STARTED. The observer is registered on
 * construction, and onDestroy removes it and cancels collection.
 */
package com.misano.lib.flow

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LifecycleBoundMutableStateFlow<T>(
    val owner: LifecycleOwner,
    val minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    val flow: MutableStateFlow<T>
) : DefaultLifecycleObserver {

    var collectJob: Job? = null

    val job: Job?
        get() = collectJob

    init {
        owner.lifecycle.addObserver(this)
    }

    var value: T
        get() = flow.value
        set(value) {
            // Setting a value equal to the current one emits nothing, because StateFlow compares
            // by equality.
            flow.value = value
        }

    fun collect(block: (T) -> Unit) {
        collectJob = owner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting when the owner falls below minActiveState and
            // restarts when it returns. Because this is a StateFlow, the current value is
            // delivered again on each restart.
            flow.flowWithLifecycle(owner.lifecycle, minActiveState).collect {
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
