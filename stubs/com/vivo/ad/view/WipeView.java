// Stand-in for the vivo ad SDK (outside code, not served by any registry): the wipe layer: a swipe at least the threshold long counts as a click.
package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vivo.ad.model.EndingCardConfig;
import com.vivo.mobilead.model.AdEventInfo;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

public class WipeView extends ImageView {

    private AdWidgetClickListener clickListener;
    private float distanceThreshold;
    private float downX, downY;

    public WipeView(Context context, EndingCardConfig config) {
        super(context);
    }

    public void setOnADWidgetClickListener(AdWidgetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDistanceThreshold(float distanceThreshold) {
        this.distanceThreshold = distanceThreshold;
    }

    /** The area the swipe may start in; the stand-in accepts the whole view. */
    public void setSlideArea(int slideArea) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) >= distanceThreshold) {
            clickListener.onClick(this, ClickInfo.create((int) event.getRawX(), (int) event.getRawY(),
                    (int) event.getX(), (int) event.getY(), true, AdEventInfo.EventType.CLICK).setView(this)
                    .setOffsetX(event.getX() - downX).setOffsetY(event.getY() - downY));
        }
        return true;
    }
}
