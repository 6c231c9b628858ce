// Stand-in for the vivo ad SDK (outside code, not served by any registry): an overlay view drawn above the card.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.View;

public class OverlayView extends View {

    public OverlayView(Context context) {
        super(context);
    }
}
