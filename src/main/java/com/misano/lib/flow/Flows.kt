/*
 * Counts down from seconds to 0 inclusive, one second apart; negative input emits nothing.
 */
package com.misano.lib.flow

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun timerDown(seconds: Int): Flow<Int> = flow {
    var count = seconds
    while (count >= 0) {
        emit(count--)
        delay(1000)
    }
}
