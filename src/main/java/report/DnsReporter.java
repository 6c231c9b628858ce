/*
 * Turns each DNS event into one JSON object and either logs it or posts it synchronously over one
 * OkHttp client shared by all instances.
 */
package report;

import android.content.Context;
import android.text.TextUtils;

import app.dns.report.DnsEventListener;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.sa.EventType;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Logger;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * DNS event listener: TYPE_LOG writes each event to the log, TYPE_HTTP posts it as JSON to the
 * collector url (logging it when no url is set).
 */
public class DnsReporter implements DnsEventListener {
    public static final int TYPE_LOG = 0;
    public static final int TYPE_HTTP = 1;

    private static OkHttpClient client;

    private final int type;
    private final String url;

    public DnsReporter(Context context) {
        this(context, TYPE_LOG, null);
    }

    public DnsReporter(Context context, int type, String url) {
        this.type = type;
        this.url = url;
    }

    @Override
    public void onDnsEvent(EventType eventType, DnsData data, Map<String, Object> map) {
        try {
            // Map entries go in first, so event, host, type and ips overwrite same-named keys;
            // null ips drop the key.
            JSONObject event = new JSONObject(map).put("event", eventType.name())
                    .put("host", data.getHost()).put("type", data.getType())
                    .put("ips", data.getIps() == null ? null : new JSONArray(data.getIps()));
            // Any type other than TYPE_HTTP logs, as does TYPE_HTTP with an empty url.
            if (type != TYPE_HTTP || TextUtils.isEmpty(url)) {
                Logger.i("DnsReporter", event.toString());
                return;
            }
            // execute blocks the calling thread until the collector answers; the response is
            // closed by try-with-resources.
            try (Response response = client().newCall(new Request.Builder().url(url)
                    .post(RequestBody.create(event.toString(), MediaType.get("application/json")))
                    .build()).execute()) {
                Logger.d("DnsReporter", "[report]: HTTP " + response.code());
            }
        } catch (Exception e) {
            // Every failure, JSON or network, is only logged, so the listener never throws to its
            // caller.
            Logger.w("DnsReporter", "[report]: " + e);
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first reports still build one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
