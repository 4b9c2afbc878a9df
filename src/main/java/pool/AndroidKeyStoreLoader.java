/*
 * Loader whose single load method returns an untyped Object; BiometricAuthCallback passes one to
 * Handler2.
 */
package pool;

public interface AndroidKeyStoreLoader {
    Object load();
}
