/*
 * Turns the stored deriveKey into key bytes, either by padding it or by hashing it. A key of the
 * length selected by the counter parity is copied to 16 bytes with a final byte of 1. Any other
 * key is run through a Hashers session created from the template: the whole key, then its bit
 * length, then a digest read. The session is closed whether hashing succeeds or fails.
 */
package com.e.c.crypto;

import java.util.Arrays;

public final class KeyDeriver implements ByteTransform {
   // Rolling values whose parity is checked on every call.
   public static int stateIndex;
   public static int counter = 1;
   /**
    * Input key bytes; it is read but never modified.
    */
   public byte[] deriveKey;

   // A 12-byte key is padded to 16 bytes ending in 1; other keys are fed to the hasher with their bit length.
   @Override
   public final byte[] transform(Hasher template) {
      int next = stateIndex + 123;
      int reduced = next % 128;
      counter = reduced;
      byte[] derived;
      // The padded length depends on parity: stateIndex 0 gives next 123, odd, so only 12-byte
      // keys are padded; stateIndex 1 gives 124, even, so only 8-byte keys are.
      if (next % 2 == 0 ? deriveKey.length == 8 : deriveKey.length == 12) {
         stateIndex = (reduced + 29) % 128;
         // copyOf zero-fills the bytes past the original length before byte 15 is set to 1.
         derived = Arrays.copyOf(deriveKey, 16);
         derived[15] = 1;
         counter = (stateIndex + 107) % 128;
      } else {
         Hashers session = new Hashers(template);
         try {
            byte[] key = deriveKey;
            int length = key.length;
            // Sum 0 feeds bytes 0 through length of the key into the session.
            Hashers.dispatch(new Object[]{session, key, 0, length}, -539889693, 539889693, 0);
            // The shift is done in int and then widened; for example, a 32-byte key gives 256.
            long bitLength = deriveKey.length << 3;
            // Sum 6 passes 0L and the bit length; sum 4 on the next line returns the digest bytes.
            Hashers.dispatch(new Object[]{session, 0L, bitLength}, -550192234, 550192240, System.identityHashCode(session));
            derived = (byte[]) Hashers.dispatch(new Object[]{session}, 1120235527, -1120235523, System.identityHashCode(session));
         } catch (Throwable e) {
            try {
               // Sum 2 closes the session; a failure there is suppressed onto the original error.
               Hashers.dispatch(new Object[]{session}, 27373772, -27373770, System.identityHashCode(session));
            } catch (Throwable closeError) {
               e.addSuppressed(closeError);
               throw e;
            }
            counter = (stateIndex + 15) % 128;
            throw e;
         }
         Hashers.dispatch(new Object[]{session}, 27373772, -27373770, System.identityHashCode(session));
         counter = (stateIndex + 75) % 128;
      }
      int last = counter + 77;
      stateIndex = last % 128;
      // An odd sum throws a NullPointerException instead of returning the derived bytes.
      if (last % 2 != 0) {
         throw null;
      }
      return derived;
   }
}
