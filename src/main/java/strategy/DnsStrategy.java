/*
 * Config is filled by chained setters that each return the same object; ProxyInfo and ReportConfig
 * are immutable values fixed in their constructors and read through getters.
 */
package strategy;

import java.util.List;

/**
 * DNS settings of a client: the HTTP DNS service (server or proxy, app id, region, timeout,
 * seckey hosts), the event report, ip racing and the hosts resolved ahead at start.
 */
public final class DnsStrategy {

    /**
     * Only a namespace for Config; it is never instantiated.
     */
    private DnsStrategy() {
    }

    /**
     * Mutable and unsynchronized; finish setting it before handing it to another thread.
     */
    public static class Config {
        private String appId;
        private String region;
        /**
         * The only field with a non-default start value, 5.
         */
        private long timeout = 5;
        private String server;
        private ProxyInfo proxyInfo;
        /**
         * Null by default; HttpDnsResolver reads a null list as signing every host.
         */
        private List<String> seckeyHosts;
        private ReportConfig reportConfig;
        /**
         * false and 0 until changed; IpRacer uses 10 minutes when no interval is set on it.
         */
        private boolean raceEnabled;
        private long raceInterval;
        private String[] fallbackIps;

        public Config setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Holds the service address; a proxy is a separate field, and both may be set at once.
         */
        public Config setServer(String server) {
            this.server = server;
            return this;
        }

        public Config setProxyInfo(ProxyInfo proxyInfo) {
            this.proxyInfo = proxyInfo;
            return this;
        }

        /**
         * Passing null clears an earlier report setting.
         */
        public Config setReportConfig(ReportConfig reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public String getRegion() {
            return region;
        }

        public long getTimeout() {
            return timeout;
        }

        public String getServer() {
            return server;
        }

        public ProxyInfo getProxyInfo() {
            return proxyInfo;
        }

        public List<String> getSeckeyHosts() {
            return seckeyHosts;
        }

        public ReportConfig getReportConfig() {
            return reportConfig;
        }

        public boolean isRaceEnabled() {
            return raceEnabled;
        }

        public long getRaceInterval() {
            return raceInterval;
        }

        /**
         * Returns the stored array itself, so changes by the caller show up here.
         */
        public String[] getFallbackIps() {
            return fallbackIps;
        }

        /** A relay for the HTTP DNS lookups: host with port and/or path, or a whole url. */
        public static class ProxyInfo {
            private final String host;
            private final String port;
            private final String path;
            private final String url;
            private final String type;

            /**
             * Any part may be null or empty; ProxyConfig.create takes host, port, path and type,
             * while fromUrl takes url and type.
             */
            public ProxyInfo(String host, String port, String path, String url, String type) {
                this.host = host;
                this.port = port;
                this.path = path;
                this.url = url;
                this.type = type;
            }

            public String getHost() {
                return host;
            }

            public String getPort() {
                return port;
            }

            public String getPath() {
                return path;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }
        }

        /** Where DNS events go: see report.DnsReporter for the types. */
        public static class ReportConfig {
            private final int type;
            private final String url;

            /**
             * type follows DnsReporter: TYPE_HTTP (1) with a non-empty url posts events, any other
             * combination logs them.
             */
            public ReportConfig(int type, String url) {
                this.type = type;
                this.url = url;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
