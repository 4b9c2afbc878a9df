/*
 * Stand-in for a Google Play services auth callback binder base (com.google.android.gms.internal.auth_api.zbak):
 * play-services-auth (20.7.0, in the build) holds its internals only in the package internal.auth-api, a name Java
 * source cannot reach. Plain: a local binder that handles no call.
 */
package com.google.android.gms.internal.auth_api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class zbak extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
