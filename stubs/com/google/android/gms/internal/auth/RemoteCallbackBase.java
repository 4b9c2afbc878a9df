/*
 * Stand-in for a Google Play services auth callback binder base (com.google.android.gms.internal.auth), which
 * play-services-auth-base (18.0.4, in the build) holds only under shrunk names, not this one. Plain: a local binder that handles no call.
 */
package com.google.android.gms.internal.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class RemoteCallbackBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
