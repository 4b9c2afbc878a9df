/*
 * GmsClient for the service named by the IGoogleAuthService descriptor. The base class connects
 * using the descriptor and start action given here, then calls createServiceInterface to turn the
 * bound binder into an AuthCallbackProxy. The client declares three API features, opts into client
 * telemetry and requires sign-in. Its integer id comes from the constructor's caller;
 * AuthClientBuilder passes 224.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import features.AuthFeatures;

public final class AuthServiceClient extends GmsClient {
    public AuthServiceClient(Context context, Looper looper, int i, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, i, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    public final void disconnect(String str) {
        String message = "GoogleAuthServiceClientImpl disconnected with reason: ".concat(String.valueOf(str));
        super.disconnect(str);
    }

    @Override
    public final int getMinApkVersion() {
        return 17895000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        AuthCallbackProxy authCallbackProxy;
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            authCallbackProxy = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.account.data.IGoogleAuthService");
            // A same-process local object that is already an AuthCallbackProxy is reused; any
            // other binder is wrapped in a new proxy. The descriptor used here must stay equal to
            // getServiceDescriptor.
            if (queryLocalInterface instanceof AuthCallbackProxy) {
                authCallbackProxy = (AuthCallbackProxy) queryLocalInterface;
            } else {
                authCallbackProxy = new AuthCallbackProxy(iBinder, "com.google.android.gms.auth.account.data.IGoogleAuthService", 4);
            }
        }
        return authCallbackProxy;
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Lists the three features reported to the base class; a fresh array is built on each
        // call.
        return new Feature[]{AuthFeatures.FEATURE_A, AuthFeatures.FEATURE_B, AuthFeatures.FEATURE_C};
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.account.data.IGoogleAuthService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.account.authapi.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final boolean requiresSignIn() {
        return true;
    }
}
