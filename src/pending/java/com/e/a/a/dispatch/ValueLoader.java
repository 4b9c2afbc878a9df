/*
 * Resolves each SecureToken in the loader's list through a BackingMap. A token with a null key
 * yields null; any other key goes to the map's mapValue, and that result is returned.
 */
package com.e.a.a.dispatch;

public final class ValueLoader extends AndroidKeyStoreLoader {

    public static int guardCounter;

    public static int guardToggle = 1;
    /**
     * Supplies the values, while the superclass still takes the list from source.
     */
    public final BackingMap backingMap;

    public ValueLoader(BackingMap t, com.google.android.gms.dynamite.__________________________________________________________________________________________________________2 source) {
        super(source);
        this.backingMap = t;
    }

    @Override
    public final Object lookupValue(SecureToken token) {
        Object[] args = {this, token};
        System.identityHashCode(this);
        ValueLoader loader = (ValueLoader) args[0];
        SecureToken entryToken = (SecureToken) args[1];
        int toggle = guardToggle;
        // -2 - ~x is x - 1, so next is toggle + 5; an odd next reads the key and then divides by
        // zero.
        int next = -2 - ~(((toggle | 6) << 1) - (toggle ^ 6));
        guardCounter = next % 128;
        TaggedBuffer key;
        Object value;
        lookup: {
            if (next % 2 != 0) {
                key = entryToken.key;
                int trap = 52 / 0;
                if (key != null) {
                    break lookup;
                }
            } else {
                key = entryToken.key;
                if (key != null) {
                    break lookup;
                }
            }
            // Reached only from the even branch, where toggle is odd, so step = toggle + 87 is
            // even and a null key returns null. It uses the toggle snapshot taken at entry.
            int sum = (toggle & 88) + (toggle | 88);
            int step = ~sum + (sum << 1);
            guardCounter = step % 128;
            int parity = step % 2;
            value = null;
            if (parity != 0) {
                throw null;
            }
            return value;
        }
        value = loader.backingMap.mapValue(key);
        int counter = guardCounter;
        int common = counter & 57;
        guardToggle = (((counter ^ 57 | common) << 1) - ((counter | 57) & ~common)) % 128;
        return value;
    }
}
