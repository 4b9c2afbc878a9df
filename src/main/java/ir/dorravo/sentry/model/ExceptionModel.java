package ir.dorravo.sentry.model;

/** One exception of a crash report: its class name and message. */
public final class ExceptionModel {

    public String type;

    public String value;

    public ExceptionModel() {
    }

    public ExceptionModel(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
