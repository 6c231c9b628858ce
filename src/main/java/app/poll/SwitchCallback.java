/*
 * Handles the switch query result. A non-empty reply is parsed into the static
 * AppCore.switchConfig. Success and error then do the same: mark the query done, apply the
 * switches and start the host if it reports ready.
 */
package app.poll;

import android.text.TextUtils;

import org.json.JSONObject;

import app.log.Logger;
import app.request.ConfigCallback;
import app.response.SwitchResponse;
import kwai.sdk.AppCore;

public class SwitchCallback implements ConfigCallback {

    public final AppCore host;

    public SwitchCallback(AppCore appCore) {
        this.host = appCore;
    }

    @Override
    public void onQueryResult(String switchJson) {
        AppCore appCore = this.host;
        if (!TextUtils.isEmpty(switchJson)) {
            try {
                AppCore.switchConfig = new JSONObject(switchJson);
            } catch (Exception e) {
                Logger.e("TurboSDK", "querySwitchMessage  parse error" + e.getMessage());
            }
        }
        // Set even when parsing failed, so a bad reply ends up like an error.
        AppCore.switchQueried = true;
        appCore.applySwitches();
        if (appCore.isReady()) {
            appCore.start();
        }
    }

    @Override
    public void onError(SwitchResponse switchResponse) {
        AppCore appCore = this.host;
        AppCore.switchQueried = true;
        appCore.applySwitches();
        if (appCore.isReady()) {
            appCore.start();
        }
    }
}
