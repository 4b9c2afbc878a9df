/*
 * Maps an int key to an Opcode. plusUnits goes through lookup, which builds the value with
 * Opcode.create, and minusUnits uses Opcode.resolve instead. Every method also rewrites the shared
 * static position and step fields, and the parity check after each update decides whether the
 * value is returned.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import switch_.Opcode;

public final class CbpsSdkClaimType$Codec implements UnitShiftable {

    // Scrambled state advanced by every method; its parity guards each path.
    public static int position;

    public static int step = 1;

    public static Opcode lookup(
        int key
    ) {
        // With step at its initial 1, position becomes 1 + 0x6b = 108, because (a & b) + (a | b)
        // always equals a + b.
        int seed = step;
        int common = seed & 0x6b;
        position = (common + (seed ^ 0x6b | common)) % 128;
        Opcode value = Opcode.create(key);
        int nextSeed = step;
        // This sum is step + 0x3b, so it is even, and the value returned, only while step is odd;
        // step 1 gives 60.
        int sum = (nextSeed & 0x3c) + (nextSeed | 0x3c) - 1;
        position = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return value;
    }

    @Override
    public final Identified plusUnits(
        int key
    ) {
        int seed = step;
        int sum = (seed & 0x55) + (seed | 0x55);
        position = sum % 128;
        int parity = sum % 2;
        Opcode result = CbpsSdkClaimType$Codec.lookup(key);
        if (parity != 0) {
            int trap = 40 / 0;
        }
        return result;
    }

    @Override
    public final Identified minusUnits(
        int key
    ) {
        int seed = position;
        int diff = seed & ~0xb | ~seed & 0xb;
        int carry = -(-((seed & 0xb) << 1));
        // Step becomes position + 0xb. From position 108, step becomes 119. The next sum is 232,
        // which is even and passes, and leaves position at 104. Then lastSum is 229, which is odd
        // and passes, so step ends at 101.
        step = (((diff | carry) << 1) - (carry ^ diff)) % 128;
        Opcode result = Opcode.resolve(key);
        int nextSeed = step;
        int common = nextSeed & 0x71;
        int shifted = (nextSeed ^ 0x71 | common) << 1;
        int neg = -((nextSeed | 0x71) & ~common);
        int sum = ((shifted | neg) << 1) - (neg ^ shifted);
        int next = sum % 128;
        position = next;
        if (sum % 2 != 0) {
            throw null;
        }
        int lastCommon = next & 0x7d;
        int lastDiff = (next | 0x7d) & ~lastCommon;
        int lastCarry = -(-(lastCommon << 1));
        int lastSum = (lastDiff ^ lastCarry) + ((lastDiff & lastCarry) << 1);
        step = lastSum % 128;
        if (lastSum % 2 == 0) {
            throw null;
        }
        return result;
    }
}
