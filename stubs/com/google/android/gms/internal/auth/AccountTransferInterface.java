/*
 * Stand-in for Google Play services auth's account-transfer service proxy (IAccountTransferService), which the
 * registry does not serve. Plain: keeps the remote binder and sends nothing.
 */
package com.google.android.gms.internal.auth;

import android.os.IBinder;
import android.os.IInterface;

public class AccountTransferInterface implements IInterface {
    private final IBinder remote;

    public AccountTransferInterface(IBinder remote, String descriptor, int version) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
