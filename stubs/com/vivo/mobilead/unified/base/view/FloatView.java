// Stand-in for the vivo ad SDK (outside code, not served by any registry): the floating download view.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.View;

public class FloatView extends View {

    public FloatView(Context context) {
        super(context);
    }
}
