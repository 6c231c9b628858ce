// Stand-in for the security SDK's configuration (outside code, obfuscated names kept: pblv and its builder pgla).
package ms.bz.bd.c.Pgl;

import java.util.LinkedHashMap;
import java.util.Map;

public class pblv {

    String name;
    String buildVersion;
    String subDir;
    int offset;
    int timeout;
    String url;
    String body;
    final Map<String, String> params = new LinkedHashMap<>();

    public static class pgla {

        private final pblv config = new pblv();

        /** name: the name clients are created under (q0_2.e). */
        public pgla(String name, String buildVersion, String subDir, int offset) {
            config.name = name;
            config.buildVersion = buildVersion;
            config.subDir = subDir;
            config.offset = offset;
        }

        /** Builds the configuration. */
        public pblv b() {
            return config;
        }

        /** Adds a parameter sent with each request. */
        public void c(String key, String value) {
            config.params.put(key, value);
        }

        /** Request timeout in milliseconds. */
        public void e(int timeout) {
            config.timeout = timeout;
        }

        /** Server address. */
        public void f(String url) {
            config.url = url;
        }

        /** Request body. */
        public void g(String body) {
            config.body = body;
        }
    }
}
