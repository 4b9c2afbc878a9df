/*
 * Binder interface that declares nothing beyond what IInterface already requires.
 */
package app.referrer.callback;

import android.os.IInterface;

public interface ReferrerListener extends IInterface {
}
