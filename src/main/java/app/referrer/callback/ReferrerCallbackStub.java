/*
 * Abstract ReferrerListener base whose constructor passes null and 0 to ActivationBinderStub;
 * TRANSACTION_DESCRIPTOR is always 0.
 */
package app.referrer.callback;

import authsupport.ActivationBinderStub;

public abstract class ReferrerCallbackStub extends ActivationBinderStub implements ReferrerListener {
    public static final int TRANSACTION_DESCRIPTOR;

    static {
        TRANSACTION_DESCRIPTOR = 0;
    }

    protected ReferrerCallbackStub() {
        super(null, 0);
    }
}
