/*
 * Stand-in for Google Play services auth's work-account service proxy, which the registry does not serve.
 * Plain: keeps the remote binder and sends nothing.
 */
package workaccount;

import android.os.IBinder;

public class WorkAccountServiceProxy implements WorkAccountInterface {
    private final IBinder remote;

    public WorkAccountServiceProxy(IBinder remote, String descriptor, int version) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
