/*
 * Stand-in for Google Play services auth's Auth entry class (com.google.android.gms.auth.api.Auth), which the
 * registry does not serve: only the credentials options type that the project's client builder casts to.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

public final class Auth {
    private Auth() {
    }

    public static class AuthCredentialsOptions implements Api.ApiOptions.Optional {
    }
}
