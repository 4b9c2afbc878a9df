/*
 * Presents each item of an EntryList as its SecureToken's value. lookupValue calls formatSequence.
 * The first pass forwards to a second pass, which dispatches the index read and returns the
 * token's value as a CharSequence. Either pass throws when its guard sum comes out even.
 */
package com.e.a.a.dispatch;

public final class IndexedLookup extends BackingMapList {

    public static int guardCounter;

    public static int guardToggle = 1;

    public IndexedLookup(BackingMap source) {
        super(source);
    }

    @Override
    public final Object lookupValue(EntryList list, int i) {
        return formatSequence(new Object[]{this, list, i}, 112072140, -112072139, i);
    }

    // The selector pair picks the branch: the outer call re-enters with the pair of the direct read.
    public static CharSequence formatSequence(Object[] args, int selector, int complement, int salt) {
        int notSelector = ~selector;
        int notComplement = ~complement;
        int notSalt = ~salt;
        int neither = ~(salt | selector);
        CharSequence sequence;
        // As in EntryLookup, the weighted terms reduce to selector + complement. lookupValue's
        // pair sums to 1 and lands in the else branch, whose re-entry pair sums to 0 and lands
        // here. The two branches read different layouts: [list, index] here and [lookup, list,
        // index] in the else branch.
        if ((~(selector | notComplement) | ~(notSelector | notSalt) | neither) * 520
                + ((~(notComplement | notSalt) | neither) * -1040 + ((~(complement | salt) | ~(notSelector | notComplement | notSalt)) * 520 + (complement * 521 + selector * -519))) != 1) {
            EntryList list = (EntryList) args[0];
            int intValue = ((Number) args[1]).intValue();
            int counter = guardCounter;
            // next is counter + 105; an even result performs the read and then throws.
            int next = (counter & -106 | ~counter & 105) + ((counter & 105) << 1);
            guardToggle = next % 128;
            if (next % 2 == 0) {
                ByteSlice value = ((SecureToken) EntryList.dispatch(new Object[]{list, intValue}, -476052109, 476052115, intValue)).value;
                throw null;
            }
            sequence = ((SecureToken) EntryList.dispatch(new Object[]{list, intValue}, -476052109, 476052115, intValue)).value;
        } else {
            IndexedLookup lookup = (IndexedLookup) args[0];
            EntryList list = (EntryList) args[1];
            int intValue = ((Number) args[2]).intValue();
            // next is counter + 43; an even result re-enters, discards the value and throws.
            int next = guardCounter + 43;
            guardToggle = next % 128;
            if (next % 2 == 0) {
                formatSequence(new Object[]{list, intValue}, -1412709378, 1412709378, intValue);
                throw null;
            }
            sequence = formatSequence(new Object[]{list, intValue}, -1412709378, 1412709378, intValue);
            int toggle = guardToggle;
            // guardCounter becomes guardToggle + 51 mod 128.
            guardCounter = ((toggle & 51) + (toggle | 51)) % 128;
        }
        return sequence;
    }
}
