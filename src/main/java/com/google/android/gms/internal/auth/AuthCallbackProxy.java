/*
 * Binder proxy that passes its binder, descriptor string and integer unchanged to ActivationStub.
 */
package com.google.android.gms.internal.auth;

import android.os.IBinder;

import authsupport.ActivationStub;

public final class AuthCallbackProxy extends ActivationStub {
    public AuthCallbackProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
