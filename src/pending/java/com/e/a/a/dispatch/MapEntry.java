/*
 * Map.Entry view that pairs a SecureToken key with a BackingMap: the key carries raw text and a
 * ValueHandle, and the value is fetched from the map through that handle each time it is asked
 * for. Every public method packs this and its argument into an array for the static dispatch,
 * which picks a branch from the two codes; getKey re-enters dispatch to read the key text.
 * Equality and hashing look only at the key, and setValue throws. The static counter and
 * baseSequence are rewritten from each other on each call, modulo 128.
 */
package com.e.a.a.dispatch;

import java.util.Map;

public final class MapEntry implements Map.Entry {

    /**
     * Supplies keyText for getKey and the ValueHandle for getValue, and its own equals and
     * hashCode serve as this entry's.
     */
    public SecureToken key;
    /**
     * Resolves the key's ValueHandle into the value; it is read on every getValue.
     */
    public BackingMap value;

    public static int baseSequence;

    public static int counter = 1;

    // Every public method routes through here; codeA and codeB together select the operation.
    public static Object dispatch(Object[] args, int codeA, int codeB, int identityHash) {
        int notA = ~codeA;
        int notB = ~codeB;
        int notHash = ~identityHash;
        // Reduces to codeA + codeB for any identityHash. equals sums to 1, hashCode to 2, getValue
        // to 3, setValue to 4 and getKey to 5, while the internal key-text call sums to 0 and
        // falls to the last branch.
        int op = (~(codeA | notB | identityHash) | ~(codeB | (notA | notHash))) * 210
                + ((~(notB | notHash) | ~(notA | identityHash)) * 210 + (~(notA | notB) * 210 + (codeB * -209 + codeA * -209)));
        Object result = null;
        if (op != 1) {
            if (op != 2) {
                if (op != 3) {
                    if (op == 4) {
                        // setValue is not supported
                        MapEntry entry = (MapEntry) args[0];
                        Object newValue = args[1];
                        throw new UnsupportedOperationException();
                    }
                    if (op != 5) {
                        // raw key text of the node
                        MapEntry entry = (MapEntry) args[0];
                        int seq = baseSequence;
                        int sum = (seq & 0xb) + (seq | 0xb);
                        counter = sum % 128;
                        int parity = sum % 2;
                        // Returns keyText as stored, and getKey casts the result to CharSequence.
                        result = entry.key.keyText;
                        if (parity == 0) {
                            throw null;
                        }
                    } else {
                        // getKey
                        MapEntry entry = (MapEntry) args[0];
                        int seq = counter;
                        int masked = seq & 0x23;
                        int sum = masked + (seq ^ 0x23 | masked);
                        baseSequence = sum % 128;
                        if (sum % 2 != 0) {
                            // Re-enters dispatch with codes summing to 0 to read the key text.
                            result = (CharSequence) dispatch(new Object[]{entry},
                                    136407421, -136407421, System.identityHashCode(entry));
                            int fault = 95 / 0;
                        } else {
                            result = (CharSequence) dispatch(new Object[]{entry},
                                    136407421, -136407421, System.identityHashCode(entry));
                        }
                        int next = baseSequence + 49;
                        counter = next % 128;
                        if (next % 2 == 0) {
                            throw null;
                        }
                    }
                } else {
                    // getValue
                    MapEntry entry = (MapEntry) args[0];
                    int seq = baseSequence + 40;
                    // ~seq + (seq << 1) is seq - 1, so counter becomes baseSequence + 39, modulo
                    // 128.
                    int next = (~seq + (seq << 1)) % 128;
                    counter = next;
                    ValueHandle handle = entry.key.handle;
                    // With no handle the result stays null, so getValue returns null without
                    // asking the map.
                    if (handle == null) {
                        int mixed = ((next ^ 0x39) + ((next & 0x39) << 1)) % 128;
                        baseSequence = mixed;
                        counter = arith.Counters.step((mixed | 0x7a) << 1, mixed ^ 0x7a, 1, 128);
                    } else {
                        // Looked up anew on each call; the entry itself holds no value.
                        result = entry.value.valueFor(handle);
                        int current = counter;
                        baseSequence = (-2 - ~((current ^ 0x18) + ((current & 0x18) << 1))) % 128;
                    }
                }
            } else {
                // hashCode
                MapEntry entry = (MapEntry) args[0];
                int seq = baseSequence;
                int masked = seq & 0x6b;
                int doubled = (seq ^ 0x6b | masked) << 1;
                int negated = -((seq | 0x6b) & ~masked);
                // Equals seq + 0x6b: doubled minus the xor part is the or part plus the and part.
                int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                counter = sum % 128;
                int parity = sum % 2;
                SecureToken token = entry.key;
                if (parity == 0) {
                    token.hashCode();
                    throw null;
                }
                // Only the key's hash is used, so entries with equal keys hash alike whatever
                // their values.
                result = token.hashCode();
            }
        } else {
            // equals
            MapEntry entry = (MapEntry) args[0];
            Object other = args[1];
            int seq = baseSequence;
            int sum = (seq & 0x60) + (seq | 0x60);
            // sum is seq + 0x60 and ~sum + (sum << 1) is sum - 1, so mixed is seq + 95.
            int mixed = ~sum + (sum << 1);
            int next = mixed % 128;
            counter = next;
            if (mixed % 2 == 0) {
                throw null;
            }
            // The same instance returns true before any field is read.
            if (entry == other) {
                int low = seq & 0x5f;
                int high = seq | 0x5f;
                counter = ((low & high) + (low | high)) % 128;
                result = Boolean.TRUE;
            } else {
                if (other != null) {
                    int flipped = next & ~0x6d | ~next & 0x6d;
                    int carry = -(-((next & 0x6d) << 1));
                    baseSequence = (((flipped | carry) << 1) - (flipped ^ carry)) % 128;
                    // The classes must match exactly, so an entry of another Map.Entry class never
                    // compares equal.
                    if (entry.getClass() == other.getClass()) {
                        MapEntry otherEntry = (MapEntry) other;
                        // Only keys are compared; the BackingMap values take no part.
                        boolean sameKey = entry.key.equals(otherEntry.key);
                        int current = counter;
                        int masked = current & 0x6b;
                        baseSequence = (((current ^ 0x6b | masked) << 1) - ((current | 0x6b) & ~masked)) % 128;
                        return sameKey;
                    }
                }
                int current = counter;
                int total = (current ^ 0x66) + ((current & 0x66) << 1);
                int spread = ~total + (total << 1);
                baseSequence = spread % 128;
                if (spread % 2 != 0) {
                    int fault = 50 / 0;
                    result = Boolean.FALSE;
                } else {
                    result = Boolean.FALSE;
                }
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object object) {
        return (boolean) dispatch(new Object[]{this, object}, 1253073385, -1253073384, System.identityHashCode(this));
    }

    @Override
    public final Object getKey() {
        return dispatch(new Object[]{this}, 1560398423, -1560398418, System.identityHashCode(this));
    }

    @Override
    public final Object getValue() {
        return dispatch(new Object[]{this}, 1497869967, -1497869964, System.identityHashCode(this));
    }

    @Override
    public final int hashCode() {
        return (int) dispatch(new Object[]{this}, -1938197277, 1938197279, System.identityHashCode(this));
    }

    @Override
    public final Object setValue(Object arg) {
        return dispatch(new Object[]{this, arg}, 1184028297, -1184028293, System.identityHashCode(this));
    }
}
