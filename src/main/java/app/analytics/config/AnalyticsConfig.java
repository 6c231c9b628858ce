/*
 * Holds process-wide analytics settings in static fields: a NodeConfig made of an enable flag and
 * a timeout, an SdkConfig, a 60,000 ms interval, and a volatile timestamp that starts at -1. The
 * static initializer builds both defaults and points the mutable fields at them. NodeConfig is an
 * immutable pair compared by both fields.
 */
package app.analytics.config;

import config.SdkConfig;

public final class AnalyticsConfig {

    public static final String configUrl = "https://analytics.oceanengine.com/sdk/app/config";

    public static NodeConfig nodeConfig;
    public static SdkConfig appConfig;
    public static final NodeConfig defaultNodeConfig;
    public static final SdkConfig defaultAppConfig;
    public static long configIntervalMillis = 60 * 1000;
    public static volatile long lastConfigTimeMillis = -1;

    static {
        defaultNodeConfig = new NodeConfig(false, 200);
        defaultAppConfig = new SdkConfig(false, null, null, null, 15);
        // The live fields start as the very same objects as the defaults, so a reference
        // comparison with a default holds until something reassigns them.
        nodeConfig = defaultNodeConfig;
        appConfig = defaultAppConfig;
    }


    public static final AnalyticsConfig instance = new AnalyticsConfig();

    public AnalyticsConfig() {

    }


    public static final class NodeConfig {
        public final boolean enable;
        public final long timeout;

        public NodeConfig(boolean enable, long timeout) {
            this.enable = enable;
            this.timeout = timeout;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof NodeConfig) {
                    NodeConfig other = (NodeConfig)obj;
                    return this.enable == other.enable && this.timeout == other.timeout;
                }

                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Mixes both fields as equals does. For example, enable=true and timeout=200 gives
            // 1*31 + 200 = 231. The high and low halves of timeout are XORed before the truncation
            // to int.
            return (this.enable ? 1 : 0) * 0x1F + (int) (this.timeout ^ (this.timeout >>> 32));
        }

        @Override
        public String toString() {
            return "INodeConfig(enable=" + this.enable + ", timeout=" + this.timeout + ")";
        }
    }
}
