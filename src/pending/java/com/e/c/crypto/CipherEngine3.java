/*
 * Block cipher engine whose key schedule is a TableCodec built once from the key. encryptBlock,
 * decryptBlock and close each pack their arguments and call processBlock with their own key
 * triple. processBlock turns that triple into a selector, and some cases simply call processBlock
 * again with a fixed triple. The working cases do three jobs. One reads two 64-bit halves from the
 * input, runs the schedule's decodeStream over a four-long block and writes two halves out. One
 * returns whether decodeStream succeeds on a fresh block. One wipes the schedule's keyState. Every
 * case also updates the shared static stepCounter and stepSeed.
 */
package com.e.c.crypto;

import com.e.c.crypto.Codec2;

public final class CipherEngine3 extends BlockCipher {

   // Flow counters, mixed on every dispatch.
   public static int stepCounter = 0;

   public static int stepSeed = 1;

   /**
    * Built in the constructor and read by every block case; the default case of processBlock wipes
    * its keyState array.
    */
   public final TableCodec keySchedule;

   public CipherEngine3(byte[] key) {
      this.keySchedule = new TableCodec(key);
   }

   @Override
   public final void encryptBlock(byte[] in, byte[] out) {
      // in and out are handed to processBlock as they are, with no length checks at this level.
      Object[] args = new Object[]{this, in, out};
      processBlock(args, 102479179, -102479178, System.identityHashCode(this));
   }

   @Override
   public final void decryptBlock(byte[] in, byte[] out) {
      Object[] args = new Object[]{this, in, out};
      processBlock(args, -1737508471, 1737508474, System.identityHashCode(this));
   }

