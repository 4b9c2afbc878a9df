/*
 * The calling side of a Binder interface, holding the remote IBinder and its descriptor. A caller
 * gets a parcel from obtainRequest or obtainRequestByVersion, which writes the interface token,
 * then writes its arguments. It then passes that parcel and a transaction code to a transact
 * helper, which takes ownership of it and recycles it. transactReply returns the reply to the
 * caller. The void helpers recycle it themselves, and three of them let RemoteException escape
 * undeclared.
 */
package authsupport;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActivationStub implements IInterface {
    public final IBinder binder;
    public final String descriptor;
    /**
     * Fixed at construction; selects the branch in asBinder and the two request builders.
     */
    public final int version;
    
    public ActivationStub(final IBinder binder, final String s, final int version) {
        super();
        this.version = version;
        this.binder = binder;
        this.descriptor = s;
    }

    /**
     * Flag 0 makes the call synchronous, so the reply is filled when transact returns;
     * readException rethrows any exception the remote side wrote. On success the caller owns the
     * returned reply and must recycle it. On a RuntimeException the reply is recycled before
     * rethrowing. The request parcel is recycled on every path.
     */
    public Parcel transactReply(final Parcel parcel, final int n) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(n, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (final RuntimeException ex) {
            obtain.recycle();
            throw ex;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Both parcels are recycled whether transact or readException succeeds or throws.
     */
    public void transactVoid(final Parcel parcel, final int n) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(n, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
    
    @Override
    public final IBinder asBinder() {
        switch (this.version) {
            default: {
                return this.binder;
            }
            case 3: {
                return this.binder;
            }
            case 2: {
                return this.binder;
            }
            case 0: {
                return this.binder;
            }
            case 1: {
                return this.binder;
            }
        }
    }

    /**
     * The token must be written before any argument, because the receiving side's enforceInterface
     * reads it first; the caller owns the parcel until handing it to a transact helper.
     */
    public Parcel obtainRequest() {
        Parcel obtain = null;
        switch (this.version) {
            default: {
                obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.descriptor);
                return obtain;
            }
            case 2: {
                obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.descriptor);
                return obtain;
            }
            case 3: {
                obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.descriptor);
                return obtain;
            }
        }
    }

    /**
     * Yields the same token-stamped parcel as obtainRequest.
     */
    public Parcel obtainRequestByVersion() {
        final int version = this.version;
        Parcel obtain = null;
        switch (version) {
            default: {
                obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.descriptor);
                break;
            }
            case 3: {
                obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.descriptor);
                break;
            }
            case 2: {
                obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.descriptor);
                break;
            }
        }
        return obtain;
    }

    /**
     * Same steps as transactVoid, but any RemoteException escapes through sneakyThrow, so callers
     * need no throws clause.
     */
    public void transactVoidOther(final Parcel parcel, final int n) {
        try {
            final Parcel obtain = Parcel.obtain();
            try {
                this.binder.transact(n, parcel, obtain, 0);
                obtain.readException();
            } finally {
                parcel.recycle();
                obtain.recycle();
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Identical to transactVoidOther.
     */
    public void transactVoidUnchecked(final Parcel parcel, final int n) {
        try {
            final Parcel obtain = Parcel.obtain();
            try {
                this.binder.transact(n, parcel, obtain, 0);
                obtain.readException();
            } finally {
                parcel.recycle();
                obtain.recycle();
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Identical to transactVoidOther.
     */
    public void transactVoidSafe(final Parcel parcel, final int n) {
        try {
            final Parcel obtain = Parcel.obtain();
            try {
                this.binder.transact(n, parcel, obtain, 0);
                obtain.readException();
            } finally {
                parcel.recycle();
                obtain.recycle();
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Lets a checked exception such as RemoteException escape methods that do not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
