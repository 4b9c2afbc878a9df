/*
 * Api client builder that makes a new AuthServiceClient on each buildClient call. It passes the
 * fixed value 224, plus the caller's context, looper, settings and connection callbacks, to that
 * client's constructor.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class AuthClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        return new AuthServiceClient(context, looper, 224, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
