/*
 * Concrete ActivationStub adding nothing; all request and transact helpers are inherited.
 */
package authsupport;

import android.os.IBinder;

public final class ActivationProxyB extends ActivationStub {
    public ActivationProxyB(final IBinder binder, final String s, final int n) {
        super(binder, s, n);
    }
}
