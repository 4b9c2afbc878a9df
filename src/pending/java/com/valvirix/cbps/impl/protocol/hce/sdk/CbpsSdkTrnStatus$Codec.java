/*
 * Converts an integer code into an ActivationCodeRequester status for the UnitShiftable interface:
 * plusUnits passes the code to ActivationCodeRequester.load, and minusUnits picks one of four
 * constants. Both methods advance the static codecSeed and codecCounter, and minusUnits also
 * advances ActivationCodeRequester's flowSeed and flowCounter. A parity test on these counters
 * decides whether a call returns or throws NullPointerException.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import context.DeleteCardCoroutine;

import com.e.a.a.dispatch.UnitShiftable;
import com.e.a.a.dispatch.Identified;

import status.ActivationCodeRequester;

public final class CbpsSdkTrnStatus$Codec
        implements UnitShiftable {
    // Control-flow state shared by the methods below.
    public static int codecSeed;
    public static int codecCounter = 1;

    /**
     * Returns ActivationCodeRequester.load(i), then moves codecCounter to (seed+85)%128 and
     * codecSeed to that value plus 11, mod 128.
     */
    @Override
    public final Identified plusUnits(int i) {
        int i1 = codecSeed;
        // The bitwise form reduces to seed+13, so with seed 0 this gives 13, which is odd and lets
        // the call go on.
        int i2 = ((i1 | 0xe) << 1) - (i1 ^ 0xe) - 1;
        codecCounter = i2
                % 128;
        // An even sum runs load but then throws NullPointerException, so no value is returned.
        if (i2 % 2 == 0) {
            ActivationCodeRequester.load(i);
            throw null;
        }
        ActivationCodeRequester codeRequester = ActivationCodeRequester.load(i);
        int i3 = codecSeed;
        int i4 = i3 & 0x55;
        // i4 plus (i3|0x55) equals i3+85; with seed 0 this gives 85.
        int i5 = (i4 + (i3 ^ 0x55 | i4)) % 128;
        codecCounter = i5;
        int i6 = i5 & 0xb;
        int i7 = (i5 | 0xb) & ~i6;
        int i8 = -(-(i6 << 1));
        // The xor plus the shifted and is i7+i8, which equals i5+11, so 85 becomes 96.
        codecSeed = ((i7
                ^ i8) + ((i8 & i7) << 1)) % 128;
        return codeRequester;
    }

    // Maps the codes 0 to 3 to their status values; any other code yields null.
    @Override
    public final Identified minusUnits(int i) {
        int i1 = codecSeed;
        int i2 = i1 & 1;
        int i3 = i1 ^ 1 | i2;
        // The sum reduces to seed+1, kept below 128.
        int i4 = ((i2 & i3) + (i3 | i2)) % 128;
        codecCounter = i4;
        codecSeed = DeleteCardCoroutine.subtractMod(i4
                ^ 0x27, ~((i4 & 0x27) << 1), 1, 128);
        int i5 = ActivationCodeRequester.flowSeed;
        // Adds 83 to flowSeed; an even total throws before any code is mapped.
        int i6 = (i5 & ~0x53 | ~i5 & 0x53) + ((i5 & 0x53) << 1);
        int i7 = i6 % 128;
        ActivationCodeRequester.flowCounter = i7;
        int i8 = i6 % 2;
        ActivationCodeRequester codeRequester = null;
        if (i8 == 0) {
            throw null;
        }
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // An unmapped code leaves null but still moves flowCounter by 81.
                        int i9 = i5 & 0x51;
                        int i10 = i5 ^ 0x51 | i9;
                        ActivationCodeRequester.flowCounter = ((i9
                                & i10) + (i9 | i10)) % 128;
                    } else {
                        codeRequester = ActivationCodeRequester.CODE_THREE_STATUS;
                        // Together these lines give i7+77, mod 128.
                        int i9 = i7 & 0x4d;
                        int i10 = (i7 ^ 0x4d | i9) << 1;
                        int i11 = -(~i9 & (i7 | 0x4d));
                        ActivationCodeRequester.flowSeed = (((i10
                                | i11) << 1) - (i10 ^ i11)) % 128;
                    }
                } else {
                    codeRequester = ActivationCodeRequester.CODE_TWO_STATUS;
                    // Adds 97 to flowSeed.
                    ActivationCodeRequester.flowCounter = (((i5
                            | 0x61) << 1) - (i5 ^ 0x61)) % 128;
                }
            } else {
                codeRequester = ActivationCodeRequester.CODE_ONE_STATUS;
                // Adds 123; an even result throws even though a status was chosen.
                i5 += 123;
                ActivationCodeRequester.flowCounter = i5
                        % 128;
                if (i5 % 2 == 0) {
                    throw null;
                }
            }
        } else {
            codeRequester = ActivationCodeRequester.CODE_ZERO_STATUS;
            ActivationCodeRequester.flowSeed = DeleteCardCoroutine.subtractMod((i7
                    | 0x2e) << 1, i7 ^ 0x2e, 1, 128);
        }
        // Sets codecSeed to codecCounter+1, then codecCounter to that plus 43, both mod 128.
        int i9 = codecCounter;
        int i10 = i9 ^ 1;
        int i11 = (i9 & 1 | i10) << 1;
        int i12 = -i10;
        int i13 = (((i11 | i12) << 1) - (i11 ^ i12)) % 128;
        codecSeed = i13;
        int i14 = i13 & 0x2b;
        int i15 = i13 ^ 0x2b | i14;
        codecCounter = ((i14
                & i15) + (i14 | i15)) % 128;
        return codeRequester;
    }
}
