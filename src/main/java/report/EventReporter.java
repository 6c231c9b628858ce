/*
 * Process-wide reporter: a context must be supplied once through getInstance(Context) or
 * getCommonParams before anything is sent. submit and track send single events through the tag's
 * track reporter, while newEvent builds count and sum rows that need setConfig(getEventConfig(id))
 * before report. Without a context, tracked events are dropped and getEventConfig returns null.
 */
package report;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.track.ReporterRegistry;
import app.track.SimpleTrackEvent;
import app.track.StatReporter;
import app.track.TrackEvent;

import network.NetworkUtils;

import util.TaskExecutor;

/**
 * The network kit's reporter, under the service tag "networkkit". Tracked events go out at once
 * through the tag's TrackReporter; events built with newEvent are kept as the day's count and sum
 * rows by the tag's StatReporter, which then sends them.
 */
public final class EventReporter {

    private static final String TAG = "EventReporter";

    private static final String SERVICE_TAG = "networkkit";

    private static final String METRICS_EVENT = "metrics";

    private static final EventReporter INSTANCE = new EventReporter();

    /**
     * Volatile so track sees a context set on another thread without locking.
     */
    private volatile Context context;

    /**
     * Created lazily under the object's lock in getEventConfig.
     */
    private StatReporter statReporter;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * The first context given is kept (as its application context) for the reports.
     */
    public static EventReporter getInstance(Context context) {
        // Later contexts are ignored; a null one leaves the field unset.
        if (INSTANCE.context == null && context != null) {
            INSTANCE.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    /**
     * The supplier is called once, in the background, and its map is tracked as one event; nothing
     * of it is kept.
     */
    @SuppressWarnings("unchecked")
    public void submit(Callable<Map> supplier) {
        // Runs on TaskExecutor; a throwing supplier is logged and nothing is tracked.
        TaskExecutor.getInstance().execute(() -> {
            try {
                track(new SimpleTrackEvent(METRICS_EVENT, supplier.call()));
            } catch (Exception e) {
                Log.w(TAG, "metrics supplier failed: " + e);
            }
        });
    }

    public Map<String, Object> getCommonParams(Context context) {
        // Also registers the context for later reports, so this can be the first setup call.
        getInstance(context);
        // A fresh map each call; callers may add their own keys.
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        params.put("network_type", NetworkUtils.getNetworkType(context));
        return params;
    }

    public void track(TrackEvent event) {
        // Events before any context are dropped, not queued.
        if (context == null) {
            Log.w(TAG, "no context yet, event " + event.getEventName() + " dropped");
            return;
        }
        ReporterRegistry.getReporter(context, SERVICE_TAG).track(event);
    }

    /**
     * The config of an event is the stat reporter that keeps its rows; all the kit's events share
     * one. Null while no context is known.
     */
    public synchronized StatReporter getEventConfig(String eventId) {
        // Built once, on the first call after a context is known.
        if (statReporter == null && context != null) {
            statReporter = new StatReporter(context) {
                @Override
                protected String getServiceTag() {
                    return SERVICE_TAG;
                }
            };
        }
        return statReporter;
    }

    public Event newEvent(String eventId) {
        // The new event has no config; report drops it until setConfig is called.
        return new Event(eventId);
    }

    /**
     * One event: its params (as one JSON dimension) get a count row, and each metric a sum row.
     */
    public static final class Event {

        private final String eventId;

        /**
         * Insertion-ordered, and a repeated key replaces its value in place.
         */
        private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

        private final LinkedHashMap<String, Long> metrics = new LinkedHashMap<>();

        private StatReporter config;

        private Event(String eventId) {
            this.eventId = eventId;
        }

        public Event addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Event addMetric(String group, String key, long value) {
            // addMetric("net", "cost", 12) stores key "net.cost" with 12; the same group and key
            // again replaces the value.
            metrics.put(group + "." + key, value);
            return this;
        }

        public Event setConfig(StatReporter config) {
            this.config = config;
            return this;
        }

        public void report() {
            if (config == null) {
                Log.w(TAG, "no stat reporter, event " + eventId + " dropped");
                return;
            }
            // All params form one dimension string, so events differing in any param value land in
            // separate rows.
            String dimension = new JSONObject(params).toString();
            // One count row for the event under that dimension, then a sum row per metric, all
            // sent by one report call.
            StatReporter.StatBuilder builder = config.newBuilder(eventId).addCount(dimension, eventId);
            for (Map.Entry<String, Long> metric : metrics.entrySet()) {
                builder.addSum(dimension, metric.getKey(), metric.getValue());
            }
            builder.report();
        }
    }
}
