// Stand-in for the vivo ad SDK (outside code, not served by any registry): the reward video's click callback.
package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.ClickInfo;

public interface RewardClickCallback {

    void onClick(View view, ClickInfo clickInfo);
}
