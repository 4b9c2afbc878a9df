/*
 * Stand-in for Google Play services auth's AuthProxy entry class (com.google.android.gms.auth.api.AuthProxy): the
 * served one (play-services-auth-base 18.0.4, in the build) builds its API over its own AuthProxyOptions, where the
 * project's code passes its own options, so this one takes its place: only its API, built as the library builds it
 * from the project's own auth-proxy client builder and options (app.referrer.api.AuthServiceClientBuilder, ReferrerBundle).
 */
package com.google.android.gms.auth.api;

import app.referrer.api.AuthServiceClientBuilder;

import com.google.android.gms.common.api.Api;

public final class AuthProxy {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Api API = new Api("Auth.PROXY_API", new AuthServiceClientBuilder(), new Api.ClientKey());

    private AuthProxy() {
    }
}
