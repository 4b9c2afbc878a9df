/*
 * Passes a remote binder, descriptor and int to ActivationStub unchanged and adds no methods.
 */
package app.referrer.callback;

import android.os.IBinder;

import authsupport.ActivationStub;

public final class ReferrerCallbackProxy extends ActivationStub implements ReferrerListener {
    public ReferrerCallbackProxy(IBinder remote, String descriptor, int stub) {
        super(remote, descriptor, stub);
    }

}
