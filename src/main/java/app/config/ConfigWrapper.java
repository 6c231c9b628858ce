/*
 * Builds a pblv through a chained builder and wraps the result for SdkBridge.initialize. Each
 * builder setter passes its argument to an inherited one-letter method and returns the builder.
 * build calls b() and wraps what it returns.
 */
package app.config;

import ms.bz.bd.c.Pgl.pblv;

public final class ConfigWrapper extends pblv {

    public final pblv config;

    /**
     * Private, so build is the only way to create a wrapper.
     */
    private ConfigWrapper(pblv config) {
        this.config = config;
    }

    /**
     * Package-private; SdkBridge reads the wrapped value through this.
     */
    final pblv getConfig() {
        return this.config;
    }

    public static class ConfigBuilder extends pblv.pgla {

        public ConfigBuilder(String prefix, String buildVersion, String subDir, int offset) {
            super(prefix, buildVersion, subDir, offset);
        }

        public ConfigWrapper.ConfigBuilder addParam(String key, String value) {
            c(key, value);
            return this;
        }

        public ConfigWrapper build() {
            return new ConfigWrapper(b());
        }

        public ConfigWrapper.ConfigBuilder setTimeout(int time) {
            e(time);
            return this;
        }

        public ConfigWrapper.ConfigBuilder setUrl(String url) {
            f(url);
            return this;
        }

        public ConfigWrapper.ConfigBuilder setBody(String body) {
            g(body);
            return this;
        }
    }
}
