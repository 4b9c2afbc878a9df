/*
 * Minimal Result that stores the Status given at construction and returns it unchanged from
 * getStatus.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class StatusOnlyResult implements Result {
    public final Status status;

    public StatusOnlyResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
