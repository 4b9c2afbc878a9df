/*
 * A GoogleApi client bound to AuthProxy.API with default settings, built from either an Activity
 * or a plain Context. Both constructors replace null options with ReferrerBundle.EMPTY before
 * passing them to the superclass.
 */
package com.google.android.gms.internal.auth;

import android.app.Activity;
import android.content.Context;

import app.referrer.api.ReferrerBundle;
import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.GoogleApi;

public final class AuthApi extends GoogleApi<ReferrerBundle> {
    public AuthApi(Activity activity, ReferrerBundle options) {
        super(activity, AuthProxy.API, options == null ? ReferrerBundle.EMPTY : options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public AuthApi(Context context, ReferrerBundle options) {
        super(context, AuthProxy.API, options == null ? ReferrerBundle.EMPTY : options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
