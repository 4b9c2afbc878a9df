/*
 * GmsClient for the service named by the IWorkAccountService descriptor. The base class connects
 * with the descriptor and start action below, then calls createServiceInterface to turn the bound
 * binder into a WorkAccountInterface. The constructor fixes the base value at 120. The client
 * reports one API feature and requires sign-in.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import features.AuthFeatures;
import workaccount.WorkAccountInterface;
import workaccount.WorkAccountServiceInfo;
import workaccount.WorkAccountServiceProxy;

public final class WorkAccountClient extends GmsClient {
    public WorkAccountClient(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 120, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        int code = WorkAccountServiceInfo.CODE;
        WorkAccountInterface workAccountInterface;
        // A null binder gives null. A same-process object that already implements
        // WorkAccountInterface is returned directly, and any other binder is wrapped in a
        // WorkAccountServiceProxy.
        if (iBinder == null) {
            workAccountInterface = null;
        } else {
            // This descriptor must match getServiceDescriptor, since both name the same remote
            // interface.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.account.IWorkAccountService");
            if (queryLocalInterface instanceof WorkAccountInterface) {
                workAccountInterface = (WorkAccountInterface) queryLocalInterface;
            } else {
                workAccountInterface = new WorkAccountServiceProxy(iBinder, "com.google.android.gms.auth.account.IWorkAccountService", 4);
            }
        }
        return workAccountInterface;
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Declares the single work-account feature to the base class; a new array is built on each
        // call.
        return new Feature[]{AuthFeatures.WORK_ACCOUNT_FEATURE};
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.account.IWorkAccountService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.account.workaccount.START";
    }

    @Override
    public final boolean requiresSignIn() {
        return true;
    }
}
