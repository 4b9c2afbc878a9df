/*
 * An abstract List view over an EntryList that it fetches from the source object each time it is
 * used. get, remove, size and clear each call resolveCursor first. When no list comes back they
 * return null, 0 or nothing. Otherwise they forward to EntryList.dispatch with a selector pair,
 * and get and remove pass the resulting SecureToken to the subclass's lookupValue. Every call also
 * advances the static guardCounter and guardToggle, which are shared by all instances, and some
 * paths throw when a guard sum is even. Methods that are not overridden, such as add, keep
 * AbstractList's default behaviour.
 */
package com.e.a.a.dispatch;

import java.util.AbstractList;

public abstract class AndroidKeyStoreLoader extends AbstractList {

    // Opaque guard counters; an even step deliberately throws.
    public static int guardCounter;

    public static int guardToggle = 1;
    public final com.google.android.gms.dynamite.__________________________________________________________________________________________________________2 source;

    /**
     * Turns the SecureToken at a position into the element that get and remove return; each
     * subclass chooses what it takes from the token.
     */
    public abstract Object lookupValue(SecureToken token);

    public AndroidKeyStoreLoader(com.google.android.gms.dynamite.__________________________________________________________________________________________________________2 source) {
        this.source = source;
    }

    @Override
    public final Object get(int i) {
        guardToggle = (guardCounter + 117) % 128;
        Object[] args = {this};
        System.identityHashCode(this);
        EntryList resolveCursor = resolveCursor(args);
        // With no list, get returns null whatever i is. The arithmetic below reduces to +69 and
        // then +7: a toggle of 117 gives a counter of 58 and a toggle of 65.
        if (resolveCursor == null) {
            int toggle = guardToggle;
            int doubled = (toggle | 69) << 1;
            int negated = -(~toggle & 69 | toggle & -70);
            int next = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
            guardCounter = next;
            int flipped = next ^ 7;
            int shifted = (next & 7 | flipped) << 1;
            int negFlipped = -flipped;
            guardToggle = ((shifted & negFlipped) + (negFlipped | shifted)) % 128;
            return null;
        }
        // This is the same selector pair that EntryLookup and IndexedLookup use to fetch the
        // SecureToken at index i.
        Object lookupValue = lookupValue((SecureToken) EntryList.dispatch(new Object[]{resolveCursor, i}, -476052109, 476052115, i));
        int step = guardToggle + 62;
        // ~step + 2*step is step - 1, so guardCounter becomes guardToggle + 61 mod 128.
        guardCounter = (~step + (step << 1)) % 128;
        return lookupValue;
    }

    @Override
    public final Object remove(int i) {
        int counter = guardCounter;
        // sum is counter + 32 and next is sum - 1. An odd guardCounter makes next even, so remove
        // throws before it reaches the list; a counter of 0 gives 31 and carries on.
        int sum = ((counter | 32) << 1) - (counter ^ 32);
        int next = ~sum + (sum << 1);
        guardToggle = next % 128;
        if (next % 2 == 0) {
            Object[] args = {this};
            System.identityHashCode(this);
            resolveCursor(args);
            throw null;
        }
        Object[] args = {this};
        System.identityHashCode(this);
        EntryList resolveCursor = resolveCursor(args);
        if (resolveCursor == null) {
            int current = guardCounter;
            guardToggle = (((current | 3) << 1) - (current ^ 3)) % 128;
            return null;
        }
        // Differs from get only in the selector pair given to EntryList.dispatch; the token that
        // comes back is mapped the same way.
        Object lookupValue = lookupValue((SecureToken) EntryList.dispatch(new Object[]{resolveCursor, i}, -1928660492, 1928660503, i));
        int current = guardCounter;
        guardToggle = ((current & 69) + (current | 69)) % 128;
        return lookupValue;
    }

    @Override
    public final int size() {
        int counter = guardCounter;
        int flipped = counter & -20 | ~counter & 19;
        int carry = -(-((counter & 19) << 1));
        // flipped + carry equals counter + 19, so this step only advances guardToggle.
        guardToggle = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
        Object[] args = {this};
        System.identityHashCode(this);
        EntryList resolveCursor = resolveCursor(args);
        int fallback = 0;
        // sum and next are counter + 21 and counter + 39, which always have the same parity. An
        // even counter leaves fallback at 0 and returns it. An odd counter sets fallback to 1 but
        // then throws, so a missing list reports size 0 whenever size returns at all.
        if (resolveCursor == null) {
            int current = guardCounter;
            int common = current & 21;
            int rest = ~common & (current | 21);
            int doubled = common << 1;
            int sum = (rest & doubled) + (doubled | rest);
            guardToggle = sum % 128;
            if (sum % 2 == 0) {
                fallback = 1;
            }
            int next = (current ^ 39) + ((current & 39) << 1);
            guardToggle = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return fallback;
        }
        int size = ((Integer) EntryList.dispatch(new Object[]{resolveCursor}, 206574900, -206574866, System.identityHashCode(resolveCursor))).intValue();
        int current = guardCounter;
        int common = current & 57;
        int doubled = (current ^ 57 | common) << 1;
        int negated = -((current | 57) & ~common);
        // next is counter + 57; when it is even, the division below throws after the size has
        // already been read.
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        guardToggle = next % 128;
        if (next % 2 == 0) {
            int trap = 42 / 0;
        }
        return size;
    }

    @Override
    public final void clear() {
        int counter = guardCounter;
        int common = counter & 33;
        // sum is counter + 33. When it is even, the cursor is resolved and the division then
        // throws ArithmeticException, so the null check after it never runs.
        int sum = common + (counter ^ 33 | common);
        guardToggle = sum % 128;
        EntryList resolveCursor;
        if (sum % 2 == 0) {
            Object[] args = {this};
            System.identityHashCode(this);
            resolveCursor = resolveCursor(args);
            int trap = 99 / 0;
            if (resolveCursor == null) {
                guardCounter = (guardToggle + 53) % 128;
                return;
            }
        } else {
            Object[] args = {this};
            System.identityHashCode(this);
            resolveCursor = resolveCursor(args);
            if (resolveCursor == null) {
                guardCounter = (guardToggle + 53) % 128;
                return;
            }
        }
        int toggle = guardToggle;
        int masked = toggle & 45;
        int merged = -(-(toggle | 45));
        // The masked and merged terms reduce to toggle + 45. After the clear is dispatched, the
        // guards move on by 71 and then 53.
        guardCounter = (((masked | merged) << 1) - (merged ^ masked)) % 128;
        EntryList.dispatch(new Object[]{resolveCursor}, 1280391626, -1280391619, System.identityHashCode(resolveCursor));
        int current = guardCounter;
        guardToggle = ((current & 71) + (current | 71)) % 128;
        guardCounter = (guardToggle + 53) % 128;
    }

    /**
     * Static, and takes the packed array; args[0] must be an AndroidKeyStoreLoader. The list is
     * fetched before the parity test, so when counter + 73 is even (an odd guardCounter) the fetch
     * still happens and the division then throws.
     */
    public static EntryList resolveCursor(Object[] args) {
        AndroidKeyStoreLoader loader = (AndroidKeyStoreLoader) args[0];
        int counter = guardCounter;
        int next = ((counter ^ 73 | counter & 73) << 1) - (~counter & 73 | counter & -74);
        guardToggle = next % 128;
        int parity = next % 2;
        EntryList list = (EntryList) loader.source._____________________________________________________________________________________________________();
        if (parity == 0) {
            int trap = 59 / 0;
        }
        return list;
    }
}
