/*
 * Converts one DNS answer to and from JSON text; the host is not written, so fromJson must be
 * given it by the caller.
 */
package data;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached DNS answer, kept by a CacheStore as JSON text.
 */
public class CacheEntry {
    private final DnsData data;

    public CacheEntry(DnsData data) {
        this.data = data;
    }

    public DnsData getData() {
        return data;
    }

    /**
     * A null source is dropped by JSONObject.put, so it reads back as null through optString's
     * default.
     */
    public String toJson() throws JSONException {
        return new JSONObject().put("type", data.getType()).put("ips", new JSONArray(data.getIps()))
                .put("ttl", data.getTtl()).put("source", data.getSource())
                .put("timestamp", data.getTimestamp()).toString();
    }

    /**
     * type, ips, ttl and timestamp are required; a missing one or malformed text throws
     * JSONException.
     */
    public static CacheEntry fromJson(String host, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONArray array = object.getJSONArray("ips");
        // Sized to the array; ip order is kept.
        List<String> ips = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            ips.add(array.getString(i));
        }
        return new CacheEntry(new DnsData.Builder(host).setType(object.getInt("type")).setIps(ips)
                .setTtl(object.getLong("ttl")).setSource(object.optString("source", null))
                .setTimestamp(object.getLong("timestamp")).build());
    }
}
