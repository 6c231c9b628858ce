/*
 * Immutable holder of one analytics setting set; all fields are public and final and set only by
 * the constructor, which stores its arguments unchecked, nulls included.
 */
package config;

/**
 * One app-level analytics setting set; AnalyticsConfig keeps a default and the live one.
 */
public final class SdkConfig {

    public final boolean enable;
    public final String appId;
    public final String channel;
    public final String url;
    public final int intervalSeconds;

    public SdkConfig(boolean enable, String appId, String channel, String url, int intervalSeconds) {
        this.enable = enable;
        this.appId = appId;
        this.channel = channel;
        this.url = url;
        this.intervalSeconds = intervalSeconds;
    }
}
