/*
 * TrackEvent holding a name, a tag and custom data set at construction; the getters return the
 * stored name and the map as it was passed in.
 */
package app.track;

import java.util.Map;

public class SimpleTrackEvent implements TrackEvent{

    private final String eventName;

    private final String eventTag;

    private final Map<String, Object> customData;

    /**
     * The tag defaults to the event name.
     */
    public SimpleTrackEvent(String eventName, Map<String, Object> customData) {
        this(eventName, eventName, customData);
    }

    public SimpleTrackEvent(String eventName, String eventTag, Map<String, Object> customData) {
        this.eventName = eventName;
        this.eventTag = eventTag;
        this.customData = customData;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public Map<String, Object> getCustomData() {
        return customData;
    }
}
