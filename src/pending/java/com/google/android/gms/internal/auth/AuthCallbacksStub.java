/*
 * Receives the auth service's replies over Binder. dispatchTransaction decodes the incoming parcel
 * by transaction code and forwards it to the matching AuthCallbacks method, which subclasses
 * implement.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public abstract class AuthCallbacksStub extends AuthBinders.BaseStub implements AuthCallbacks {
    public AuthCallbacksStub() {
        super("com.google.android.gms.auth.api.internal.IAuthCallbacks", 5);
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        String readString;
        switch (i) {
            case 1:
                ProxyResponse response = (ProxyResponse) ParcelUtil.createParcelable(parcel, ProxyResponse.CREATOR);
                // Checks for trailing data before the callback runs, so a parcel with extra
                // content fails here instead of being partly read.
                ParcelUtil.enforceNoDataAvail(parcel);
                onProxyResponse(response);
                break;
            case 2:
                readString = parcel.readString();
                ParcelUtil.enforceNoDataAvail(parcel);
                onStringResult(readString);
                break;
            // Unknown codes return false, so the transaction counts as unhandled and no reply is
            // written.
            default:
                return false;
        }
        parcel2.writeNoException();
        return true;
    }
}
