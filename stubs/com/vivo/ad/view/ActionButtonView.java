// Stand-in for the vivo ad SDK (outside code, not served by any registry): the ending card's action button; a click reports where the button was touched.
package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.model.AdEventInfo;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

public class ActionButtonView extends TextView {

    private float x, y, rawX, rawY;

    public ActionButtonView(Context context, final AdWidgetClickListener clickListener) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view, ClickInfo.create((int) rawX, (int) rawY, (int) x, (int) y, true,
                        AdEventInfo.EventType.CLICK).setView(view).setOffsetX(x).setOffsetY(y));
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = event.getX();
            y = event.getY();
            rawX = event.getRawX();
            rawY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }
}
