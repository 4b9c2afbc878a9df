/*
 * Holds one target object and either compares another object with it by identity or passes it to
 * ByteArrayWiper.wipe. Both actions run in the static dispatch, chosen by the sum of selector and
 * offset. close() always takes the wipe path. Every path updates the shared static counters modulo
 * 128, and some parities end the call with a NullPointerException or an ArithmeticException
 * instead of returning.
 */
package com.e.c.crypto;

public final class ObjectMatcher implements Resource {
   // Rolling values whose parity is checked on every call.
   public static int stateIndex;
   public static int counter = 51;
   /**
    * Object read by dispatch: compared by reference on one path, handed to ByteArrayWiper.wipe on
    * the other.
    */
   public final Object target;

   public ObjectMatcher(Object target) {
      this.target = target;
   }

   @Override
   public final void close() {
      // -438266123 + 438266124 sums to 1, so close always takes the wipe branch; dispatch never
      // reads the seed.
      dispatch(new Object[]{this}, -438266123, 438266124, System.identityHashCode(this));
   }

   // selector + offset of 1 wipes the held array; any other value compares args[1] with the target by identity.
   public static Boolean dispatch(Object[] args, int selector, int offset, int seed) {
      Boolean result = null;
      if (selector + offset != 1) {
         // This path needs args[1]; close supplies only args[0].
         ObjectMatcher self = (ObjectMatcher) args[0];
         Object other = args[1];
         int base = stateIndex;
         int next = base + 45;
         int reduced = next % 128;
         counter = reduced;
         // Example: stateIndex 0 gives next 45, odd, so the comparison runs; stateIndex 1 gives 46
         // and the call throws a NullPointerException.
         if (next % 2 == 0) {
            throw null;
         }
         // Reference equality, so a distinct array with equal contents yields FALSE.
         if (self.target == other) {
            reduced += 87;
            stateIndex = reduced % 128;
            if (reduced % 2 != 0) {
               throw null;
            }
            result = Boolean.TRUE;
         } else {
            counter = (base + 83) % 128;
            result = Boolean.FALSE;
         }
      } else {
         ObjectMatcher self = (ObjectMatcher) args[0];
         int base = stateIndex;
         int next = base + 113;
         int reduced = next % 128;
         counter = reduced;
         if (next % 2 == 0) {
            throw null;
         }
         Object held = self.target;
         // Types are tested in the order byte[][], byte[], char[], int[], long[]; each calls wipe
         // with its own selector sum (4, 1, 2, 5, 0); null or any other type wipes nothing.
         if (held instanceof byte[][]) {
            reduced += 71;
            stateIndex = reduced % 128;
            ByteArrayWiper.wipe(new Object[]{(byte[][]) held}, 1487654343, -1487654339, (int) System.currentTimeMillis());
            if (reduced % 2 != 0) {
               throw null;
            }
         } else {
            int trapValue;
            if (held instanceof byte[]) {
               counter = (base + 123) % 128;
               ByteArrayWiper.wipe(new Object[]{(byte[]) held}, -1821864722, 1821864723, (int) System.currentTimeMillis());
               int after = counter + 63;
               stateIndex = after % 128;
               // An even sum returns null here; an odd one falls through to the division below.
               if (after % 2 == 0) {
                  return result;
               }
               trapValue = 57;
            } else {
               if (held instanceof char[]) {
                  int after = base + 43;
                  counter = after % 128;
                  ByteArrayWiper.wipe(new Object[]{(char[]) held}, 1570732839, -1570732837, (int) System.currentTimeMillis());
                  if (after % 2 == 0) {
                     throw null;
                  }
                  int last = counter + 83;
                  stateIndex = last % 128;
                  if (last % 2 != 0) {
                     throw null;
                  }
                  return result;
               }
               if (!(held instanceof int[])) {
                  if (held instanceof long[]) {
                     reduced += 71;
                     stateIndex = reduced % 128;
                     ByteArrayWiper.wipe(new Object[]{(long[]) held}, 1099167258, -1099167258, (int) System.currentTimeMillis());
                     if (reduced % 2 != 0) {
                        throw null;
                     }
                     return result;
                  }
                  // Reached for null or an unsupported type: nothing is wiped and the result stays
                  // null.
                  int after = reduced + 5;
                  stateIndex = after % 128;
                  if (after % 2 != 0) {
                     throw null;
                  }
                  return result;
               }
               int after = reduced + 67;
               stateIndex = after % 128;
               ByteArrayWiper.wipe(new Object[]{(int[]) held}, -779100846, 779100851, (int) System.currentTimeMillis());
               if (after % 2 == 0) {
                  return result;
               }
               trapValue = 76;
            }
            // Reached only from the byte[] and int[] paths with an odd sum; integer division by
            // zero throws ArithmeticException.
            int trap = trapValue / 0;
         }
      }
      return result;
   }
}
