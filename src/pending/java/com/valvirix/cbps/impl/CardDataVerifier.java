/*
 * Checks byte data segment by segment against a SegmentVerifier, all through one static entry
 * point whose three integer keys pick the operation. The segment loop reads a tag and a length
 * from a SegmentReader, sums the segment's decoded bytes, and asks the verifier to accept the tag,
 * position and sum. The framed check runs that loop over a 12-byte header and then over the rest
 * with a NestedSegmentVerifier. Two static ints are rewritten at nearly every step and shared by
 * all calls, and several branches and exceptions depend on their parity.
 */
package com.valvirix.cbps.impl;

import com.e.c.codec.Utf8Codec;

public class CardDataVerifier {

  /**
   * Static and unsynchronized, so every caller on every thread reads and rewrites the same value;
   * it starts at 0.
   */
  public static int pendingState;

  /**
   * Shared like pendingState, but starts at 1.
   */
  public static int stateIndex = 1;

  public static Object runOperation(Object[] arguments, int i, int j, int k) {

    // The three key arguments select which operation runs.
    int notJ = ~j;
    int notJOrI = notJ | i;
    // Built only from i, j and k with bitwise and arithmetic steps; any value other than 1 to 5
    // falls to the default case.
    int expr = (~(~i | j) | ~(notJOrI | k)) * 130
            + (~notJOrI * -260 + (~(~k | notJ | i) * 130 + (j * 131 + i * -129)));

    switch (expr) {
      case 1: {
        // Sums the decoded values of the bytes in the given range.
        byte[] data = (byte[]) arguments[0];
        int offset = ((Number) arguments[1]).intValue();
        int length = ((Number) arguments[2]).intValue();

        int sum = 0;
        int state = pendingState;
        int low = state & 0x73;
        int left = (state ^ 0x73 | low) << 1;
        int right = -((state | 0x73) & ~low);
        int next = ((left & right) + (right | left)) % 128;
        stateIndex = next;
        // The xor-plus-shifted-and form equals next + 0x4d, so next = 10 gives 87.
        pendingState = ((next ^ 0x4d) + ((next & 0x4d) << 1)) % 128;
        int index = offset;
        // The loop runs exactly length times whatever index becomes, so a length of zero or less
        // returns a sum of 0.
        while (length > 0) {
          int current = stateIndex;
          int x = (current | 0x19) << 1;
          int y = -(current ^ 0x19);
          pendingState = ((x & y) + (y | x)) % 128;
          Object callResult = Utf8Codec.dispatchSerializable(
              new Object[]{data[index]}, -1316815253, 1316815255, (int) System.currentTimeMillis());
          int hash = ((Integer) callResult).intValue();
          int common = sum & hash;
          int notHash = ~hash;
          // Equals sum + hash, because (a|b)&~(a&b) is the xor and x - ~y - 1 is x + y; sum = 3,
          // hash = 5 gives 6 - ~2 - 1 = 8.
          sum = ((sum | hash) & ~common) - ~(common << 1) - 1;
          int scaled = hash * 530;
          int scaledXor = scaled ^ 0x422;
          int doubled = (scaled & 0x422 | scaledXor) << 1;
          int negXor = -scaledXor;
          int partA = (doubled ^ negXor) + ((doubled & negXor) << 1);
          int indexScaled = -(-(index * 530));
          int mixXor = ~indexScaled & partA | ~partA & indexScaled;
          int mixCarry = (indexScaled & partA) << 1;
          int partB = (mixXor & mixCarry) + (mixCarry | mixXor);
          int notOffset = ~offset;
          int maskOffset = (notOffset | offset) & notOffset;
          int termA = ~(maskOffset & hash | maskOffset ^ hash);
          int hashXorIndex = hash ^ index;
          int hashAndIndex = hash & index;
          int termB = ~(hashXorIndex ^ hashAndIndex | hashXorIndex & hashAndIndex);
          int termXor = ~termB & termA | ~termA & termB;
          int termAnd = termA & termB;
          int partC = (termXor & termAnd | termXor ^ termAnd) * 529;
          int partsXor = partB ^ partC;
          int partD = ((partC & partB | partsXor) << 1) - partsXor;
          int merged = hash & notOffset | offset & notHash | hash & offset;
          int notMerged = ~merged;
          int partE = -(-((~index | (merged | notMerged) & notMerged) * 529));
          int partsAnd = partD & partE;
          // The next index is recomputed from hash, index and offset rather than being incremented
          // directly.
          index = partsAnd - ~-(-(partD ^ partE | partsAnd)) - 1;
          length--;
          int latest = stateIndex;
          pendingState = ((latest & 0x17) - ~(latest | 0x17) - 1) % 128;
        }
        int last = stateIndex;
        int x = (last | 0x5f) << 1;
        int y = -(~last & 0x5f | last & ~0x5f);
        int total = (x & y) + (y | x);
        pendingState = total % 128;
        // Throwing null raises NullPointerException, so an odd total ends the call instead of
        // returning the sum.
        if (total % 2 != 0) {
          throw null;
        }

        return sum;
      }
      case 2: {
        byte[] data = (byte[]) arguments[0];
        int offset = ((Number) arguments[1]).intValue();
        int length = ((Number) arguments[2]).intValue();
        SegmentVerifier verifier = (SegmentVerifier) arguments[3];

        SegmentReader reader = new SegmentReader();
        reader.data = data;
        // The reader is bounded to the byte range from offset up to offset + length.
        reader.limit = length + offset;
        reader.position = offset;
        int state = pendingState;
        int c1 = state & ~0x67 | ~state & 0x67;
        int a1 = -(-((state & 0x67) << 1));
        stateIndex = ((c1 & a1) + (a1 | c1)) % 128;

        while (true) {
          // Two values are taken from the reader in turn; the first becomes the tag given to the
          // verifier, the second the segment length.
          int cur = SegmentReader.dispatch(new Object[]{reader}, 398666308, -398666308,
              System.identityHashCode(reader)).intValue();
          int idx1 = SegmentReader.dispatch(new Object[]{reader}, 398666308, -398666308,
              System.identityHashCode(reader)).intValue();
          // A negative tag or length ends the loop, and the method then returns TRUE, so running
          // out of segments counts as success.
          if (cur < 0) {
            break;
          }
          int statemod = stateIndex;
          int a2 = (statemod ^ 0x3d | statemod & 0x3d) << 1;
          int b2 = -(statemod & ~0x3d | ~statemod & 0x3d);
          pendingState = (((a2 | b2) << 1) - (a2 ^ b2)) % 128;
          if (idx1 < 0) {
            break;
          }
          pendingState = ((statemod & 0x6b) + (statemod | 0x6b)) % 128;
          Object[] sumArguments = new Object[3];
          sumArguments[0] = data;
          int position = reader.position;
          sumArguments[1] = position;
          sumArguments[2] = idx1;
          // Passes the data, the current reader position and the segment length in the argument
          // layout the summing operation reads, and unboxes the Integer result.
          int verifiedLen = ((Integer) runOperation(sumArguments, -1241280040, 1241280041, position)).intValue();

          // The first rejected segment returns FALSE at once, and no later segments are read.
          if (!verifier.check(cur, reader.position, verifiedLen)) {
            int failState = stateIndex;
            int next = ((failState ^ 0x79) + ((failState & 0x79) << 1)) % 128;
            pendingState = next;
            int mixed = (next & 0x45) + (next | 0x45);
            stateIndex = mixed % 128;
            if (mixed % 2 == 0) {
              throw null;
            }

            return Boolean.FALSE;
          }
          // Called with the reader and the computed sum before the next pass.
          SegmentReader.dispatch(new Object[]{reader, verifiedLen}, -236735917, 236735918, verifiedLen);
          stateIndex = (pendingState + 93) % 128;
        }

        // -2 - ~x equals x - 1, so this stores pendingState + 23 modulo 128.
        stateIndex = (-2 - ~(pendingState + 24)) % 128;

        return Boolean.TRUE;
      }
      case 3: {
        byte[] data = (byte[]) arguments[0];
        SegmentVerifier verifier = (SegmentVerifier) arguments[1];

        int state = pendingState;
        int low = state & 0x45;
        int high = state ^ 0x45 | low;
        int next = ((low | high) << 1) - (high ^ low);
        stateIndex = next % 128;
        checked: {
          int length;
          // The minimum length is 12 bytes on both branches of the shared-state parity check.
          // Shorter input ends in IllegalArgumentException.
          if (next % 2 == 0) {
            length = data.length;
            if (length < 12) {
              break checked;
            }
          } else {
            length = data.length;
            if (length < 12) {
              break checked;
            }
          }
          // The first 12 bytes are checked on their own, the rest against a nested verifier.
          if (!(Boolean) runOperation(new Object[]{data, 0, 12, verifier}, -799873166, 799873168, 0)) {
            int i1 = pendingState;
            int i2 = Validation.ByteArrayChecker.arithmetic((i1 ^ 0x19 | i1 & 0x19) << 1,
                ~-(~i1 & 0x19 | i1 & ~0x19), 1, 128);
            stateIndex = i2;
            int i3 = i2 & 0x29;
            int i3b = -(-(i2 ^ 0x29 | i3));
            pendingState = ((i3 ^ i3b) + ((i3b & i3) << 1)) % 128;
            return Boolean.FALSE;
          }

          Object[] bodyArguments = new Object[4];
          bodyArguments[0] = data;
          NestedSegmentVerifier nestedVerifier = new NestedSegmentVerifier(data, verifier);
          bodyArguments[1] = 12;
          // 0xfffffff4 equals ~0xb, and a ^ b plus (a & b) << 1 equals a + b, so the body length
          // is length - 12; a 20-byte array gives 8 bytes starting at offset 12.
          bodyArguments[2] = (length ^ 0xfffffff4) + ((length & ~0xb) << 1);
          bodyArguments[3] = nestedVerifier;
          // The body check returns the Boolean that decides the result after the header passed.
          Object finalResult = (Boolean) runOperation(bodyArguments, -799873166, 799873168, 12);
          int c1 = pendingState;
          int i5 = c1 & 0x15;
          int i6 = -(-(c1 | 0x15));
          stateIndex = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
          return finalResult;
        }
        throw new IllegalArgumentException();
      }
      case 4: {
        SegmentVerifier verifier = (SegmentVerifier) arguments[0];
        int bits = ((Number) arguments[1]).intValue();
        int modulo = ((Number) arguments[2]).intValue();
        int timestamp = ((Number) arguments[3]).intValue();
        int dataLen = ((Number) arguments[4]).intValue();
        int calc;
        int state = pendingState;
        // Equals state + 0x73, and its parity picks which of the two addition forms below runs.
        int next = (state ^ 0x73) + ((state & 0x73) << 1);
        stateIndex = next % 128;
        if (next % 2 == 0) {
          // -~modulo is modulo + 1, so calc = bits + modulo + 1 - 1; bits = 7, modulo = 3 gives
          // 10.
          int inc = -~modulo;
          calc = (bits ^ inc) + ((bits & inc) << 1) - 1;
        } else {
          int and = bits & modulo;
          int xor = (bits | modulo) & ~and;
          int carry = -(-(and << 1));
          // Xor plus shifted and again gives bits + modulo, so both branches produce the same
          // calc.
          calc = (xor ^ carry) + ((xor & carry) << 1);
        }

        boolean res = verifier.check(calc, timestamp, dataLen);

        int state2 = pendingState;
        int a6 = state2 & 0x1b;
        int b6 = state2 ^ 0x1b | a6;
        stateIndex = ((a6 ^ b6) + ((b6 & a6) << 1)) % 128;

        return res;
      }
      case 5: {
        byte[] data = (byte[]) arguments[0];
        SegmentVerifier verifier = (SegmentVerifier) arguments[1];
        int total = ((Number) arguments[2]).intValue();
        int timestamp = ((Number) arguments[3]).intValue();
        int signatureLen = ((Number) arguments[4]).intValue();
        int state = stateIndex;
        int a = state & 0x1b;
        int b = (state | 0x1b) & ~a;
        int a8 = a << 1;
        int next = ((b | a8) << 1) - (b ^ a8);
        pendingState = next % 128;
        scaled: {
          if (next % 2 != 0) {
            // Checks total with a single-argument operation; false skips to the direct verifier
            // check below.
            boolean part = (Boolean) runOperation(new Object[]{total}, 1734362934, -1734362934, total);
            int trap = 70 / 0;
            if (!part) {
              break scaled;
            }
          } else if (!(Boolean) runOperation(new Object[]{total}, 1734362934, -1734362934, total)) {
            break scaled;
          }
          Object[] innerArguments = new Object[4];
          innerArguments[0] = data;
          // When total passes, the given range is checked by the segment loop under a verifier
          // that also carries total * 100.
          OffsetSegmentVerifier offsetVerifier = new OffsetSegmentVerifier(verifier, total * 100);
          innerArguments[1] = timestamp;
          innerArguments[2] = signatureLen;
          innerArguments[3] = offsetVerifier;
          // Uses the same data, start, length and verifier layout as the 12-byte header check,
          // with timestamp as the start offset and signatureLen as the length.
          Object group = (Boolean) runOperation(innerArguments, -799873166, 799873168, timestamp);
          int a12 = stateIndex;
          int b12 = a12 | 3;
          int c12 = b12 << 1;
          int c13 = -(~(a12 & 3) & b12);
          pendingState = (((c12 | c13) << 1) - (c13 ^ c12)) % 128;
          return group;
        }
        // Reached only when total failed its check; the verifier then sees total, timestamp and
        // signatureLen directly.
        boolean ok2 = verifier.check(total, timestamp, signatureLen);
        int state2 = pendingState;
        int c9 = state2 & ~0x43 | ~state2 & 0x43;
        int a10 = (state2 & 0x43) << 1;
        stateIndex = ((c9 ^ a10) + ((a10 & c9) << 1)) % 128;
        return ok2;
      }
      default: {
        // The default case reads only arguments[0], as an accept list of six key values.
        int key = ((Number) arguments[0]).intValue();

        int state = stateIndex;
        int next = ((state ^ 0x43 | state & 0x43) << 1) - (state & ~0x43 | ~state & 0x43);
        int reduced = next % 128;
        pendingState = reduced;
        // An odd intermediate value throws NullPointerException before the key is even tested.
        if (next % 2 != 0) {
          throw null;
        }

        // Any key outside the six listed values is rejected with FALSE.
        if (key != 26 && key != 62 && key != 64 && key != 80 && key != 81 && key != 82) {
          stateIndex = Validation.ByteArrayChecker.combine(reduced & 0xC, reduced | 0xC, 1, 128);
          return Boolean.FALSE;
        }
        // Adds 45 to the original stateIndex, not to reduced.
        state += 45;
        pendingState = state % 128;
        return Boolean.TRUE;
      }
    }
  }
}
