/*
 * The receiving side of a Binder interface. The constructor registers the object as the local
 * implementation of the given descriptor. onTransact then sends each incoming call to one handler,
 * chosen by the version fixed at construction. Version 0 goes to handleCodeB, 2 to handleCodeA and
 * 1 to handleParcel. Versions 3, 4 and any other value go to handleCodeDefault. Subclasses supply
 * the three abstract handlers.
 */
package authsupport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActivationBinderStub extends Binder implements IInterface {
    /**
     * Chooses the handler in onTransact; being final, an instance routes every call to the same
     * handler.
     */
    public final int version;
    
    public ActivationBinderStub(final String interfaceDescriptor, final int version) {
        super();
        // After attachInterface, queryLocalInterface with this descriptor returns this object, and
        // getInterfaceDescriptor returns the descriptor used by enforceInterface below.
        this.attachInterface(this, interfaceDescriptor);
        this.version = version;
    }

    public abstract boolean handleCodeA(final int n, final Parcel parcel, final Parcel parcel2);

    public abstract boolean handleCodeB(final int n, final Parcel parcel, final Parcel parcel2);
    
    /**
     * Fallback for versions 3, 4 and unlisted values; returning false reports the code as not
     * handled.
     */
    public boolean handleCodeDefault(final int n, final Parcel parcel, final Parcel parcel2) throws RemoteException {
        return false;
    }
    
    /**
     * Unlike the other handlers it gets the data parcel before the code and no reply parcel.
     */
    public abstract boolean handleParcel(final Parcel parcel, final int n);

    @Override
    public final IBinder asBinder() {
        // The local implementation is its own binder.
        switch (this.version) {
            default: {
                return (IBinder)this;
            }
        }
    }

    // Codes above LAST_CALL_TRANSACTION are left to Binder's own handling first.
    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        switch (this.version) {
            default: {
                // For codes up to 0x00FFFFFF, enforceInterface reads the caller's interface token
                // and throws SecurityException if it is not this descriptor. For higher codes, the
                // handler still runs if super returns false, with no token check.
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                }
                else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.handleCodeDefault(n, parcel, parcel2);
            }
            // Version 4 routes like the default branch.
            case 4: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                }
                else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.handleCodeDefault(n, parcel, parcel2);
            }
            // Version 1 example: code 5 checks the token, then calls handleParcel(data, 5).
            case 1: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                }
                else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.handleParcel(parcel, n);
            }
            case 3: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                }
                else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.handleCodeDefault(n, parcel, parcel2);
            }
            // Version 2 passes code, data and reply to handleCodeA.
            case 2: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                }
                else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.handleCodeA(n, parcel, parcel2);
            }
            // Version 0 passes code, data and reply to handleCodeB.
            case 0: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                }
                else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.handleCodeB(n, parcel, parcel2);
            }
        }
    }
}
