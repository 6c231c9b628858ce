// Stand-in for the vivo ad SDK (outside code, not served by any registry): adds the ad content view to a layout and gives its id.
package com.vivo.mobilead.unified.base.view.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.EndingCardConfig;
import com.vivo.ad.view.ActionViewManager;
import com.vivo.mobilead.unified.base.view.content.AdContentView;

public class ContentViewBuilder {

    public static int addContentView(LayoutProvider layoutProvider, int style, EndingCardConfig config, Context context,
                                     ViewGroup parent, ActionViewManager actionViewManager) {
        AdContentView contentView = new AdContentView(context);
        contentView.setId(View.generateViewId());
        parent.addView(contentView);
        return contentView.getId();
    }
}
