package app.referrer.callback;

import android.os.IBinder;

import app.referrer.binder.TaskStateHolder;

/**
 * Proxy side of the referrer listener; all binder state lives in TaskStateHolder.
 */
public final class ReferrerCallbackProxy extends TaskStateHolder implements ReferrerListener {
    public ReferrerCallbackProxy(IBinder remote, String descriptor, int stub) {
        super(remote, descriptor, stub);
    }

}
