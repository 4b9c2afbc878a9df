package ir.dorravo.referrer.bazaar.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder contract of the Bazaar store's referrer provider service
 * (com.farsitel.bazaar.referrerprovider.ReferrerProviderService): the referrer of a package, and
 * the note that its install began.
 */
public interface ReferrerProviderService extends IInterface {
    String DESCRIPTOR = "com.farsitel.bazaar.referrerprovider.ReferrerProviderService";

    Bundle getReferrerBundle(String packageName) throws RemoteException;

    void notifyInstallBegin(String packageName, long installBeginTime) throws RemoteException;

    /** The service side: a binder that answers the two calls. */
    abstract class Stub extends Binder implements ReferrerProviderService {
        static final int TRANSACTION_GET_REFERRER_BUNDLE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_NOTIFY_INSTALL_BEGIN = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_GET_REFERRER_BUNDLE: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getReferrerBundle(data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_NOTIFY_INSTALL_BEGIN: {
                    data.enforceInterface(DESCRIPTOR);
                    notifyInstallBegin(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** The client side, for a binder of another process. */
        public static class Proxy implements ReferrerProviderService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getReferrerBundle(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_GET_REFERRER_BUNDLE, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyInstallBegin(String packageName, long installBeginTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeLong(installBeginTime);
                    remote.transact(TRANSACTION_NOTIFY_INSTALL_BEGIN, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
