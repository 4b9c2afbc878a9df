/*
 * Holds an integer version and a byte array; the array reference is stored without copying.
 */
package keystore;

public final class AndroidKeyStoreLoader {
    public final int version;
    public final byte[] data;

    public AndroidKeyStoreLoader(int version, byte[] data) {
        super();
        this.version = version;
        this.data = data;
    }
}
