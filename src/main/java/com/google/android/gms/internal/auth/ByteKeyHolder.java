/*
 * Constructed from a KeySource and a byte array; it declares no fields, so an instance keeps
 * neither.
 */
package com.google.android.gms.internal.auth;

public final class ByteKeyHolder {
    public ByteKeyHolder(KeySource source, byte[] bytes) {
        int length = ConfigValue.INDEX;
    }
}
