package app.referrer.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.referrer.stub.InstallReferrerService;

/**
 * The service side of the store's install-referrer binder
 * (com.google.android.finsky.externalreferrer.IGetInstallReferrerService): call 1 takes a Bundle
 * naming the package and answers with the referrer Bundle.
 */
public abstract class ServiceStub extends Binder implements InstallReferrerService {
    public static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    /** Written before a Parcelable to say one follows (0 means null). */
    public static final int MARKER = 1;
    static final int TRANSACTION_GET_INSTALL_REFERRER = IBinder.FIRST_CALL_TRANSACTION;

    protected ServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public abstract Bundle getInstallReferrer(Bundle request) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_GET_INSTALL_REFERRER) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Bundle request = data.readInt() == MARKER ? Bundle.CREATOR.createFromParcel(data) : null;
        Bundle result = getInstallReferrer(request);
        reply.writeNoException();
        if (result == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(MARKER);
            result.writeToParcel(reply, 0);
        }
        return true;
    }
}
