/*
 * Stand-in for Google Play services auth's flag value (the phenotype flag plumbing of
 * com.google.android.gms.internal.auth), which the registry does not serve. Plain: keeps the value it is given.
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