   // Runs the operation selected by the three key arguments.
   public static Boolean processBlock(Object[] args, int a, int b, int c) {
      int aOrB = a | b;
      int notA = ~a;
      int notAOrNotC = notA | ~c;
      int neither = ~(c | aOrB);
      // A fixed combination of a, b and c; each caller's constant triple lands on one case.
      int selector = (~(notAOrNotC | b) | neither) * 502
            + ((~(~b | notA) | ~notAOrNotC | neither) * -502 + (aOrB * -502 + (b * 503 + a * 503)));
      // Only case 4 clears success and sets result, so every other case returns null, which
      // encryptBlock and decryptBlock ignore.
      boolean success = true;
      Boolean result = null;
      switch (selector) {
      case 1: {
         CipherEngine3 engine = (CipherEngine3) args[0];
         byte[] in = (byte[]) args[1];
         byte[] out = (byte[]) args[2];
         // stepCounter starts at 0, so a first pass gives step 67, which is odd, and takes the
         // else branch.
         int step = stepCounter + 67;
         stepSeed = step % 128;
         if (step % 2 == 0) {
            processBlock(new Object[]{engine, in, out}, -1170898748, 1170898750, System.identityHashCode(engine));
            int trap = 58 / 0;
         } else {
            processBlock(new Object[]{engine, in, out}, -1170898748, 1170898750, System.identityHashCode(engine));
         }
         break;
      }
      case 2: {
         Integer zeroOffset = 0;
         CipherEngine3 engine = (CipherEngine3) args[0];
         byte[] in = (byte[]) args[1];
         byte[] out = (byte[]) args[2];
         int step = stepSeed;
         int sum = (step & 0x42) + (step | 0x42);
         // sum is step + 66, and ~sum + 2·sum is sum - 1, so stepCounter becomes step + 65 mod
         // 128; stepSeed 1 gives 66.
         stepCounter = (~sum + (sum << 1)) % 128;
         // Slots 1 and 0 receive the input halves; after decodeStream has run over the block with
         // the key schedule, slots 3 and 2 are written to the output.
         long[] block = new long[4];
         try {
            // Input bytes at offset 0 fill block[1] and bytes at offset 8 fill block[0].
            block[1] = ((Long) ByteCodec.dispatch(new Object[]{in, zeroOffset}, -1247666019, 1247666025, 0)).longValue();
            block[0] = ((Long) ByteCodec.dispatch(new Object[]{in, 8}, -1247666019, 1247666025, 8)).longValue();
            TableCodec schedule = engine.keySchedule;
            Object[] codecArgs = {schedule, block};
            System.identityHashCode(schedule);
            TableCodec.decodeStream(codecArgs);
            // block[3] goes to out at offset 0 and block[2] at offset 8.
            ByteCodec.dispatch(new Object[]{out, zeroOffset, block[3]}, 840860619, -840860611, 0);
            long secondHalf = block[2];
            ByteCodec.dispatch(new Object[]{out, 8, secondHalf}, 840860619, -840860611, 8);
         } finally {
            // The block is passed to ArrayWiper.wipe in a finally, so the call runs whether or not
            // the decode or codec calls throw.
            ArrayWiper.wipe(new Object[]{block}, 1099167258, -1099167258, (int) System.currentTimeMillis());
         }
         stepCounter = (stepSeed + 119) % 128;
         break;
      }
      case 3: {
         CipherEngine3 engine = (CipherEngine3) args[0];
         byte[] in = (byte[]) args[1];
         byte[] out = (byte[]) args[2];
         int step = stepCounter;
         int mixed = ((step | 0x40) << 1) - (step ^ 0x40) - 1;
         stepSeed = mixed % 128;
         if (mixed % 2 == 0) {
            processBlock(new Object[]{engine, in, out}, -1170898748, 1170898750, System.identityHashCode(engine));
            throw null;
         }
         processBlock(new Object[]{engine, in, out}, -1170898748, 1170898750, System.identityHashCode(engine));
         break;
      }
      case 4: {
         CipherEngine3 engine = (CipherEngine3) args[0];
         int step = stepSeed;
         int either = step | 3;
         int doubled = either << 1;
         int negated = -(~(step & 3) & either);
         // The terms add up to step + 3; stepSeed 1 gives 4.
         int mixed = (doubled & negated) + (negated | doubled);
         stepCounter = mixed % 128;
         long[] block = new long[4];
         try {
            TableCodec schedule = engine.keySchedule;
            Object[] codecArgs = {schedule, block};
            System.identityHashCode(schedule);
            // A return of 0 leaves success true; any other value makes case 4 return false.
            if (TableCodec.decodeStream(codecArgs).intValue() == 0) {
               int next = stepSeed;
               int both = next & 0x1d;
               stepCounter = (both + (next ^ 0x1d | both)) % 128;
            } else {
               int next = stepSeed;
               int both = next & 0x25;
               int masked = next ^ 0x25 | both;
               stepCounter = (((both | masked) << 1) - (masked ^ both)) % 128;
               success = false;
            }
         } finally {
            ArrayWiper.wipe(new Object[]{block}, 1099167258, -1099167258, (int) System.currentTimeMillis());
         }
         int next = stepCounter;
         stepSeed = Codec2.apply(next & 0x60, next | 0x60, -1, 128);
         result = success;
         break;
      }
      default: {
         Object[] wipeArgs = new Object[1];
         CipherEngine3 engine = (CipherEngine3) args[0];
         stepSeed = (stepCounter + 37) % 128;
         // Hands the schedule's keyState array, not a copy taken here, to ArrayWiper.wipe.
         wipeArgs[0] = engine.keySchedule.keyState;
         ArrayWiper.wipe(wipeArgs, 1099167258, -1099167258, (int) System.currentTimeMillis());
         int next = stepSeed;
         // (next & 15) + (next | 15) is next + 15.
         stepCounter = ((next & 0xf) + (next | 0xf)) % 128;
         break;
      }
      }
      return result;
   }

   @Override
   public final void close() {
      Object[] args = new Object[]{this};
      processBlock(args, -1997300684, 1997300684, System.identityHashCode(this));
   }
}
