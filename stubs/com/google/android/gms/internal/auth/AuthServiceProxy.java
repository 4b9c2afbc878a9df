/*
 * Stand-in for Google Play services auth's IAuthService proxy (com.google.android.gms.internal.auth), which
 * play-services-auth-base (18.0.4, in the build) holds only under shrunk names, not this one. Plain: keeps the remote binder and sends nothing.
 */
package com.google.android.gms.internal.auth;

import android.os.IBinder;
import android.os.IInterface;

public class AuthServiceProxy implements IInterface {
    private final IBinder remote;

    public AuthServiceProxy(IBinder remote, String descriptor, int version) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
