/*
 * Stand-in for HiAnalytics' HiAnalyticsConfig (Honor's analytics SDK, which no registry serves):
 * the collect URL an analytics instance posts its events to.
 */
package com.hihonor.hianalytics.process;

public final class HiAnalyticsConfig {

    final String collectUrl;

    private HiAnalyticsConfig(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public static final class Builder {

        private String collectUrl;

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(collectUrl);
        }
    }
}
