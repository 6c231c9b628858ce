/*
 * A single shared instance answers two independent questions through Android system services. The
 * first is whether this app's usage-stats app-op is allowed. The second is how many seconds a
 * package spent in the foreground over the past 24 hours. getUsageTime never calls
 * checkUsageStatsPermission itself, so callers decide whether to check first.
 */
package com.prinotro.swyc.superRed;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import com.prinotro.swyc.app.App;

import java.util.List;

/**
 * Reads how long an app was used, from the system's usage stats (needs usage access).
 */
public class AppUsageTracker {
    private static final AppUsageTracker INSTANCE = new AppUsageTracker();

    public static AppUsageTracker getInstance() {
        return INSTANCE;
    }

    public boolean checkUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode rather than throwing, and only MODE_ALLOWED counts.
        // MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Seconds the app packageName was in the foreground over the last day; 0 without usage access.
     */
    public long getUsageTime(String packageName) {
        UsageStatsManager manager = (UsageStatsManager) App.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        long end = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, and the L suffix keeps the product in long
        // arithmetic. The query window ends at the same instant that is read just above.
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, end - 24 * 60 * 60 * 1000L, end);
        long millis = 0;
        if (stats != null) {
            // Several returned buckets can carry the same package name, so every match is added
            // rather than stopping at the first one.
            for (UsageStats item : stats) {
                if (item.getPackageName().equals(packageName)) {
                    millis += item.getTotalTimeInForeground();
                }
            }
        }
        // Integer division drops the remainder: 2,999 ms of foreground time becomes 2 seconds, and
        // anything under 1,000 ms becomes 0.
        return millis / 1000;
    }
}
