/*
 * Stand-in for HiAnalytics' HiAnalyticsInstance (Honor's analytics SDK, which no registry serves):
 * each event goes, as one JSON object, by HTTP POST to the collect URL configured for its type
 * (type 0: the operation config), on one background thread in the order the events came.
 */
package com.hihonor.hianalytics.process;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HiAnalyticsInstance {

    private static final String TAG = "HiAnalytics";

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private final String tag;

    private final Map<Integer, HiAnalyticsConfig> configs = new ConcurrentHashMap<>();

    private volatile String appid;

    private HiAnalyticsInstance(String tag) {
        this.tag = tag;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void refresh(int type, HiAnalyticsConfig config) {
        configs.put(type, config);
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> values) {
        send(type, eventId, values, false);
    }

    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> values) {
        send(type, eventId, values, true);
    }

    private void send(int type, String eventId, Map<String, String> values, boolean stream) {
        HiAnalyticsConfig config = configs.get(type);
        // The URL is read now, so a later refresh redirects only later events.
        final String url = config == null ? null : config.collectUrl;
        if (url == null || url.isEmpty()) {
            Log.w(TAG, "no collect url for tag " + tag + ", event " + eventId + " dropped");
            return;
        }
        final String body;
        try {
            body = new JSONObject().put("tag", tag).put("appid", appid).put("type", type)
                    .put("event", eventId).put("stream", stream)
                    .put("properties", new JSONObject(values)).toString();
        } catch (JSONException e) {
            Log.w(TAG, "event " + eventId + " dropped: " + e);
            return;
        }
        SENDER.execute(() -> post(url, body));
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            Log.d(TAG, "posted to " + url + ": " + code + " " + body);
        } catch (IOException e) {
            Log.w(TAG, "post to " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static final class Builder {

        private HiAnalyticsConfig operConf;

        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            operConf = config;
            return this;
        }

        /**
         * Registers the new instance under the tag (replacing an earlier one); null for no tag.
         */
        public HiAnalyticsInstance create(String tag) {
            if (tag == null || tag.isEmpty()) {
                return null;
            }
            HiAnalyticsInstance instance = new HiAnalyticsInstance(tag);
            if (operConf != null) {
                instance.configs.put(0, operConf);
            }
            HiAnalyticsManager.INSTANCES.put(tag, instance);
            return instance;
        }
    }
}
