// Stand-in for the vivo ad SDK (outside code, not served by any registry): builds the ending card's action button.
package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

import com.vivo.ad.model.EndingCardConfig;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.layout.LayoutProvider;

public class ActionViewManager {

    private final Context context;
    private final String title;
    private final AdWidgetClickListener clickListener;
    private View view;

    public ActionViewManager(Context context, EndingCardConfig config, String materialInfo,
                             AdWidgetClickListener clickListener, LayoutProvider layoutProvider) {
        this.context = context;
        this.title = materialInfo;
        this.clickListener = clickListener;
    }

    public View createView() {
        ActionButtonView button = new ActionButtonView(context, clickListener);
        button.setText(title != null ? title : "Open");
        view = button;
        return view;
    }

    /** An inactive button takes no clicks. */
    public void setActive(boolean active) {
        if (view != null) {
            view.setEnabled(active);
        }
    }
}
