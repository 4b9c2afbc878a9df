/*
 * Decodes incoming binder calls for the IAccountTransferCallbacks interface. onTransact branches
 * on the transaction code and reads that code's arguments from the parcel with ParcelHelper in the
 * order they were written. Each branch that reads arguments then calls enforceNoData on the
 * parcel. Codes 1 to 7 each have a branch, and any other code makes onTransact return false.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;

import binder.RemoteStub;

import com.google.android.gms.auth.api.accounttransfer.AccountTransferInfo;
import com.google.android.gms.auth.api.accounttransfer.AccountTransferResult;
import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;
import com.google.android.gms.common.api.Status;

public abstract class AccountTransferCallbacksStub extends RemoteStub implements BiometricAuthCallback {
    /**
     * Registers under the IAccountTransferCallbacks name, passing 5 as the second constructor
     * argument.
     */
    public AccountTransferCallbacksStub() {
        super("com.google.android.gms.auth.api.accounttransfer.internal.IAccountTransferCallbacks", 5);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Codes 1 and 5 read one Status each. Code 2 reads a Status then an AccountTransferResult,
        // code 3 a Status then an AccountTransferInfo, code 6 a byte array, and code 7 a
        // DeviceMetaData.
        if (i == 1) {
            Status status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
            ParcelHelper.enforceNoData(parcel);
            throw new UnsupportedOperationException();
        } else if (i == 2) {
            Status status2 = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
            AccountTransferResult result = (AccountTransferResult) ParcelHelper.readParcelable(parcel, AccountTransferResult.CREATOR);
            ParcelHelper.enforceNoData(parcel);
            throw new UnsupportedOperationException();
        } else if (i == 3) {
            Status status3 = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
            AccountTransferInfo info = (AccountTransferInfo) ParcelHelper.readParcelable(parcel, AccountTransferInfo.CREATOR);
            ParcelHelper.enforceNoData(parcel);
            throw new UnsupportedOperationException();
        } else if (i == 4) {
            // Code 4 reads nothing from the parcel before leaving its branch.
            throw new UnsupportedOperationException();
        } else if (i == 5) {
            Status status5 = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
            ParcelHelper.enforceNoData(parcel);
            // Code 5 is the only branch that calls handleCallback, and it does so after its Status
            // is read and enforceNoData has run.
            handleCallback();
            throw null;
        } else if (i == 6) {
            parcel.createByteArray();
            ParcelHelper.enforceNoData(parcel);
            throw new UnsupportedOperationException();
        } else if (i != 7) {
            return false;
        } else {
            DeviceMetaData deviceMetaData = (DeviceMetaData) ParcelHelper.readParcelable(parcel, DeviceMetaData.CREATOR);
            ParcelHelper.enforceNoData(parcel);
            throw new UnsupportedOperationException();
        }
    }
}
