/*
 * Byte-array source that checks bounds before a read: require(4) with only 3 bytes remaining
 * throws DecodeException 769.
 */
package crypto;

import com.app.codec.core.ByteSource;
import com.e.c.crypto.DecodeException;

public final class BoundedArraySource extends ByteSource.ArraySource {

    @Override
    public final void require(int count) {
      if (this.remaining() < count) {
        throw new DecodeException(769);
      }
    }

    public BoundedArraySource(byte[] data) {
      super(data);
    }
}
