/*
 * Supplies an event name and its custom data for TrackReporter to send.
 */
package app.track;

import java.util.Map;

public interface TrackEvent {

    String getEventName();

    Map<String, Object> getCustomData();
}
