/*
 * Applies count-valued byte padding. transform copies a block into an output buffer and fills the
 * rest with the pad count. checksum checks that padding and returns the length without it. mixLong
 * writes the same kind of padding into the low bytes of a long. All three public methods go
 * through the static dispatch, whose case must match the layout of the argument array it casts.
 * Every branch updates the static phase and cursor counters, which are reduced modulo 128 and
 * shared by all instances; the parity of values derived from them picks between alternative steps.
 */
package com.e.c.crypto;

import counter.CounterMath;

import java.util.Arrays;

public final class ByteCodec2 extends BaseBlockCodec {

  /**
   * Shared counters written on each dispatch; instances do not own separate copies.
   */
  public static int phase = 1;
  public static int cursor;

  public ByteCodec2() {}

  public ByteCodec2(int seedSoftRef) {}

  // Routes to padding (transform), pad stripping (checksum) or long mixing (mixLong);
  // the branch is selected from the key pair each caller passes.
  public static Number dispatch(Object[] args, int d, int c, int a) {
    // The key pair and a fold into one case number; each case casts args by position, so the
    // caller's array layout has to match the case it reaches.
    int am = ~d;
    int go = ~c;
    int both = ~(am | go);
    int selector = both * 576
        + ((~(d | (~a | go)) | ~(c | am)) * 576 + ((~(go | a) | both) * 576 + (c * -575 + d * -575)));
    Number out;
    switch (selector) {
      case 1: {
        ByteCodec2 self = ((ByteCodec2) args[0]);
        long v = ((Number) args[1]).longValue();
        int shiftBits = ((Number) args[2]).intValue();
        int r11 = cursor;
        int r12 = r11 & 111;
        int r13 = (-(-(r11 | 111)));
        int r14 = (((r12 | r13) << 1) - (r12 ^ r13));
        int r15 = r14 % 128;
        phase = r15;
        if ((r14 % 2) == 0) throw null;
        // A negative shift count returns 0 and leaves v unused.
        if (shiftBits < 0) {
          int r16 = r11 & 123;
          int r17 = (-(-(r11 ^ 123 | r16)));
          phase = (((r16 & r17) + (r16 | r17)) % 128);
          out = 0L;
        } else {
          int r18 = (-shiftBits) & 8;
          int r19 = (-(-((-shiftBits) ^ 8 | r18)));
          // n works out to ((-s)&8) + ((-s)|8) = 8 - shiftBits, the number of low bytes to pad:
          // shiftBits 3 gives n 5, and shiftBits of 8 or more skips padding and returns v
          // unchanged.
          long n = (r18 ^ r19) + ((r19 & r18) << 1);
          if (n > 0L) {
            int r1A = (r15 & 78) + (r15 | 78);
            int r1B = ~r1A + (r1A << 1);
            cursor = r1B % 128;
            if (r1B % 2 != 0) {
              v %= -1L >> (int) (n << 2);
            } else {
              // Clears the low n bytes before they are refilled, e.g. n 5 zeroes the low 40 bits.
              v &= -1L << (int) (n << 3);
            }
            int k = 0;
            while (k < n) {
              int r1C = -2 - ~(cursor + 58);
              int r1D = r1C % 128;
              phase = r1D;
              if (r1C % 2 == 0) {
                v /= n >>> (k >> 2);
                k = (k ^ 27) + ((k & 27) << 1);
              } else {
                // Writes n into byte k; the two k lines below reduce to k + 11 - 10, so k steps by
                // one and bytes 0 to n-1 each end up holding n.
                v |= n << (k << 3);
                int r1E = ((k | 11) << 1) - (k ^ 11);
                k = (r1E ^ 0xfffffff6) + ((r1E & ~9) << 1);
              }
              int r20 = r1D & 69;
              int r21 = r1D ^ 69 | r20;
              // cursor becomes (phase + 69) % 128.
              cursor = ((r20 & r21) + (r20 | r21)) % 128;
            }
          }
          phase = ((cursor + 101) % 128);
          out = v;
        }
        break;
      }
      case 2: {
        ByteCodec2 self = ((ByteCodec2) args[0]);
        byte[] input = ((byte[]) args[1]);
        int s = phase;
        int r22 = s & 27;
        cursor = ((r22 + (s ^ 27 | r22)) % 128);
        // The last byte is read as an unsigned pad count; the case returns the length without
        // padding when every pad byte matches, otherwise the full length.
        int n = input.length;
        if (n == 0) {
          int r23 = (s ^ 73) + ((s & 73) << 1);
          cursor = r23 % 128;
          if (r23 % 2 != 0) throw null;
          out = 0;
        } else {
          // last is n - 1.
          int last = -2 - ~n;
          byte key = input[last];
          int negPad = -(key & 0xff);
          int identityHash = System.identityHashCode(self);
          int r24 = negPad * -159;
          int r25 = n * -159;
          int r26 = r24 & r25;
          int r27 = ~negPad;
          int r28 = n & r27;
          int r29 = ((r24 | r25) & ~r26) + (r26 << 1) - ~((n ^ r27 | r28) * 160) - 1;
          int r2A = ~identityHash;
          int r2B = (identityHash | r2A) & r2A;
          int r2C = r27 & r2B | ~r2B & negPad;
          int r2D = r2B & negPad;
          int r2E = ~(r2D & r2C | r2C ^ r2D);
          int r2F = ~n;
          int r30 = r28 | negPad & r2F;
          int r31 = negPad & n;
          int r32 = ~(r30 & r31 | r30 ^ r31);
          int r33 = r2E & r32;
          int r34 = (r2E | r32) & ~r33;
          int r35 = -(-((r34 & r33 | r34 ^ r33) * -160));
          int r36 = (r29 ^ r35 | r29 & r35) << 1;
          int r37 = -(r35 & ~r29 | ~r35 & r29);
          int r38 = (r36 ^ r37) + ((r37 & r36) << 1);
          int r39 = r2F & r2A;
          int r3A = ~(r39 | (r2F | r2A) & ~r39);
          int r3B = negPad & r3A;
          int r3C = (r3A | negPad) & ~r3B;
          int r3D = -(-((r3C & r3B | r3C ^ r3B) * 160));
          int r3E = r38 ^ r3D;
          int r3F = (r3D & r38 | r3E) << 1;
          int r40 = -r3E;
          // The terms cancel bit by bit to n + negPad, so the identity hash has no effect and
          // dataLength is n minus the pad count, e.g. 8 bytes ending in 3 give 5.
          int dataLength = (r3F ^ r40) + ((r3F & r40) << 1);
          int r41;
          if (dataLength >= 0) {
            int r42 = cursor;
            int r43 = last & 81 | ~last & ~81;
            int r44 = (last & ~81) << 1;
            int r45 = (r43 ^ r44) + ((r44 & r43) << 1);
            int r46 = r45 ^ 81;
            int r47 = (r45 & 81) << 1;
            // The arithmetic reduces to last - 1, so the scan starts at n - 2, just before the
            // count byte.
            int idx = ((r46 | r47) << 1) - (r46 ^ r47);
            int r48 = r42 & 117;
            phase = CounterMath.Step2.advance(r48, ~-(-(r42 ^ 117 | r48)), 1, 128);
            while (true) {
              // Falling below dataLength means all pad bytes matched, so the stripped length is
              // returned straight from dispatch; with 8 bytes ending in 3, bytes 6 and 5 are
              // checked and 5 is returned, while a count of 0 returns n at once.
              if (idx < dataLength) {
                int r49 = cursor;
                int r4A = ((r49 | 92) << 1) - (r49 ^ 92);
                int r4B = ~r4A + (r4A << 1);
                phase = r4B % 128;
                if (r4B % 2 == 0) throw null;
                return dataLength;
              }
              int r4C = cursor;
              int r4D = r4C + 14;
              int r4E = ~r4D + (r4D << 1);
              int r4F = r4E % 128;
              phase = r4F;
              if (r4E % 2 == 0) {
                byte probe = input[idx];
                throw null;
              }
              // A mismatching byte stops stripping and the full length n is returned.
              if (input[idx] != key) {
                r41 = (r4F & 29) + (r4F | 29);
                break;
              }
              // Computes idx - 1.
              idx = ~idx + (idx << 1);
              int r50 = r4C & 19;
              int r51 = r4C ^ 19 | r50;
              phase = (((r50 | r51) << 1) - (r51 ^ r50)) % 128;
            }
          } else {
            // A pad count larger than n also keeps the full length.
            r41 = phase + 109;
          }
          cursor = r41 % 128;
          out = n;
        }
        break;
      }
      default: {
        ByteCodec2 self = ((ByteCodec2) args[0]);
        byte[] cb = ((byte[]) args[1]);
        int cBlockSize = ((Number) args[2]).intValue();
        int cOutputSize = ((Number) args[3]).intValue();
        byte[] cOutput = ((byte[]) args[4]);
        // Copies length bytes from input at offset into output and fills the remaining output
        // bytes with their count.
        int q = cursor;
        phase = ((-2 - ~(q + 86)) % 128);
        // A negative length copies nothing and returns 0 or 1, depending on the parity of a
        // cursor-derived value.
        if (cOutputSize < 0) {
          int r0 = (q & ~47) | (~q & 47);
          int r1 = (-(-((q & 47) << 1)));
          int r2 = (r0 & r1) + (r0 | r1);
          int r3 = ((r2 % 128));
          phase = r3;
          int r4 = (r2 % 2) == 0 ? 1 : 0;
          int r5 = r3 ^ 53;
          int r6 = (((r3 & 53) | r5) << 1);
          int r7 = (r6 - r5);
          cursor = ((r7 % 128));
          if ((r7 % 2) != 0) throw null;
          out = r4;
        } else {
          int rem = cOutput.length;
          int overlap = rem & (-cOutputSize);
          // (x & y) + (x | y) is x + y, so pad is output.length - length; 16 and 11 give 5, and
          // bytes 11 to 15 become 5.
          int pad = overlap + (rem ^ (-cOutputSize) | overlap);
          if (pad > 0) {
            phase = ((((q ^ 123) | (q & 123)) << 1) - ((~q & 123) | (q & ~123))) % 128;
            System.arraycopy(cb, cBlockSize, cOutput, 0, cOutputSize);
            // The byte cast wraps, so a count above 127 is stored as a negative byte.
            Arrays.fill(cOutput, cOutputSize, cOutput.length, (byte) (pad));
            int r5 = phase;
            int r6 = (r5 & 8) + (r5 | 8);
            cursor = ((~r6 + (r6 << 1)) % 128);
          } else {
            // When length is at least output.length, only output.length bytes are copied with no
            // padding, so input must hold that many bytes past offset.
            System.arraycopy(cb, cBlockSize, cOutput, 0, cOutput.length);
            int r7 = phase;
            int rA = r7 ^ 7;
            int rB = (-(-((r7 & 7) << 1)));
            cursor = (((rA | rB) << 1) - (rB ^ rA)) % 128;
          }
          // Both copy paths return the output length.
          out = cOutput.length;
          int r8 = cursor;
          int rC = r8 & 47;
          int rD = (-(-(r8 ^ 47 | rC)));
          int rE = (rC & rD) + (rD | rC);
          phase = ((rE % 128));
          if (rE % 2 == 0) {
            int r10 = 11 / 0;
          }
        }
      }
    }
    return out;
  }

  /**
   * Returns output.length after padding; offset is also passed on as dispatch's a argument.
   */
  @Override public final int transform(int offset, int length, byte[] input, byte[] output) {
    return ((Integer) dispatch(new Object[]{this, input, offset, length, output}, 1133131125, -1133131125, offset)).intValue();
  }

  /**
   * Returns the unpadded length of input, not a hash value.
   */
  @Override public final int checksum(byte[] input) {
    return ((Integer) dispatch(new Object[]{this, input}, -623893166, 623893168, System.identityHashCode(this))).intValue();
  }

  /**
   * Returns v with its low 8 - shiftBits bytes set to that count.
   */
  @Override public final long mixLong(int shiftBits, long v) {
    return ((Long) dispatch(new Object[]{this, v, shiftBits}, -1725690298, 1725690299, shiftBits)).longValue();
  }
}
