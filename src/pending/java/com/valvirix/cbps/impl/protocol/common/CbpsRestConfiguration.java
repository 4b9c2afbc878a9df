/*
 * Holds a list of options and writes it to, or reads it from, a dispatcher as a sequence of tagged
 * entries. writeTo asks the list for its size and emits, for each option whose key hash it
 * recognises, a numeric tag from 1 to 6 followed by the option's value, either as a Boolean or
 * through OpcodeDispatcher. readFrom reverses this: it reads a count, then for each entry a tag
 * and its value, and passes the value to the list with the matching key hash. The two static
 * counters are shared by all instances and stepped by each method other than the constructors.
 * equals, hashCode and toString delegate to the wrapped list.
 */
package com.valvirix.cbps.impl.protocol.common;

import support.BiometricAuthCallback;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

final public class CbpsRestConfiguration implements ClosableSource, ZoneAdjustable<CbpsRestConfiguration, EntryList> {

    // Counters that every method advances modulo 128
    public static int stateIndex = 0;

    /**
     * Second shared counter; most updates compute one counter from the other plus a constant.
     */
    public static int stateBase = 1;

    /**
     * The wrapped option list; it is final and never null, since one constructor creates a fresh
     * list and the other rejects null.
     */
    public final EntryList configuration;

    /**
     * Creates an instance.
     */
    public CbpsRestConfiguration() {
        this.configuration = new EntryList();
    }

    /**
     * Builds a new instance around the given buffer, which must be an EntryList; any other
     * TaggedBuffer fails the cast with ClassCastException, and a null buffer passes the cast but
     * then fails the constructor's null check.
     */
    @Override
    public final ZoneAdjustable wrap(TaggedBuffer buffer) {
        // Starting from stateIndex 0, this gives next 123 and stateBase 123.
        int next = stateIndex + 123;
        stateBase = next % 128;

        EntryList cast = (EntryList) buffer;

        if (next % 2 == 0) {
            new CbpsRestConfiguration(cast);
            stateIndex = (stateBase + 73) % 128;
            throw null;
        }
        CbpsRestConfiguration result = new CbpsRestConfiguration(cast);
        stateIndex = (stateBase + 73) % 128;
        return result;
    }

    /**
     * Creates an instance.
     * 
     * @param configuration a locally configured option list
     */
    public CbpsRestConfiguration(EntryList configuration) {
        // Rejecting null here is what lets equals, hashCode and toString call the list without
        // checks.
        Objects.requireNonNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Returns the wrapped list itself rather than a copy, so changes made through the result are
     * seen by this instance and by a later writeTo.
     */
    @Override
    public final TaggedBuffer getConfiguration() {
        int next = (stateBase + 13) % 128;
        stateIndex = next;
        stateBase = (next + 69) % 128;

        // Opaque check derived from the identity hash of this instance
        int hash = System.identityHashCode(this);
        int left = 0x147b7e3 + 0x1f11769e - 241 * (~0x2418887e & hash | 0x88832580)
                + 241 * (~0x2418887e & hash & ~0xac8b2dc0 | 0x24080840);
        int right = 299406302 + 0x27790478 - 196 * (0x30090 | ~(hash | 0x118b28b3))
                + 196 * (0x118b28b3 | ~hash);
        if (left > right) {
            throw null;
        }

        stateBase = (stateIndex + 109) % 128;
        return configuration;
    }

    /**
     * Writes the options by first querying the list for its entry count, then making an opening
     * call, one tag-and-value group per recognised option and a closing call.
     */
    @Override
    public final void writeTo(Dispatcher dispatcher) {
        int next = stateBase + 85;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            ((Integer) EntryList.dispatch(new Object[]{configuration}, 206574900, -206574866, System.identityHashCode(configuration))).getClass();
            throw null;
        }
        // The first list query yields the entry count n; the identity hash of the list is passed
        // along with it.
        int n = ((Integer) EntryList.dispatch(new Object[]{configuration}, 206574900, -206574866, System.identityHashCode(configuration))).intValue();
        // An empty list takes a shorter path: a single dispatcher call carrying 0, with neither
        // the opening call nor the closing call made for non-empty lists.
        if (n == 0) {
            // No optional entries, done
            Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);

            int last = stateIndex + 93;
            stateBase = last % 128;
            if (last % 2 == 0) {
                int trap = 93 / 0;
            }

            return;
        }

