/*
 * Takes a ConfigSource at construction but declares no fields, so instances hold no state.
 */
package com.google.android.gms.internal.auth;

public final class ConfigHolder {
    public ConfigHolder(ConfigSource source) {
    }
}
