/*
 * Abstract block cipher with a pair of long-to-long mixing methods, plus a static factory that
 * wraps a cipher in a BlockCipher2. runOperation computes a selector from three ints and switches
 * on it. Leaf cases build a CipherWrapper, a Slice or a Wrapper directly. The other cases turn a
 * mode number or an 8-byte IV into a seed and call runOperation again with a new key triple, using
 * the cipher's identity hash as c. Every case also rewrites the shared static counters opCounter
 * and EMPTY, and some branches test their parity, so behaviour depends on earlier calls.
 */
package com.e.c.crypto;

public abstract class BlockCipherBase implements Resource {

   // Flow counters, mixed on every dispatch.
   public static int opCounter = 0;

   public static int EMPTY = 1;

   public abstract long mixForward(long value);

   public abstract long mixBackward(long value);

   // Builds the wrapper selected by the three key arguments.
   public static BlockCipher2 runOperation(Object[] args, int a, int b, int c) {
      int notA = ~a;
      int notC = ~c;
      int notB = ~b;
      int aOrNotC = a | notC;
      Long zeroSeed = 0L;
      Integer zeroOffset = 0;
      BlockCipher2 result;
      // The case number is a fixed integer combination of bitwise terms of a, b and c, so each
      // constant triple passed by a caller reaches exactly one case.
      switch ((~aOrNotC | (~(b | notA) | ~(c | notB))) * 904
            + ((~(aOrNotC | b) | ~(notA | notB | c)) * 904 + ((~(notA | c) | ~(notC | b)) * -1808 + (b * -903 + a * 905)))) {
      case 1: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         int mode = ((Number) args[1]).intValue();
         // With EMPTY at its starting value 1, step is 38 and opCounter becomes 38; 38 is even, so
         // mode is masked with 0xf0, and a mode of 0x20 gives 32.
         int step = EMPTY + 37;
         opCounter = step % 128;
         int masked;
         if (step % 2 != 0) {
            masked = mode & 0x548f;
         } else {
            masked = mode & 0xf0;
         }
         // Only masked values 0, 16 and 32 lead to a wrapper, each through its own recursive key
         // triple; any other value throws IllegalArgumentException.
         if (masked == 0) {
            result = runOperation(new Object[]{cipher}, 320146582, -320146582, System.identityHashCode(cipher));
            int next = opCounter;
            // (x ^ k) + ((x & k) << 1) equals x + k, so mixed is next + 11; the same
            // add-through-bits form recurs in every case.
            int mixed = (next ^ 0xb) + ((next & 0xb) << 1);
            EMPTY = mixed % 128;
            if (mixed % 2 == 0) {
               throw null;
            }
         } else if (masked == 16) {
            result = runOperation(new Object[]{cipher}, 938771847, -938771845, System.identityHashCode(cipher));
            int next = opCounter;
            int mixed = ((next ^ 0x3f | next & 0x3f) << 1) - (~next & 0x3f | next & ~0x3f);
            EMPTY = mixed % 128;
            if (mixed % 2 == 0) {
               int trap = 3 / 0;
            }
         } else if (masked == 32) {
            result = runOperation(new Object[]{cipher}, -281120191, 281120195, System.identityHashCode(cipher));
            int next = EMPTY + 63;
            opCounter = next % 128;
            if (next % 2 != 0) {
               throw null;
            }
         } else {
            throw new IllegalArgumentException();
         }
         break;
      }
      case 2: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         // Passes the cipher on with a seed of 0L.
         Object[] nextArgs = new Object[]{cipher, zeroSeed};
         int step = opCounter;
         EMPTY = ((step ^ 0x3b) + ((step & 0x3b) << 1)) % 128;
         result = runOperation(nextArgs, 1323370906, -1323370900, System.identityHashCode(cipher));
         int next = opCounter;
         int doubled = ((next | 0x2c) << 1) - (next ^ 0x2c);
         // doubled is next + 44 and ~d + 2d is d - 1, so mixed is next + 43; next 0 gives 43,
         // which is odd, so the check below does not fire.
         int mixed = ~doubled + (doubled << 1);
         EMPTY = mixed % 128;
         if (mixed % 2 == 0) {
            int trap = 35 / 0;
         }
         break;
      }
      case 3: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         long seed = ((Number) args[1]).longValue();
         // Leaf case: the seed in args[1] may be any Number and is read as a long.
         result = new CipherWrapper(cipher, seed, cipher);
         int step = opCounter;
         int low = step ^ 0x15;
         int high = -(-((step & 0x15) << 1));
         EMPTY = ((low ^ high) + ((high & low) << 1)) % 128;
         break;
      }
      case 4: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         Object[] nextArgs = new Object[]{cipher, zeroSeed};
         int step = EMPTY;
         int both = step & 0x77;
         int either = step | 0x77;
         opCounter = (((both | either) << 1) - (either ^ both)) % 128;
         result = runOperation(nextArgs, -1446943554, 1446943557, System.identityHashCode(cipher));
         int next = opCounter;
         int low = next ^ 0x55;
         int high = (next & 0x55) << 1;
         int mixed = (low ^ high) + ((high & low) << 1);
         EMPTY = mixed % 128;
         if (mixed % 2 == 0) {
            int trap = 5 / 0;
         }
         break;
      }
      case 5: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         byte[] iv = (byte[]) args[1];
         int step = EMPTY;
         int mixed = (((step | 0x29) << 1) - (step ^ 0x29)) % 128;
         opCounter = mixed;
         // A null IV means seed 0; both arms of the ternary make the same call, so the parity test
         // only affects EMPTY.
         if (iv == null) {
            int next = (mixed ^ 0x6d) - ~((mixed & 0x6d) << 1) - 1;
            EMPTY = next % 128;
            result = next % 2 == 0
                  ? runOperation(new Object[]{cipher, zeroSeed}, 1323370906, -1323370900, System.identityHashCode(cipher))
                  : runOperation(new Object[]{cipher, zeroSeed}, 1323370906, -1323370900, System.identityHashCode(cipher));
            break;
         }
         // A non-null IV must be exactly 8 bytes; ByteCodec decodes it from offset 0 into the long
         // seed for the recursive call.
         if (iv.length != 8) {
            throw new InvalidBlockLengthException();
         }
         result = runOperation(new Object[]{cipher,
               ((Long) ByteCodec.dispatch(new Object[]{iv, zeroOffset}, -1247666019, 1247666025, 0)).longValue()},
               -1446943554, 1446943557, System.identityHashCode(cipher));
         int next = EMPTY;
         int both = next & 0x49;
         // both plus (next | 0x49) equals next + 73, e.g. next 2 gives 75.
         int sum = both + (next ^ 0x49 | both);
         opCounter = sum % 128;
         if (sum % 2 != 0) {
            throw null;
         }
         break;
      }
      case 6: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         long seed = ((Number) args[1]).longValue();
         result = new Slice(cipher, seed, cipher);
         int step = EMPTY;
         int doubled = (step | 0x67) << 1;
         int negated = -(step ^ 0x67);
         // doubled + negated is 2(step | 0x67) - (step ^ 0x67), i.e. step + 103.
         opCounter = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
         break;
      }
      case 7: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         byte[] iv = (byte[]) args[1];
         int step = opCounter;
         int both = step & 0x15;
         int either = step ^ 0x15 | both;
         int sum = (both ^ either) + ((either & both) << 1);
         int reduced = sum % 128;
         EMPTY = reduced;
         if (sum % 2 == 0) {
            throw null;
         }
         if (iv == null) {
            int next = (reduced ^ 0x65) + ((reduced & 0x65) << 1);
            opCounter = next % 128;
            // Unlike case 5, a null IV here gives seed 1L when next is odd and 0L when even;
            // reduced 21 gives next 122, so the seed is 0L.
            result = next % 2 != 0
                  ? runOperation(new Object[]{cipher, Long.valueOf(1L)}, 1323370906, -1323370900, System.identityHashCode(cipher))
                  : runOperation(new Object[]{cipher, zeroSeed}, 1323370906, -1323370900, System.identityHashCode(cipher));
            break;
         }
         if (iv.length != 8) {
            throw new InvalidBlockLengthException();
         }
         result = runOperation(new Object[]{cipher,
               ((Long) ByteCodec.dispatch(new Object[]{iv, zeroOffset}, -1247666019, 1247666025, 0)).longValue()},
               1323370906, -1323370900, System.identityHashCode(cipher));
         int next = opCounter + 107;
         EMPTY = next % 128;
         if (next % 2 == 0) {
            throw null;
         }
         break;
      }
      default: {
         BlockCipherBase cipher = (BlockCipherBase) args[0];
         // Any selector not matched above wraps the cipher with no seed.
         result = new Wrapper(cipher, cipher);
         int step = EMPTY;
         int both = step & 0x7b;
         // Works out to step + 123.
         int mixed = ((step ^ 0x7b | both) << 1) - ((step | 0x7b) & ~both);
         opCounter = mixed % 128;
         if (mixed % 2 != 0) {
            int trap = 52 / 0;
         }
         break;
      }
      }
      return result;
   }
}
