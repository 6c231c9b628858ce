// Stand-in for the vivo ad SDK (outside code, not served by any registry): the click report handed to click listeners.
package com.vivo.mobilead.model;

import android.view.View;

public class ClickInfo {

    public final int rawX;
    public final int rawY;
    public final int x;
    public final int y;
    public final boolean byUser;
    public final AdEventInfo.EventType eventType;
    public View view;
    public double offsetX;
    public double offsetY;

    private ClickInfo(int rawX, int rawY, int x, int y, boolean byUser, AdEventInfo.EventType eventType) {
        this.rawX = rawX;
        this.rawY = rawY;
        this.x = x;
        this.y = y;
        this.byUser = byUser;
        this.eventType = eventType;
    }

    public static ClickInfo create(int rawX, int rawY, int x, int y, boolean byUser, AdEventInfo.EventType eventType) {
        return new ClickInfo(rawX, rawY, x, y, byUser, eventType);
    }

    public ClickInfo setView(View view) {
        this.view = view;
        return this;
    }

    public ClickInfo setOffsetX(double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public ClickInfo setOffsetY(double offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
