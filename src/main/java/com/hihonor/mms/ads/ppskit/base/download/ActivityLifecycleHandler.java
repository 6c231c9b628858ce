/*
 * Passes each Application activity lifecycle event to the ActivityMonitor singleton, one handler
 * per event, once this object is registered with an Application. Save-instance-state is the only
 * callback not forwarded.
 */
package com.hihonor.mms.ads.ppskit.base.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mms.ads.ppskit.base.ActivityMonitor;

public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // The monitor is fetched through getInstance on every callback rather than held in a
        // field.
        ActivityMonitor.getInstance().handleCreated(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityMonitor.getInstance().handleDestroyed(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(@NonNull Activity activity) {
        ActivityMonitor.getInstance().handlePaused(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(@NonNull Activity activity) {
        ActivityMonitor.getInstance().handleResumed(activity);
    }

    /**
     * No ActivityMonitor call is made here, so the monitor never learns about state saves or sees
     * their Bundle.
     */
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(@NonNull Activity activity) {
        ActivityMonitor.getInstance().handleStarted(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(@NonNull Activity activity) {
        ActivityMonitor.getInstance().handleStopped(activity);
    }
}
