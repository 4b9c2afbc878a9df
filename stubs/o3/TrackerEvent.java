// Stand-in for the InTrack push SDK's event (not served by the registry): an event's name and attributes.
package o3;

import java.util.Map;

public class TrackerEvent {
    public final String name;
    public final Map<String, String> attributes;

    public TrackerEvent(String name, Map<String, String> attributes, Object extra) {
        this.name = name;
        this.attributes = attributes;
    }
}
