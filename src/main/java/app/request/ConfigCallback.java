/*
 * Receives the outcome of the switch query; on success the switches arrive as raw JSON text, not
 * parsed objects.
 */
package app.request;

import app.response.SwitchResponse;

/**
 * Answer of the switch query: the switches as JSON text, or the failed response.
 */
public interface ConfigCallback {

    void onQueryResult(String switchJson);

    void onError(SwitchResponse switchResponse);
}
