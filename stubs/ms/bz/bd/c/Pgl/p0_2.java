// Stand-in for the security SDK's client (outside code, obfuscated name kept): signs a request with the configured
// parameters and a checksum of its url and body, and logs the events reported to it.
package ms.bz.bd.c.Pgl;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class p0_2 implements q0_2.pgla {

    private final pblv config;

    p0_2(pblv config) {
        this.config = config;
    }

    @Override
    public Map a(String url, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(String.valueOf(url).getBytes());
        if (data != null) {
            crc.update(data);
        }
        Map<String, String> headers = new HashMap<>(config.params);
        headers.put("X-Sign", Long.toHexString(crc.getValue()));
        return headers;
    }

    @Override
    public void b(String event) {
        Log.i("Pgl", "b " + event);
    }

    @Override
    public void c(String event) {
        Log.i("Pgl", "c " + event);
    }
}
