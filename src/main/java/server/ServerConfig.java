/*
 * Immutable holder of the HTTP DNS service url, stored as given.
 */
package server;

/**
 * Address of the HTTP DNS service that the lookups query (a setting).
 */
public class ServerConfig {
    private final String url;

    public ServerConfig(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
