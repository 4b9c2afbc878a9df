/*
 * A Codec2 that seals and decodes byte arrays by opening a stream over its engine and running a
 * CipherSpecs operation on it. wrap derives a new stream from a key, and close shuts the stream
 * that wrap derives from. Each public method packs its arguments into an array and calls the
 * static dispatch, which picks the operation from selector plus offset. Streams opened for seal or
 * decode are closed on every exit, and the shared static counters are updated on each call.
 */
package com.e.c.crypto;

import arith.Mixer;

import counter.CounterMath;

import java.io.Closeable;

public final class BlockCipherEngine implements Codec2 {
   // Rolling values whose parity is checked on every call.
   public static int stateIndex;
   public static int counter = 1;
   /**
    * Codec passed both to per-call stream wrapping and to the stream built from a derived key.
    */
   public BaseBlockCodec engine;
   /**
    * Closed by close() and used as the source of derive(key) in wrap.
    */
   public CipherStreams.CipherStream streamA;
   /**
    * Stream whose wrap(engine) opens a new Closeable for each seal or decode call.
    */
   public CipherStreams.CipherStream close;

   @Override
   public final byte[] decode(byte[] bytes) {
      // 717694123 - 717694123 sums to 0, which falls to the default branch, decode.
      return (byte[]) dispatch(new Object[]{this, bytes}, 717694123, -717694123, System.identityHashCode(this));
   }

   @Override
   public final byte[] seal(byte[] bytes) {
      return (byte[]) dispatch(new Object[]{this, bytes}, -872122499, 872122502, System.identityHashCode(this));
   }

   @Override
   public final Codec2 wrap(byte[] key) {
      return (Codec2) dispatch(new Object[]{this, key}, -412629173, 412629175, System.identityHashCode(this));
   }

   @Override
   public final void close() {
      dispatch(new Object[]{this}, 1243632974, -1243632973, System.identityHashCode(this));
   }

   // Runs the operation chosen by selector + offset: 1 closes, 2 wraps a key, 3 seals, anything else decodes.
   public static Object dispatch(Object[] args, int selector, int offset, int seed) {
      try {
         Object result = null;
         switch (selector + offset) {
            case 1: {
               BlockCipherEngine self = (BlockCipherEngine) args[0];
               int next = stateIndex + 81;
               counter = next % 128;
               // Both branches close streamA; for example, stateIndex 1 gives 82, even, so the
               // call then throws a NullPointerException.
               if (next % 2 == 0) {
                  self.streamA.close();
                  throw null;
               }
               self.streamA.close();
               counter = (stateIndex + 115) % 128;
               break;
            }
            case 2: {
               Object[] streamArgs = new Object[2];
               BlockCipherEngine self = (BlockCipherEngine) args[0];
               byte[] key = (byte[]) args[1];
               counter = (stateIndex + 21) % 128;
               CipherStreams.CipherStream derived = self.streamA.derive(key);
               streamArgs[0] = derived;
               streamArgs[1] = self.engine;
               // The derived stream and engine go to CipherStream.dispatch with sum 1; its return
               // value becomes the new Codec2.
               result = CipherStreams.CipherStream.dispatch(streamArgs, 1066474799, -1066474798, System.identityHashCode(derived));
               int next = counter + 79;
               stateIndex = next % 128;
               // An odd sum throws ArithmeticException after the new codec is built, so wrap fails
               // without returning it.
               if (next % 2 != 0) {
                  int trap = 94 / 0;
               }
               break;
            }
            case 3: {
               BlockCipherEngine self = (BlockCipherEngine) args[0];
               byte[] bytes = (byte[]) args[1];
               stateIndex = (counter + 121) % 128;
               // This call owns the opened stream and closes it on both the normal and the failure
               // exit.
               Closeable stream = self.close.wrap(self.engine);
               try {
                  int length = bytes.length;
                  // Sum 0 selects the CipherSpecs operation used for sealing, while decode passes
                  // sum 2; the length is sent both as an argument and as the seed.
                  result = (byte[]) CipherSpecs.dispatch(new Object[]{stream, bytes, length}, -627445251, 627445251, length);
               } catch (Throwable e) {
                  // A failure while closing is attached as suppressed, so the original error is
                  // the one that propagates.
                  try {
                     stream.close();
                  } catch (Throwable closeError) {
                     e.addSuppressed(closeError);
                     throw e;
                  }
                  counter = (stateIndex + 59) % 128;
                  throw e;
               }
               stream.close();
               counter = (stateIndex + 37) % 128;
               break;
            }
            default: {
               BlockCipherEngine self = (BlockCipherEngine) args[0];
               byte[] bytes = (byte[]) args[1];
               int next = stateIndex + 115;
               counter = next % 128;
               Closeable stream = self.close.wrap(self.engine);
               try {
                  int length = bytes.length;
                  Object decoded = CipherSpecs.dispatch(new Object[]{stream, bytes, length}, 1200923849, -1200923847, length);
                  // The decoded bytes are kept only for an odd sum; for example, stateIndex 0
                  // gives 115, odd, so the result is returned.
                  if (next % 2 != 0) {
                     result = (byte[]) decoded;
                  }
               } catch (Throwable e) {
                  try {
                     stream.close();
                  } catch (Throwable closeError) {
                     e.addSuppressed(closeError);
                     throw e;
                  }
                  stateIndex = CounterMath.Mixer.mix(counter & 0x1d, ~(counter | 0x1d), 1, 128);
                  throw e;
               }
               stream.close();
               // With an even sum, the stream is already closed and the call ends with a
               // NullPointerException.
               if (next % 2 == 0) {
                  throw null;
               }
               break;
            }
         }
         return result;
      } catch (Throwable thrown) {
         // Every Throwable, including these traps and stream failures, leaves dispatch here
         // unwrapped.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions such as IOException from close() without wrapping them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
