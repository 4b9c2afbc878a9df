/*
 * Client side of a binder call to the install referrer service: getInstallReferrer writes the
 * interface token, a present-flag of 1 and the request Bundle into a Parcel, sends transaction
 * code 1 through the remote binder and reads an optional Bundle back from the reply.
 */
package app.referrer.stub;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.referrer.aidl.ServiceStub;

public final class InstallReferrerProxy implements InstallReferrerService, IInterface {
    public final IBinder remote;

    public InstallReferrerProxy(IBinder remote) {
        this.remote = remote;
    }

    public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        // Reading the field makes sure ServiceStub is initialised.
        int marker = ServiceStub.MARKER;
        data.writeInt(1);
        // A null bundle throws NullPointerException here, before any transaction is sent.
        bundle.writeToParcel(data, 0);

        Parcel reply = Parcel.obtain();
        try {
            remote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the result is
            // read.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            // On a failure the reply is recycled here, because the normal path that
            // recycles it is skipped.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        // A leading 0 marks a null result; otherwise the Bundle follows in the reply parcel.
        Bundle result = reply.readInt() == 0
                ? null
                : Bundle.CREATOR.createFromParcel(reply);
        reply.recycle();
        return result;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
