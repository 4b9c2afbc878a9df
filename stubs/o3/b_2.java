// Stand-in for the InTrack push SDK's event (not served by the registry), kept under its shrunk name: an event's name
// and attributes.
package o3;

import java.util.Map;

public class b_2 {
    public final String name;
    public final Map<String, String> attributes;

    public b_2(String name, Map<String, String> attributes, Object extra) {
        this.name = name;
        this.attributes = attributes;
    }
}
