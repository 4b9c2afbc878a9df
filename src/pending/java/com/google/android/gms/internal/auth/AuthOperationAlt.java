/*
 * Follows the same pattern as AuthOperation for AuthProxy.API, except that failures become
 * StringStatusResult. doExecute casts the client to AuthServiceClient, obtains its service, then
 * runs the subclass's doWork.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

abstract class AuthOperationAlt extends com.google.android.gms.common.api.internal.ApiMethodImpl {

    public AuthOperationAlt(GoogleApiClient googleApiClient) {
        super(AuthProxy.API, googleApiClient);
    }

    @Override
    public final com.google.android.gms.common.api.Result createFailedResult(Status status) {
        return new StringStatusResult(status);
    }

    @Override
    public final void setFailedResult(Status status) {
        // Passing through createFailedResult means a failed call's Result is a StringStatusResult.
        setResult(createFailedResult(status));
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.AnyClient client) {
        // A client of any other type throws ClassCastException here, so doWork never starts.
        com.google.android.gms.common.internal.BaseGmsClient gmsClient = (AuthServiceClient) client;
        Context context = gmsClient.context;
        AuthServiceProxy service = (AuthServiceProxy) gmsClient.getService();
        doWork();
    }

    public abstract void doWork();
}
