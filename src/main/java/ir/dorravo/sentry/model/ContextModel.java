package ir.dorravo.sentry.model;

import java.util.Map;

/** The "contexts" of a crash report: what is known of the device and its system. */
public final class ContextModel {

    public Map<String, Object> device;

    public Map<String, Object> os;

    public ContextModel() {
    }

    public ContextModel(Map<String, Object> device, Map<String, Object> os) {
        this.device = device;
        this.os = os;
    }
}
