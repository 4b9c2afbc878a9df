package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.zab;

import app.referrer.api.ReferrerBundle;
import java.util.HashSet;
import java.util.Set;

public final class zzbe extends com.google.android.gms.common.internal.GmsClient {
    public final Bundle extraArgs;

    public zzbe(Context context, Looper looper, ClientSettings clientSettings, ReferrerBundle options, com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks, com.google.android.gms.common.api.internal.OnConnectionFailedListener listener) {
        super(context, looper, 16, clientSettings, callbacks, listener);
        Bundle bundle;
        // extraArgs is never null. It is an empty Bundle when no options are given, otherwise a
        // copy of options.extras. Later changes to options.extras therefore do not show up here.
        if (options == null) {
            bundle = new Bundle();
        } else {
            bundle = new Bundle(options.bundle);
        }
        this.extraArgs = bundle;
    }

    /**
     * True only when an account with a non-empty name is set and the required scopes, merged with
     * any optional scopes registered under AuthProxy.API, are not empty. With no account, or an
     * account with an empty name, the result is false whatever scopes exist.
     */
    @Override
    public final boolean requiresAccount() {
        ClientSettings settings = getClientSettings();
        Account account = settings.getAccount();
        String name = null;
        if (account != null) {
            name = account.name;
        }
        if (!TextUtils.isEmpty(name)) {
            Set scopes;
            zab optionalScopes;
            Api api = AuthProxy.API;
            Set set = settings.getRequiredScopes();
            optionalScopes = (zab) settings.zad().get(api);
            scopes = set;
            // Merge into a new set so that settings.requiredScopes is left unchanged. If the
            // optional scopes are empty, the required set is used as it is.
            if (optionalScopes != null && !optionalScopes.zaa.isEmpty()) {
                HashSet hashSet = new HashSet(set);
                hashSet.addAll(optionalScopes.zaa);
                scopes = hashSet;
            }
            if (!scopes.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        AuthServiceProxy service;
        if (iBinder == null) {
            service = null;
        } else {
            // A binder living in this process that already implements the interface is used
            // directly. Any other binder is wrapped in a proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
            if (queryLocalInterface instanceof AuthServiceProxy) {
                service = (AuthServiceProxy) queryLocalInterface;
            } else {
                service = new AuthServiceProxy(iBinder, "com.google.android.gms.auth.api.internal.IAuthService", 4);
            }
        }
        return service;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        return this.extraArgs;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }
}
