/*
 * Walks an AbstractEntrySet by index. owner is the EntryList being walked, mixSeed is the set
 * whose formatSequence turns an index into an element, and mixState is the cursor. hasNext
 * compares the cursor with an int bound returned by EntryList.dispatch, and next yields the
 * element at the cursor and advances it. remove steps the cursor back and hands that index to
 * EntryList.dispatch, refusing a second remove with no next in between. Each public method boxes
 * this into an array and calls the static dispatch.
 */
package com.e.a.a.dispatch;

import java.util.Iterator;

public final class EntryIterator implements Iterator {

    public static int baseSequence;

    public static int counter = 1;

    /**
     * A null owner makes hasNext return false.
     */
    public EntryList owner;
    public AbstractEntrySet mixSeed;

    /**
     * Cursor index: next() returns the element here and stores index + 1, and remove() takes it
     * back by one.
     */
    public int mixState = 0;

    // Set after remove() and cleared by next(); a second remove() is rejected.
    public boolean removable = false;

    @Override
    public final boolean hasNext() {
        Object[] args = new Object[1];
        args[0] = this;
        return (boolean) dispatch(args, -1076437222, 1076437224, System.identityHashCode(this));
    }

    @Override
    public final Object next() {
        Object[] args = new Object[1];
        args[0] = this;
        return dispatch(args, -1398289855, 1398289856, System.identityHashCode(this));
    }

    @Override
    public final void remove() {
        Object[] args = new Object[1];
        args[0] = this;

        dispatch(args, 1170547, -1170547, System.identityHashCode(this));
    }

    // Every public method routes through here; codeA and codeB together select the operation.
    public static Object dispatch(Object[] args, int codeA, int codeB, int identityHash) {
        int notA = ~codeA;
        int notB = ~codeB;
        // Reduces to codeA + codeB for any identityHash: the codes from next sum to 1, from
        // hasNext to 2 and from remove to 0.
        int op = notA * 490 + ((~(codeA | notB) | ~(notB | identityHash)) * 490
                + ((notA | notB | ~identityHash) * -490 + (codeB * -489 + codeA * 491)));
        Object result;
        if (op != 1) {
            if (op != 2) {
                // remove
                EntryIterator iterator = (EntryIterator) args[0];
                int seq = counter;
                int sum = ((seq | 0x79) << 1) - (seq ^ 0x79);
                baseSequence = sum % 128;
                rejected: {
                    if (sum % 2 != 0) {
                        boolean removed = iterator.removable;
                        int fault = 5 / 0;
                        if (removed) {
                            break rejected;
                        }
                    } else if (iterator.removable) {
                        break rejected;
                    }
                    Object[] removeArgs = new Object[2];
                    removeArgs[0] = iterator.owner;
                    // -2 - ~mixState is mixState - 1, which is the index next() last returned,
                    // since next() stored index + 1. A cursor of 3 becomes 2, and 2 is passed on.
                    int index = -2 - ~iterator.mixState;
                    iterator.mixState = index;
                    removeArgs[1] = index;
                    SecureToken removedToken = (SecureToken) EntryList.dispatch(removeArgs,
                            -1928660492, 1928660503, index);
                    // Blocks a further remove() until next() clears the flag, so a repeat call
                    // lands on the UnsupportedOperationException.
                    iterator.removable = true;
                    int current = baseSequence;
                    int total = (current & 0x1c) + (current | 0x1c);
                    counter = (~total + (total << 1)) % 128;
                    return null;
                }
                throw new UnsupportedOperationException();
            }
            // hasNext
            EntryIterator iterator = (EntryIterator) args[0];
            int seq = baseSequence;
            int masked = seq & 0x63;
            int flipped = (seq | 0x63) & ~masked;
            int carry = -(-(masked << 1));
            // Equals seq + 0x63 before the modulo: the xor part plus twice the shared bits.
            int next = (((flipped | carry) << 1) - (flipped ^ carry)) % 128;
            counter = next;
            EntryList list = iterator.owner;
            if (list != null) {
                int low = next & 0x31;
                int high = -(-(next ^ 0x31 | low));
                baseSequence = (((low | high) << 1) - (low ^ high)) % 128;
                // True only while the cursor is below the bound; with a bound of 4, cursors 0 to 3
                // give true and 4 gives false.
                if (iterator.mixState < ((Integer) EntryList.dispatch(new Object[]{list},
                        206574900, -206574866, System.identityHashCode(list))).intValue()) {
                    int current = counter;
                    counter = ((baseSequence = ((current & ~0x7d | ~current & 0x7d) + ((current & 0x7d) << 1)) % 128) + 17) % 128;
                    return Boolean.TRUE;
                }
            }
            int current = counter;
            int toggled = current & ~0x4d | ~current & 0x4d;
            int shifted = -(-((current & 0x4d) << 1));
            baseSequence = (((toggled | shifted) << 1) - (shifted ^ toggled)) % 128;
            // Reached both for a null owner and for a cursor at or past the bound.
            result = Boolean.FALSE;
        } else {
            // next
            EntryIterator iterator = (EntryIterator) args[0];
            int seq = counter;
            int low = seq & 0x21;
            int high = seq | 0x21;
            int sum = (low & high) + (high | low);
            baseSequence = sum % 128;
            AbstractEntrySet set;
            int index;
            int nextIndex;
            if (sum % 2 != 0) {
                set = iterator.mixSeed;
                index = iterator.mixState;
                nextIndex = index % 1;
            } else {
                set = iterator.mixSeed;
                index = iterator.mixState;
                // (index & 2) + (index | 2) is index + 2, and -2 - ~x is x - 1, so the cursor
                // becomes index + 1. Index 0 yields element 0 and leaves the cursor at 1.
                nextIndex = -2 - ~((index & 2) + (index | 2));
            }
            iterator.mixState = nextIndex;
            result = set.formatSequence(iterator.owner, index);
            iterator.removable = false;
            int current = counter;
            baseSequence = ((current & 0x49) + (current | 0x49)) % 128;
        }
        return result;
    }

}
