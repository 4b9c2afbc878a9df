/*
 * Stand-in for Google Play services auth's internal identity sign-in client (com.google.android.gms.internal.auth_api.zbbh): play-services-auth (20.7.0, in the build)
 * holds its internals only in the package internal.auth-api, a name Java source cannot reach. Plain: it names the service and binds nothing of its own;
 * without Play services on the device the client never connects.
 */
package com.google.android.gms.internal.auth_api;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class zbbh extends GmsClient<IInterface> {
    public zbbh(Context context, Looper looper, com.google.android.gms.auth.api.identity.zbu options, ClientSettings clientSettings, com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.internal.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 212, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.identity.internal.ISignInService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.api.identity.service.signin.START";
    }
}
