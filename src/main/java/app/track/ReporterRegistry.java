/*
 * Keeps one TrackReporter per service tag and the collect URL they share. The URL is read from a
 * string resource when first needed, unless setCollectUrl set it earlier. setCollectUrl also
 * pushes a new URL to every cached reporter.
 */
package app.track;

import android.content.Context;

import com.hihonor.mms.ads.ppskit.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ReporterRegistry {

    /**
     * Keys are service tags; ConcurrentHashMap rejects a null key, so the tag must not be null.
     */
    private static final Map<String, TrackReporter> reporters =
            new ConcurrentHashMap<>(10);

    private static String collectUrl;

    public static TrackReporter getReporter(Context context, String serviceTag) {
        if (reporters.containsKey(serviceTag)) {
            TrackReporter trackReporter = reporters.get(serviceTag);
            if (trackReporter != null) {
                return trackReporter;
            }
        }
        // Read only while no URL is held, so a URL from setCollectUrl wins over the resource;
        // setting null makes the next call read the resource again.
        if (collectUrl == null) {
            collectUrl = context.getString(R.string.collect_url);
        }
        TrackReporter newReporter = new TrackReporter(context, serviceTag, collectUrl);
        reporters.put(serviceTag, newReporter);
        return newReporter;
    }

    public static void setCollectUrl(String newUrl) {
        collectUrl = newUrl;
        // Reporters created after this call take the new URL from collectUrl instead.
        for (TrackReporter reporter : reporters.values()) {
            reporter.updateCollectUrl(newUrl);
        }
    }
}
