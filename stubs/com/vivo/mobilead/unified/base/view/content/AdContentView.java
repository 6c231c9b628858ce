// Stand-in for the vivo ad SDK (outside code, not served by any registry): the ad content block of the ending card.
package com.vivo.mobilead.unified.base.view.content;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdContentView extends RelativeLayout {

    public AdContentView(Context context) {
        super(context);
    }
}
