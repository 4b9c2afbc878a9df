/*
 * Stand-in for Google Play services auth's flag value (the phenotype flag plumbing of
 * com.google.android.gms.internal.auth), which play-services-auth-base (18.0.4, in the build) holds only under shrunk names, not this one. Plain: keeps the value it is given.
 */
package com.google.android.gms.internal.auth;

public class ConfigValue {
    public static final int INDEX = 0;

    public final Object config;
    public final Object value;

    public ConfigValue(Object config, Object value) {
        this.config = config;
        this.value = value;
    }
}
