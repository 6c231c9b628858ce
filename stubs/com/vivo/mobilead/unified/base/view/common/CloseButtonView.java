// Stand-in for the vivo ad SDK (outside code, not served by any registry): the close button.
package com.vivo.mobilead.unified.base.view.common;

import android.content.Context;
import android.widget.ImageView;

import com.vivo.mobilead.util.ComponentInfoUtil;

import org.json.JSONObject;

public class CloseButtonView extends ImageView {

    public CloseButtonView(Context context) {
        super(context);
    }

    public JSONObject getCloseCompntInfo() {
        return ComponentInfoUtil.getComponentInfo(this);
    }
}
