/*
 * Supplies the factory the Play services API framework calls to create the credentials client:
 * buildClient casts the untyped options to Auth.AuthCredentialsOptions and hands them, with the
 * context, looper, client settings and both connection listeners, to a new zbo.
 */
package app.referrer.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbo;

/**
 * Builds the credentials client and requires options of type Auth.AuthCredentialsOptions.
 */
public final class AuthClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Options of any other type fail here with a ClassCastException.
        Auth.AuthCredentialsOptions options = (Auth.AuthCredentialsOptions) apiOptions;
        return new zbo(context, looper, clientSettings, options, connectionCallbacks, onConnectionFailedListener);
    }
}
