/*
 * ByteCursor over a byte array whose testFlag override always throws DecodeException 769, whatever
 * the cursor state.
 */
package crypto;

import com.e.c.crypto.ByteCursor;
import com.e.c.crypto.DecodeException;

public final class ElementReader extends ByteCursor {
   
    public ElementReader(byte[] data) {
      super(data);
       
   }

    @Override
    public final void testFlag() {
      throw new DecodeException(769);
       
   }
}
