/*
 * Exposes the items of an EntryList as Map.Entry objects. lookupValue packs the list and index and
 * calls lookupEntry. The first pass of lookupEntry re-enters once, and the second pass fetches the
 * SecureToken at that index through EntryList.dispatch. It then wraps the token, together with the
 * BackingMap, in a new TokenEntry. Both passes also step the class's own static guards.
 */
package com.e.a.a.dispatch;

import java.util.Map;

public final class EntryLookup extends BackingMapList {

    public static int guardCounter;

    public static int guardToggle = 1;
    /**
     * Kept alongside the copy handed to the superclass; it is the map stored in every TokenEntry
     * built here.
     */
    public final BackingMap source;

    public EntryLookup(BackingMap t) {
        super(t);
        this.source = t;
    }

    @Override
    public final Object lookupValue(EntryList list, int i) {
        return lookupEntry(new Object[]{this, list, i}, 1330081232, -1330081232, i);
    }

    // The selector pair picks the branch: the outer call re-enters with the pair that builds the entry.
    public static Map.Entry lookupEntry(Object[] args, int selector, int complement, int salt) {
        int notComplement = ~complement;
        int notSalt = ~salt;
        Map.Entry entry;
        // The weighted terms reduce to selector + complement; for example, all zeros give 0.
        // lookupValue's pair sums to 0 and takes this branch. The re-entry pair sums to 1 and
        // takes the else branch.
        if (~(selector | complement) * 933 + ((~(notSalt | notComplement) | ~(notComplement | selector)) * 933 + ((~(~selector | notSalt) | notComplement) * -933 + (complement * -932 + selector * 934))) != 1) {
            Object[] forwarded = new Object[3];
            forwarded[0] = (EntryLookup) args[0];
            forwarded[1] = (EntryList) args[1];
            int intValue = ((Number) args[2]).intValue();
            int toggle = guardToggle;
            // guardCounter becomes guardToggle + 43 mod 128 before re-entry, so the inner pass
            // sees the updated value.
            guardCounter = (((toggle ^ 43 | toggle & 43) << 1) - (~toggle & 43 | toggle & -44)) % 128;
            forwarded[2] = intValue;
            entry = lookupEntry(forwarded, -1636682982, 1636682983, intValue);
            int current = guardCounter;
            guardToggle = arith.ModArith.subtractMod((current | 11) << 1, ~-(~current & 11 | current & -12), 1, 128);
        } else {
            EntryLookup lookup = (EntryLookup) args[0];
            EntryList list = (EntryList) args[1];
            int intValue = ((Number) args[2]).intValue();
            Object[] dispatchArgs = new Object[2];
            dispatchArgs[0] = list;
            BackingMap map = lookup.source;
            dispatchArgs[1] = intValue;
            SecureToken token = (SecureToken) EntryList.dispatch(dispatchArgs, -476052109, 476052115, intValue);
            TokenEntry tokenEntry = new TokenEntry();
            tokenEntry.map = map;
            tokenEntry.token = token;
            int toggle = guardToggle;
            int doubled = (toggle ^ 15 | toggle & 15) << 1;
            int negated = -(~toggle & 15 | toggle & -16);
            // doubled + negated is toggle + 15.
            guardCounter = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
            entry = tokenEntry;
        }
        return entry;
    }
}
