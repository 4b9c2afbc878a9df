/*
 * GmsClient for the remote service named by the IAccountTransferService descriptor. The base class
 * drives the connection and calls these overrides: it gets the descriptor and start action from
 * here, turns the bound binder into an AccountTransferInterface through createServiceInterface,
 * and gets the extras Bundle for the service request. The constructor passes the fixed value 128
 * to the base. Apart from the extras Bundle, the class keeps no state of its own.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.accounttransfer.AccountTransferOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AccountTransferClient extends GmsClient {
    /**
     * getGetServiceRequestExtraArgs returns this same instance each time rather than a copy, so
     * entries put here reach the base class.
     */
    public final Bundle extras = new Bundle();

    public AccountTransferClient(Context context, Looper looper, ClientSettings clientSettings, AccountTransferOptions accountTransferOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 128, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // This descriptor must stay equal to getServiceDescriptor. A same-process binder returns
        // its local object, which is reused directly when it is already an
        // AccountTransferInterface instead of being wrapped in a new proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.accounttransfer.internal.IAccountTransferService");
        if (queryLocalInterface instanceof AccountTransferInterface) {
            return (AccountTransferInterface) queryLocalInterface;
        }
        return new AccountTransferInterface(iBinder, "com.google.android.gms.auth.api.accounttransfer.internal.IAccountTransferService", 4);
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        return this.extras;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.accounttransfer.internal.IAccountTransferService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.accounttransfer.service.START";
    }

    @Override
    public final boolean requiresSignIn() {
        return true;
    }
}
