/*
 * Serializes suspend blocks behind one mutex while letting a newer call preempt the registered
 * one. mutate records the caller's job and priority in an atomic slot before waiting for the lock,
 * and swapMutation cancels the job it replaces; equal or higher priority wins. Each block clears
 * the slot on exit only if it is still the registered entry.
 */
package com.misano.lib.loader

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class LoaderMutator {
    private val mutex = Mutex()
    private val currentMutation = AtomicReference<Mutation?>(null)

    suspend fun <T> mutate(priority: Int = 0, block: suspend () -> T): T = coroutineScope {
        // Registering before the lock is taken means the current holder is cancelled while this
        // call waits.
        val newMutation = Mutation(priority, coroutineContext[Job]!!)
        swapMutation(newMutation)
        mutex.withLock {
            try {
                block()
            } finally {
                // Compare-and-set leaves in place a newer mutation that has already replaced this
                // one.
                currentMutation.compareAndSet(newMutation, null)
            }
        }
    }

    private fun swapMutation(newMutation: Mutation) {
        var oldMutation: Mutation?
        // 循环保证当前协程保存到 AtomicReference
        while (true) {
            // 每次循环都获取最新的保存值
            oldMutation = currentMutation.get()

            // 优先级检查
            if (oldMutation != null && !newMutation.hasPriorityAtLeast(oldMutation)) {
                // Equal priority preempts: a new 0 replaces an old 0, but a new 0 against an old 1
                // throws here, before taking the lock.
                throw CancellationException("Current mutation had a higher priority")
            }

            // 尝试更新当前的协程，更新成功则退出循环
            if (currentMutation.compareAndSet(oldMutation, newMutation)) {
                break
            }
        }

        // 取消，释放锁
        oldMutation?.cancel()
    }

    private class Mutation(
        val priority: Int,
        val job: Job,
    ) {
        fun hasPriorityAtLeast(other: Mutation): Boolean = this.priority >= other.priority

        fun cancel() = job.cancel(MutationInterruptedException())
    }
}
