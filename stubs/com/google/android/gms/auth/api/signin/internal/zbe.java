/*
 * Stand-in for Google Play services auth's internal sign-in client (com.google.android.gms.auth.api.signin.internal.zbe), which the registry does not serve
 * (play-services-auth is not available here). Plain: it names the service and binds nothing of its own;
 * without Play services on the device the client never connects.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class zbe extends GmsClient<IInterface> {
    public zbe(Context context, Looper looper, ClientSettings clientSettings, com.google.android.gms.auth.api.signin.GoogleSignInOptions options, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 91, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }
}
