// Stand-in for the vivo ad SDK (outside code, not served by any registry): the click listener of its ad widgets.
package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.ClickInfo;

public interface AdWidgetClickListener {

    void onClick(View view, ClickInfo clickInfo);
}
