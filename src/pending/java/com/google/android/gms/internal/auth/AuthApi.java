package com.google.android.gms.internal.auth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.GoogleApi;

public final class AuthApi extends GoogleApi<AuthOptions.ProxyOptions> {
    /**
     * A null options argument falls back to ProxyOptions.DEFAULT, so the base class never receives
     * null.
     */
    public AuthApi(Activity activity, AuthOptions.ProxyOptions options) {
        super(activity, AuthProxy.API, options == null ? AuthOptions.ProxyOptions.DEFAULT : options, com.google.android.gms.common.api.GoogleApiSettings.DEFAULT_SETTINGS);
    }

    /**
     * The same null fallback applies when building from a plain Context.
     */
    public AuthApi(Context context, AuthOptions.ProxyOptions options) {
        super(context, AuthProxy.API, options == null ? AuthOptions.ProxyOptions.DEFAULT : options, com.google.android.gms.common.api.GoogleApiSettings.DEFAULT_SETTINGS);
    }
}
