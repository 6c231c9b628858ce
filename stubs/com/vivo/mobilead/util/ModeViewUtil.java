// Stand-in for the vivo ad SDK (outside code, not served by any registry): adds or removes the title view when the display mode changes.
package com.vivo.mobilead.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

public class ModeViewUtil {

    /** Returns the title view to keep: a shown one while the mode is enabled, null otherwise. */
    public static TextView updateTextView(Context context, boolean enabled, boolean landscape, ViewGroup parent,
                                          AdItem adItem, TextView titleView, AdWidgetClickListener clickListener) {
        if (!enabled) {
            if (titleView != null) {
                parent.removeView(titleView);
            }
            return null;
        }
        if (titleView == null) {
            titleView = new TextView(context);
            parent.addView(titleView);
        }
        titleView.setText(adItem != null ? adItem.getMaterialInfo() : null);
        return titleView;
    }
}
