/*
 * Sends TrackEvents through the analytics instance for one service tag, turning custom data into
 * string values. The constructor reuses an instance already registered for the tag or creates one
 * pointed at the collect URL. updateCollectUrl refreshes that instance with a new URL. If there is
 * no instance, every call does nothing.
 */
package app.track;

import android.content.Context;
import android.util.Log;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackReporter {

    private final String serviceTag;

    private HiAnalyticsInstance analytics;

    TrackReporter(Context context, String serviceTag, String collectRoot) {
        this.serviceTag = serviceTag;
        // A reused instance keeps its own settings; the collect root and the app id below are
        // applied only to a newly created one.
        analytics = HiAnalyticsManager.getInstanceByTag(serviceTag);
        if (analytics == null) {
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(collectRoot).build();
            analytics = new HiAnalyticsInstance.Builder(context).setOperConf(config)
                    .create(serviceTag);
            if (analytics != null) {
                analytics.setAppid("YOUR_APP_ID");
            }
        }
    }

    /**
     * Sends through onEvent, while trackStream uses onStreamEvent; both pass type 0.
     */
    public void track(TrackEvent event) {
        if (analytics != null) {
            analytics.onEvent(0, event.getEventName(), convertMap(event.getCustomData()));
        }
    }

    public void trackStream(TrackEvent event) {
        if (analytics != null) {
            analytics.onStreamEvent(0, event.getEventName(), convertMap(event.getCustomData()));
        }
    }

    /**
     * Called by ReporterRegistry.setCollectUrl; the refresh config sets only the collect URL.
     */
    void updateCollectUrl(String newUrl) {
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(newUrl).build();
        if (analytics != null) {
            Log.d("TrackReporter", "updateCollectUrl: service_tag=" + serviceTag
                + ", newUrl=" + newUrl);
            analytics.refresh(0, config);
        }
    }

    /**
     * Each value goes through String.valueOf, so 12 becomes "12" and a null value becomes "null".
     * A null map gives an empty map, and entries keep the source map's iteration order.
     */
    private LinkedHashMap<String, String> convertMap(Map<String, Object> map) {
        LinkedHashMap<String, String> converted = new LinkedHashMap<>();
        if (map == null) {
            return converted;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            converted.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return converted;
    }
}
