/*
 * Takes a NamedConfigSource and a name but declares no fields, so instances hold no state.
 */
package com.google.android.gms.internal.auth;

public final class NamedConfigHolder {
    public NamedConfigHolder(NamedConfigSource source, String name) {
    }
}
