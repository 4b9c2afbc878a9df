/*
 * Holds just a static initializer that constructs a Status(13).
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;

public final class InternalStatuses {
    static {
        new Status(13);
    }
}
