/*
 * Takes a Context at construction but declares no fields, so instances hold no state.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;

public final class ContextHolder {

    public ContextHolder(Context context) {
    }
}
