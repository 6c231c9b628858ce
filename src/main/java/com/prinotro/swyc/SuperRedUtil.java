/*
 * Connects game code to the single AppActivity: it checks usage-access permission, reads a
 * package's usage time through AppUsageTracker, and starts a delayed query. The activity must
 * already exist, since only startQuery checks it for null.
 */
package com.prinotro.swyc;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.prinotro.swyc.superRed.AppUsageTracker;

import java.util.Timer;
import java.util.TimerTask;

public class SuperRedUtil {

    // 检查使用情况访问权限
    public static boolean checkUsageStatsPermission() {
        return AppUsageTracker.getInstance().checkUsageStatsPermission(AppActivity.getInstance());
    }

    /**
     * 获取应用使用时长, 无权限时跳转到使用情况访问设置页
     */
    public static int getUsageTime(String packageName) {
        Context activity = AppActivity.getInstance();
        AppUsageTracker instance = AppUsageTracker.getInstance();
        // Opening the settings page does not block, so this call still returns whatever the
        // tracker reports right now.
        if (!AppUsageTracker.getInstance().checkUsageStatsPermission(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
        return (int) instance.getUsageTime(packageName);
    }

    /**
     * 停止应用数量检查, 1.1秒后开始查询
     */
    public static boolean startQuery() {
        final AppActivity activity = AppActivity.getInstance();
        if (activity == null) return false;
        // App-count checking stops first, then activity.startQuery runs on the timer's thread
        // after 1100 ms; true means only that it was scheduled.
        AppActivity.stopCheckAppCount();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.startQuery();
                timer.cancel();
            }
        }, 1100);
        return true;
    }
}
