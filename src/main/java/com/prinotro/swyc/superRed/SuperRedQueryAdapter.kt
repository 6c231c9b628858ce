/*
 * Polls on an IO-dispatcher coroutine for apps found by AppCountQueryRunner, waiting three seconds
 * between attempts. Polling ends at the first non-empty result, which goes to onResult, or on any
 * exception, which goes to onError. It also ends silently when the activity's stop flag is set or
 * the game is finished. Both callbacks run on the IO thread, not the main thread.
 */
package com.prinotro.swyc.superRed

import android.util.Log
import com.prinotro.swyc.AppActivity
import com.prinotro.swyc.GameUtil
import com.yb.red.util.AppCountQueryRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SuperRedQueryAdapter {
    fun startQuery(activity: AppActivity, callback: AppActivity.QueryCallback) {
        val runner = AppCountQueryRunner()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 每3秒检测一次，直到被停止或查到结果
                while (true) {
                    // Checked before every query, so a stop request takes effect within one
                    // three-second wait.
                    if (AppActivity.isStopCheckAppCount() || GameUtil.isGameFinished()) {
                        Log.d("mine", "停止检测")
                        break
                    }
                    Log.d("mine", "检测安装")
                    val apps = runner.startQuery(activity)
                    // An empty list means nothing found yet, so the loop sleeps and tries again.
                    if (apps.isNotEmpty()) {
                        callback.onResult(apps)
                        break
                    }
                    delay(3000L)
                }
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
}
