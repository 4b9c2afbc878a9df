package common;

/** String building for the splash's root check: the su paths it looks at are built with concat. */
public final class DimensionUtils {
    private DimensionUtils() {}

    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
