/*
 * Builds the API client by casting the options object to zbh and passing it, with context, looper,
 * settings and both callbacks, to a new zbx.
 */
package authsupport;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.zbh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbx;

public final class ActivationClientBuilderB extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(final Context context, final Looper looper, final ClientSettings clientSettings, final Object options, final com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks, final com.google.android.gms.common.api.internal.OnConnectionFailedListener connectionFailedListener) {
        // A non-zbh options object makes this cast throw ClassCastException before any client is
        // created.
        final zbh apiOptions = (zbh)options;
        return new zbx(context, looper, apiOptions, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
