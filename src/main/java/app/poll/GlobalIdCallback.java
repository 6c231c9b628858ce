/*
 * Takes the global id request result, keeps the id in the static AppCore.globalId and saves it in
 * preferences under ks_global_id.
 */
package app.poll;

import app.log.Logger;
import app.request.RequestCallback;
import app.response.GlobalIdResponse;
import kwai.sdk.AppCore;

public class GlobalIdCallback implements RequestCallback {

    public final AppCore host;

    public GlobalIdCallback(AppCore appCore) {
        this.host = appCore;
    }

    @Override
    public void onSuccess(GlobalIdResponse globalIdResponse) {
        Logger.i("TurboSDK", "request global success");
        // A null response or null data leaves the held id and the saved value as they were.
        if (globalIdResponse == null || globalIdResponse.data == null) return;
        AppCore.globalId = globalIdResponse.data.globalId;
        Prefs.putString(this.host.context, "ks_global_id", AppCore.globalId);
    }

    /**
     * Failures are ignored, so whatever id is already held stays.
     */
    @Override
    public void onFailure(int code, String message) {}
}
