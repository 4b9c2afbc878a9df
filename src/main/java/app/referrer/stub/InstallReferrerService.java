/*
 * Binder interface type for the install referrer service, with no declared methods.
 */
package app.referrer.stub;

import android.os.IInterface;

public interface InstallReferrerService extends IInterface {
}
