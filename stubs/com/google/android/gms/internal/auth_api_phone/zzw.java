/*
 * Stand-in for Google Play services auth's internal SMS retriever client (com.google.android.gms.internal.auth_api_phone.zzw): play-services-auth-api-phone (18.0.1, in the
 * build) holds its internals only in the package internal.auth-api-phone, a name Java source cannot reach. Plain: it names the service and binds nothing of its own;
 * without Play services on the device the client never connects.
 */
package com.google.android.gms.internal.auth_api_phone;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class zzw extends GmsClient<IInterface> {
    public zzw(Context context, Looper looper, ClientSettings clientSettings, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 126, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    }
}
