/*
 * AccountTransferCallbacksStub base where unsupported() always throws
 * UnsupportedOperationException.
 */
package com.google.android.gms.internal.auth;

public class UnsupportedCallBase extends AccountTransferCallbacksStub {
    @Override
    public void unsupported() {
        throw new UnsupportedOperationException();
    }
}
