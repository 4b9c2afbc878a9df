/*
 * Presents a BackingMap as a java.util.Set: size and clear pass straight to the map, and iteration
 * goes to an EntryIterator that starts at the map's first EntryList and asks this set's
 * formatSequence for each element. The static counter and baseSequence are rewritten from each
 * other on every call, reduced modulo 128.
 */
package com.e.a.a.dispatch;

import java.util.AbstractSet;
import java.util.Iterator;

public abstract class AbstractEntrySet extends AbstractSet {

    public static int counter = 1;
    public final BackingMap map;

    public static int baseSequence;

    /**
     * EntryIterator.next calls this with its list and the cursor index, and the value returned is
     * the element the iteration yields.
     */
    public abstract Object formatSequence(EntryList list, int index);

    public AbstractEntrySet(BackingMap backingMap) {
        map = backingMap;
    }

    @Override
    public final void clear() {
        int seq = baseSequence;
        int masked = seq & 0x2b;
        // Reduces to seq + 0x2b, so a baseSequence of 5 gives 48.
        int sum = ((seq | 0x2b) & ~masked) - ~-(-(masked << 1)) - 1;
        counter = sum % 128;
        int parity = sum % 2;
        BackingMap backing = map;
        if (parity == 0) {
            backing.clear();
            throw null;
        }
        backing.clear();
    }

    @Override
    public final Iterator iterator() {
        EntryList f = map.getFirst();

        EntryIterator entryIterator = new EntryIterator();

        entryIterator.mixSeed = this;
        entryIterator.owner = f;
        int seq = counter;
        int sum = (seq & 0xb) - ~-(-(seq | 0xb)) - 1;
        baseSequence = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return entryIterator;
    }

    @Override
    public final int size() {
        int seq = counter;
        baseSequence = arith.Counters.step(seq & 0x69, ~-(-(seq | 0x69)), 1, 128);
        int size = map.size();
        int current = counter;
        int masked = current & 0x5b;
        int sum = masked - ~-(-(current ^ 0x5b | masked)) - 1;
        baseSequence = sum % 128;
        if (sum % 2 != 0) {
            int fault = 69 / 0;
        }
        return size;
    }

}