        // Opening call for the non-empty case, paired with the closing call after the loop.
        Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));

        stateBase = (stateIndex + 79) % 128;

        // Walks indices 0 to n-1, fetching each option from the list by index.
        for (int i = 0; i < n; ++i) {

            int step = (stateIndex & 37) + (stateIndex | 37);
            stateBase = step % 128;

            if (step % 2 == 0) {
                ((SecureToken) EntryList.dispatch(new Object[]{configuration, i}, -476052109, 476052115, i)).getKeyHash();
                throw null;
            }
            SecureToken option = (SecureToken) EntryList.dispatch(new Object[]{configuration, i}, -476052109, 476052115, i);

            // Each recognised key hash is written as a Long tag followed by its value; for
            // example, an option with key hash 706814243 emits tag 2L and then its value through
            // OpcodeDispatcher. Options with any other key hash emit nothing here.
            switch (option.getKeyHash()) {
                case -901712024: {
                    Dispatcher.dispatch(new Object[]{dispatcher, 5L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{option}), dispatcher}, 1204756384, -1204756363, (int) System.currentTimeMillis());

                    // (a & b) + ((a ^ b) | (a & b)) equals a + b, because (a ^ b) | (a & b) is a |
                    // b, so this is (stateIndex + 93) mod 128.
                    stateBase = ((stateIndex & 93) + ((stateIndex ^ 93) | (stateIndex & 93))) % 128;
                    break;
                }
                case 706814243: {
                    Dispatcher.dispatch(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{option}), dispatcher}, 1204756384, -1204756363, (int) System.currentTimeMillis());

                    stateBase = ((stateIndex & 121) + (stateIndex | 121)) % 128;
                    break;
                }
                // This key and the one written with tag 1 carry a Boolean: the value is converted
                // through TaggedBuffer.dispatch and must not be null, so a missing flag throws
                // before its tag is written.
                case -1984318407: {
                    Object value = SecureToken.getValue(new Object[]{option});
                    Boolean flag = (Boolean) TaggedBuffer.dispatch(new Object[]{value}, -142015533, 142015547, System.identityHashCode(value));
                    Objects.requireNonNull(flag);
                    Dispatcher.dispatch(new Object[]{dispatcher, 4L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Dispatcher.dispatch(new Object[]{dispatcher, flag}, -279122820, 279122829, System.identityHashCode(dispatcher));

                    stateBase = ((stateIndex & 55) + (stateIndex | 55)) % 128;
                    break;
                }
                case 1027422946: {
                    Dispatcher.dispatch(new Object[]{dispatcher, 6L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{option}), dispatcher}, 1204756384, -1204756363, (int) System.currentTimeMillis());

                    stateBase = ((stateIndex & 73) + (stateIndex | 73)) % 128;
                    break;
                }
                case 2064225063: {
                    Dispatcher.dispatch(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{option}), dispatcher}, 1204756384, -1204756363, (int) System.currentTimeMillis());

                    stateBase = ((stateIndex & 111) + (stateIndex | 111)) % 128;
                    break;
                }
                case 2083580577: {
                    Object value = SecureToken.getValue(new Object[]{option});
                    Boolean flag = (Boolean) TaggedBuffer.dispatch(new Object[]{value}, -142015533, 142015547, System.identityHashCode(value));
                    Objects.requireNonNull(flag);
                    Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Dispatcher.dispatch(new Object[]{dispatcher, flag}, -279122820, 279122829, System.identityHashCode(dispatcher));

                    stateBase = ((stateIndex & 81) + (stateIndex | 81)) % 128;
                    break;
                }
                default:
                    break;
            }

            // (x ^ y) + ((x & y) << 1) equals x + y, so stateIndex becomes (stateBase + 55) mod
            // 128; for example, stateBase 100 gives 155, which mod 128 is 27.
            stateIndex = ((stateBase ^ 55) + ((stateBase & 55) << 1)) % 128;
        }

        // Closing call, reached only when the list held at least one entry.
        Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int last = (stateBase & 85) + (stateBase | 85);
        stateIndex = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
    }

    /**
     * Reads entries back into the list, using the same tag numbers that writeTo emits.
     */
    @Override
    public final void readFrom(Dispatcher dispatcher) {
        int next = stateBase + 57;
        stateIndex = next % 128;
        // Both branches make the same call; its result is the entry count, which may be negative.
        int n = ((Integer) (next % 2 != 0 ? Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher)) : Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher)))).intValue();

        int i = 0;
        while (true) {
            // A negative count means entries are read until the dispatcher reports the end
            boolean more;
            if (n >= 0) {
                int current = stateIndex;
                int low = current & 0x3f;
                stateBase = BiometricAuthCallback.subtractMod(~low & (current | 0x3f), ~(low << 1), 1, 128);
                // With a non-negative count the loop stops after n passes; i advances on every
                // pass, so entries with unknown tags count towards n too.
                more = i < n;
                if (more) {
                    stateBase = ((current & 101) + (current | 101)) % 128;
                }
            } else {
                more = !((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher)));
            }

            if (!more) {
                int last = stateIndex + 37;
                stateBase = last % 128;
                if (last % 2 == 0) {
                    throw null;
                }
                return;
            }

            // The Long tag is narrowed to int before the switch, so a tag of 4294967297 would also
            // select case 1. Tags 1 to 6 map back to the key hashes writeTo uses; for example, tag
            // 5 restores key hash -901712024.
            long code = ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            switch ((int) code) {
                // Boolean tags read a flag from the dispatcher and reject null before passing it
                // to the list with its key hash.
                case 1: {
                    Boolean flag = (Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1733313076, 1733313094, System.identityHashCode(dispatcher));
                    Objects.requireNonNull(flag);
                    TaggedBuffer entry = (TaggedBuffer) EntryList.dispatch(new Object[]{configuration, 2083580577, flag}, -998178901, 998178941, 2083580577);

                    stateIndex = ((stateBase & 45) + (stateBase | 45)) % 128;
                    break;
                }
                case 2: {
                    // Tags 2, 3, 5 and 6 read their value through OpcodeDispatcher, which writeTo
                    // also uses for these tags, and pass it to the list with the key hash.
                    TaggedBuffer entry = (TaggedBuffer) EntryList.dispatch(new Object[]{configuration, 706814243, (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis())}, 2116549048, -2116549025, 706814243);

                    stateBase = ((stateIndex & 45) + (stateIndex | 45)) % 128;
                    break;
                }
                case 3: {
                    TaggedBuffer entry = (TaggedBuffer) EntryList.dispatch(new Object[]{configuration, 2064225063, (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis())}, 2116549048, -2116549025, 2064225063);

                    stateIndex = BiometricAuthCallback.addMod(stateBase ^ 0x62, (stateBase & 0x62) << 1, 1, 128);
                    break;
                }
                case 4: {
                    Boolean flag = (Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1733313076, 1733313094, System.identityHashCode(dispatcher));
                    Objects.requireNonNull(flag);
                    TaggedBuffer entry = (TaggedBuffer) EntryList.dispatch(new Object[]{configuration, -1984318407, flag}, -998178901, 998178941, -1984318407);

                    stateIndex = ((stateBase & 113) + (stateBase | 113)) % 128;
                    break;
                }
                case 5: {
                    TaggedBuffer entry = (TaggedBuffer) EntryList.dispatch(new Object[]{configuration, -901712024, (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis())}, 2116549048, -2116549025, -901712024);

                    stateBase = ((stateIndex & 51) + (stateIndex | 51)) % 128;
                    break;
                }
                case 6: {
                    TaggedBuffer entry = (TaggedBuffer) EntryList.dispatch(new Object[]{configuration, 1027422946, (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis())}, 2116549048, -2116549025, 1027422946);

                    stateIndex = ((stateBase & 57) + (stateBase | 57)) % 128;
                    break;
                }
                // Unknown tags read no value here; they only advance i.
                default:
                    break;
            }
            i++;

            // This is (stateBase + 81) mod 128, by the same identity as in writeTo's loop.
            stateIndex = ((stateBase ^ 81) + ((stateBase & 81) << 1)) % 128;
        }
    }

    /**
     * True for the same instance, or for an object of exactly this class whose list is equal; null
     * and objects of any other class give false.
     */
    @Override
    public final boolean equals(Object other) {
        // (a & b) + (a | b) equals a + b; with stateIndex 10 this is 8 + 123 = 131, which mod 128
        // gives 3.
        int next = ((stateIndex & 121) + (stateIndex | 121)) % 128;
        stateBase = next;

        if (this == other) {
            next += 69;
            stateIndex = next % 128;
            return true;
        }
        if (other != null) {
            int step = (next & 111) + (next | 111);
            stateIndex = step % 128;
            if (step % 2 != 0) {
                other.getClass();
                throw null;
            }
            // Compares exact classes rather than using instanceof; because the class is final, no
            // subclass can exist to differ.
            if (CbpsRestConfiguration.class == other.getClass()) {
                EntryList option = ((CbpsRestConfiguration) other).configuration;

                boolean equal = configuration.equals(option);

                stateBase = ((stateIndex & 51) + (stateIndex | 51)) % 128;

                return equal;
            }
        }

        int last = (stateIndex & 3) + (stateIndex | 3);
        stateBase = last % 128;
        if (last % 2 == 0) {
            int trap = 93 / 0;
        }
        return false;
    }
    
    /**
     * Delegates to the list, which keeps it consistent with equals, since equals also compares
     * only the lists.
     */
    @Override
    public final int hashCode() {
        int next = (stateIndex & 29) + (stateIndex | 29);
        stateBase = next % 128;

        if (next % 2 == 0) {
            configuration.hashCode();
            throw null;
        }

        int result = configuration.hashCode();

        stateBase = (stateIndex + 121) % 128;

        return result;
    }
    
    /**
     * Returns the list's own string form unchanged.
     */
    @Override
    public final String toString() {
        int next = (stateBase & 71) + (stateBase | 71);
        stateIndex = next % 128;

        String result = configuration.toString();

        if (next % 2 != 0) {
            int trap = 80 / 0;
        }

        stateIndex = BiometricAuthCallback.addMod(stateBase & 0x1e, stateBase | 0x1e, 1, 128);

        return result;
    }

}
