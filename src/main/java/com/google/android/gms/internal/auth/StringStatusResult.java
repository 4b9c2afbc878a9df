/*
 * A Result that holds only a Status. Both constructors reject null through
 * Preconditions.checkNotNull, and the string constructor yields RESULT_SUCCESS without keeping the
 * string.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;

import javax.annotation.Nonnull;

public final class StringStatusResult implements com.google.android.gms.common.api.Result {
    public final Status status;

    public StringStatusResult(@Nonnull Status status) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(status);
        this.status = status;
    }

    /**
     * An empty string still gives success; only a null string fails.
     */
    public StringStatusResult(@Nonnull String str) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(str);
        this.status = Status.RESULT_SUCCESS;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
