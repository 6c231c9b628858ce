/*
 * Keeps at most one shown dialog in a static field. show() first closes the previous one, records
 * itself and makes the container visible, and the static close() clears whichever dialog is
 * current. AdSdkUtil places the ad itself, getting the custom id only when one was given.
 */
package com.prinotro.swyc;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The native ad popup: the ad is shown in the game activity's native ad container, over the game,
 * until close() is called.
 */
public class NativeAdDialog {
    private static NativeAdDialog current;

    private final AppActivity activity;
    private final String placementKey;
    private final String customeId;

    public NativeAdDialog(AppActivity activity, String placementId) {
        this(activity, placementId, null);
    }

    public NativeAdDialog(AppActivity activity, String placementKey, String customeId) {
        this.activity = activity;
        this.placementKey = placementKey;
        this.customeId = customeId;
    }

    public void show() {
        close();
        current = this;
        FrameLayout container = activity.getNativeAdContainer();
        container.setVisibility(View.VISIBLE);
        if (customeId == null) {
            AdSdkUtil.showNativeAd(activity, activity, placementKey, container);
        } else {
            AdSdkUtil.showNativeAd(activity, activity, placementKey, container, customeId);
        }
    }

    public static void close() {
        NativeAdDialog dialog = current;
        // Cleared before the UI work is posted, so a second close() right after finds nothing and
        // returns.
        current = null;
        if (dialog == null) {
            return;
        }
        FrameLayout container = dialog.activity.getNativeAdContainer();
        dialog.activity.runOnUiThread(() -> {
            container.removeAllViews();
            // This also removes the backdrop set by setNativeAdContainerBg.
            container.setBackground(null);
            container.setVisibility(View.GONE);
        });
    }
}
