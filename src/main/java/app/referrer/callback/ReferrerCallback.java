/*
 * Binder interface with two callbacks, one for success and one for failure.
 */
package app.referrer.callback;

import android.os.IInterface;

public interface ReferrerCallback extends IInterface {
    void onSuccess();

    void onFailure();
}
