// Stand-in for the vivo ad SDK (outside code, not served by any registry): the base of its click trackers, holding the last touch position.
package com.vivo.mobilead.base;

import android.view.View;

import com.vivo.ad.model.AdItem;

public class TouchPositionTracker {

    protected int touchRawX;
    protected int touchRawY;
    protected int touchX;
    protected int touchY;

    /** The tracked view, the ad and the scene are not needed by this stand-in. */
    public TouchPositionTracker(View view, AdItem adItem, int sceneType) {
    }
}
