/*
 * Creates the client for an API whose options are a ReferrerBundle: the framework calls
 * buildClient with untyped options, which are cast and passed on to a new zzbe along with the
 * looper, settings and listeners.
 */
package app.referrer.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzbe;

public final class AuthServiceClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        ReferrerBundle options = (ReferrerBundle) apiOptions;
        return new zzbe(context, looper, clientSettings, options, connectionCallbacks, onConnectionFailedListener);
    }
}
