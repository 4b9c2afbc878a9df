/*
 * Overrides the proxy response and error callbacks of AuthCallbacksStub: one receives a
 * ProxyResponse, the other an error message string.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public class ProxyCallbackStub extends AuthCallbacksStub {
    @Override
    public void onResponse(ProxyResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onError(String message) {
        throw new UnsupportedOperationException();
    }
}
