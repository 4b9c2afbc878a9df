package a;

import common.SessionStore;

/** Text steps of the profile forms: a session value followed by a separator. */
public final class AmountTextFormatter {
    private AmountTextFormatter() {
    }

    /** Appends the session's value under key and then the separator, e.g. "Tehran - ". */
    public static StringBuilder appendField(SessionStore session, String key, StringBuilder builder, String separator) {
        return builder.append(session.get(key)).append(separator);
    }
}
