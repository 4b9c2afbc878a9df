// Stand-in for the analytics SDK's front class (ir.dorravo.sdk.Metrix; the SDK is not among the project's sources
// and the registry does not serve it), with only the members the app calls. Events are dropped: no analytics here.
package ir.dorravo.sdk;

import java.util.Map;

public class Metrix {

    private static final Metrix INSTANCE = new Metrix();

    public static Metrix getInstance() {
        return INSTANCE;
    }

    /** A custom event by its slug, with its attributes and metrics; the stand-in sends nothing. */
    public void newEvent(String slug, Map<String, String> attributes, Map<String, Double> metrics) {
    }
}
