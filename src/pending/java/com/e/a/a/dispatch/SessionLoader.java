/*
 * Maps each SecureToken in the loader's list to its value field. lookupValue calls findEntry,
 * whose first pass re-enters with the pair that selects the direct read. The class declares its
 * own guardCounter and guardToggle, which hide the superclass fields, so these steps never change
 * the counters that get, remove and size use.
 */
package com.e.a.a.dispatch;

public final class SessionLoader extends AndroidKeyStoreLoader {

    public static int guardCounter;

    public static int guardToggle = 1;

    public SessionLoader(com.google.android.gms.dynamite.__________________________________________________________________________________________________________2 source) {
        super(source);
    }

    @Override
    public final Object lookupValue(SecureToken token) {
        return findEntry(new Object[]{this, token}, 184736800, -184736799, System.identityHashCode(this));
    }

    // The selector pair picks the branch: the outer call re-enters with the pair that reads the value.
    public static ByteSlice findEntry(Object[] args, int selector, int complement, int salt) {
        int notSelector = ~selector;
        int notComplement = ~complement;
        int notSalt = ~salt;
        int either = selector | complement;
        int masked = ~(complement | notSalt);
        ByteSlice value;
        // The weighted sum reduces to selector + complement, and the salt never changes the
        // branch. lookupValue's pair sums to 1 and goes to the else branch. The re-entry pair sums
        // to 0 and reads the token here.
        if ((masked | ~either) * 84 + ((selector | ~(salt | notComplement) | masked) * -84
                + ((~(notSelector | notSalt) | ~(notSelector | notComplement) | ~(notComplement | notSalt) | ~(either | salt)) * -84 + (complement * 85 + selector * 85))) != 1) {
            SecureToken token = (SecureToken) args[0];
            int counter = guardCounter;
            int sum = (counter & 32) + (counter | 32);
            // sum is counter + 32 and next is sum - 1; the value is read before an even next
            // throws.
            int next = ~sum + (sum << 1);
            guardToggle = next % 128;
            int parity = next % 2;
            value = token.value;
            if (parity == 0) {
                throw null;
            }
            guardToggle = arith.ModArith.subtractMod(counter & 37, ~-(-(counter | 37)), 1, 128);
        } else {
            SessionLoader loader = (SessionLoader) args[0];
            Object[] forwarded = {(SecureToken) args[1]};
            // guardToggle becomes guardCounter + 33 mod 128 before re-entry.
            guardToggle = (guardCounter + 33) % 128;
            value = findEntry(forwarded, -1587835560, 1587835560, (int) System.currentTimeMillis());
            int toggle = guardToggle;
            int flipped = toggle ^ 101;
            int carry = -(-((toggle & 101) << 1));
            // flipped + carry equals toggle + 101.
            guardCounter = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
        }
        return value;
    }
}
