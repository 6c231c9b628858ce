// Stand-in for the vivo ad SDK (outside code, not served by any registry): describes a view component (kind, bounds, visibility) for reports.
package com.vivo.mobilead.util;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentInfoUtil {

    /** Null for a missing view. */
    public static JSONObject getComponentInfo(View view) {
        if (view == null) {
            return null;
        }
        try {
            return new JSONObject().put("type", view.getClass().getSimpleName())
                    .put("x", view.getLeft()).put("y", view.getTop())
                    .put("width", view.getWidth()).put("height", view.getHeight())
                    .put("visible", view.getVisibility() == View.VISIBLE);
        } catch (JSONException e) {
            return null;
        }
    }
}
