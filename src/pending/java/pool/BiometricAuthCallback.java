/*
 * Builds a Handler2 over a new synchronized pool, passing the creator, the shared static EMPTY
 * coroutine and the constant 8.
 */
package pool;

import androidx.core.util.Pools;
import coroutine.ActivationCodeCoroutine;
import handler.Handler2;

public abstract class BiometricAuthCallback {
  public static final ActivationCodeCoroutine EMPTY = new ActivationCodeCoroutine(7, (byte) 0);

  public static Handler2 create(int maxSize, AndroidKeyStoreLoader creator) {
    // SynchronizedPool rejects a maxSize of zero or less with IllegalArgumentException.
    Pools.SynchronizedPool syncPool = new Pools.SynchronizedPool<>(maxSize);
    ActivationCodeCoroutine empty = EMPTY;
    return new Handler2(syncPool, creator, empty, 8);
  }
}
