/*
 * Builds the sign-in client for the framework: buildClient casts the untyped options to
 * GoogleSignInOptions, so any other options type throws ClassCastException, then constructs a zbe
 * from the context, looper, client settings, those options and both connection listeners.
 */
package app.referrer.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbe;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class SignInClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        GoogleSignInOptions options = (GoogleSignInOptions) apiOptions;
        return new zbe(context, looper, clientSettings, options, connectionCallbacks,
                onConnectionFailedListener);
    }
}
