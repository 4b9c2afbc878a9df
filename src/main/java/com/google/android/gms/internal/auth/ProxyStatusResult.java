/*
 * A Result that holds only a Status. A proxy response maps to RESULT_SUCCESS whatever its
 * contents, while a Status passed in directly, such as a failure, is returned unchanged by
 * getStatus.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.Status;

final class ProxyStatusResult implements com.google.android.gms.common.api.Result {
    public final Status status;

    public ProxyStatusResult(ProxyResponse proxyResponse) {
        this.status = Status.RESULT_SUCCESS;
    }

    public ProxyStatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
