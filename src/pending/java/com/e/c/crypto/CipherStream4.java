/*
 * Implements Codec2 by routing each interface method through the static dispatch method, which
 * picks a branch from the sum of its first two int arguments, while the identity hash passed third
 * cancels out. decode reaches branch 1 and decode2 reaches branch 3, and both throw
 * UnsupportedOperationException. seal reaches branch 2 and close reaches the fallthrough. The
 * static counter and state fields are shared by all instances, and branch 2 and the fallthrough
 * advance them.
 */
package com.e.c.crypto;

public final class CipherStream4 implements Codec2 {

    /**
     * Passed to Dispatcher.invoke by the fallthrough branch, and nothing else here reads it.
     */
    public Dispatcher delegate;
    public static int counter = 1;
    public static int state;

    public static CipherStream4 dispatch(Object[] obj,
                                         int a,
                                         int b,
                                         int c) {
        // Mixes the three keys into a selector that picks the operation
        int notB = ~b;
        int notC = ~c;
        int mixed = ~(notB | a) | ~(notB | notC) | ~(notC | a);
        int notA = ~a;
        // The bitwise terms reduce to 590 * (a - b) bit by bit, so the selector equals a + b
        // modulo 2^32; for seal, -1569046389 + 1569046391 gives 2.
        int selector = (~(notA | notC) | ~(b | notC)) * 590
                + (mixed * -1180 + ((~(c | (notA | b)) | mixed) * 590 + (b * 591 + a * -589)));

        if (selector == 1) {
            CipherStream4 cipherStream4 = (CipherStream4) obj[0];
            byte[] array = (byte[]) obj[1];

            throw new UnsupportedOperationException();
        }

        if (selector == 2) {
            CipherStream4 cipherStream4 = (CipherStream4) obj[0];
            byte[] array = (byte[]) obj[1];

            int current = counter;
            int flipped = current ^ 3;
            int carry = (3 & current | flipped) << 1;
            int negated = -flipped;
            // This equals 2 * (counter | 3) - (counter ^ 3), which is counter + 3; a counter of 1
            // gives a sum of 4 and a state of 4.
            int sum = (carry ^ negated) + ((carry & negated) << 1);
            int next = sum % 128;
            state = next;

            // Only a null input reaches the return; any other input throws
            check: {
                if (sum % 2 != 0) {
                    // Dividing by zero throws ArithmeticException, so an odd sum never gets past
                    // this line.
                    int trap = 24 / 0;
                    if (array != null) {
                        break check;
                    }
                } else if (array != null) {
                    break check;
                }
                int low = next & 0x63;
                int shifted = (next ^ 0x63 | low) << 1;
                int masked = -(~low & (next | 0x63));
                // The shifts and masks reduce to next + 99, so a state of 4 leaves counter at 103.
                counter = (((shifted | masked) << 1) - (shifted ^ masked)) % 128;
                return cipherStream4;
            }
            throw new UnsupportedOperationException();
        }

        if (selector == 3) {
            CipherStream4 cipherStream4 = (CipherStream4) obj[0];
            byte[] array = (byte[]) obj[1];

            throw new UnsupportedOperationException();
        }

        Object[] result = new Object[1];
        CipherStream4 self = (CipherStream4) obj[0];
        // Reads the state written by the most recent branch-2 pass; this branch never writes
        // state.
        counter = (state + 53) % 128;
        Dispatcher.invoke(result,
                          -600176840,
                          600176856,
                          System.identityHashCode(result[0] = self.delegate));

        int current = state;
        int low = current & 0x73;
        int merged = -(-(current ^ 0x73 | low));
        // low + merged equals state + 115, so an odd state gives an even sum and throws below;
        // close returns only when state is even.
        int sum = (low ^ merged) + ((merged & low) << 1);
        counter = sum % 128;
        if (sum % 2 == 0) {
            int trap = 27 / 0;
        }

        return null;
    }

    @Override
    public final byte[] decode2(byte[] array) {

        return (byte[]) (Object) dispatch(new Object[] {this, array}, -1470495801, 1470495804, System.identityHashCode(this));
    }

    @Override
    public final byte[] decode(byte[] array) {
        return (byte[]) (Object) dispatch(new java.lang.Object[] {this, array}, 1463590621, -1463590620, System.identityHashCode(this));
    }

    @Override
    public final Codec2 seal(byte[] array) {

        // Branch 2 returns this instance only when the array is null.
        return dispatch(new java.lang.Object[] {this, array}, -1569046389, 1569046391, System.identityHashCode(this));
    }

    @Override
    public final void close() {
        dispatch(new Object[] {this}, -1163904483, 1163904483, System.identityHashCode(this));
    }
}
