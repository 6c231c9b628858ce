/*
 * Records where a touch ends and reports it with the click that follows. onTouch stores the raw
 * and view-relative coordinates of each ACTION_UP into the inherited position fields. onClick
 * packs the latest stored values into a ClickInfo and hands it to the registered
 * AdWidgetClickListener. The same instance must be set as both the touch and the click listener of
 * a view; otherwise clicks carry whatever coordinates were stored earlier.
 */
package com.vivo.ad.rewardending;

import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.base.TouchPositionTracker;
import com.vivo.mobilead.model.AdEventInfo;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

public class ClickTrackView extends TouchPositionTracker implements View.OnClickListener, View.OnTouchListener, S9View {

    private String pageTag;
    private String sourceTag;
    private String adToken;
    private AdWidgetClickListener clickCallback;

    protected ClickTrackView() {
        super(null, null, 0);
    }

    @Override
    public void onClick(View view) {
        // The coordinates come from the most recent ACTION_UP seen by onTouch. Without a callback
        // the click is dropped.
        ClickInfo trackInfo = ClickInfo.create(touchRawX, touchRawY, touchX, touchY, true, AdEventInfo.EventType.CLICK).setView(view);
        if (clickCallback != null) {
            clickCallback.onClick(view, trackInfo);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // remember where the finger was lifted so the click can report its position
        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
            touchRawX = (int) motionEvent.getRawX();
            touchRawY = (int) motionEvent.getRawY();
            touchX = (int) motionEvent.getX();
            touchY = (int) motionEvent.getY();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and can fire onClick after this ACTION_UP has been recorded.
        return false;
    }

    public void setOnAWClickListener(AdWidgetClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }
}
