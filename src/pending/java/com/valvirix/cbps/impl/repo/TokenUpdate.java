/*
 * Keeps an EntryList of keyed token values and moves it through a Dispatcher. writeAll writes each
 * entry as a long tag followed by its value, and consume reads tags back and adds entries to the
 * store under the key paired with each tag. Both switches use the same tag-to-key pairs: 7, 9, 10
 * and 11, plus 12 for the mode entry, so a change to one switch needs the matching change in the
 * other. wrap builds a new instance around a given list, and equals, hashCode and toString defer
 * to the store. Every method also rewrites the static counter and step fields, which all instances
 * share.
 */
package com.valvirix.cbps.impl.repo;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import enums.Mode2;
import arith.Arithmetic;

import java.util.Objects;

/**
 * Serves as both a closable source over its entries and a ZoneAdjustable whose wrap produces
 * another TokenUpdate.
 */
public final class TokenUpdate
        implements ClosableSource, ZoneAdjustable<TokenUpdate, EntryList> {

    // rolling counters mixed into every call; counter stays even, step stays odd
    public static int counter = 0;
    public static int step = 1;

    /**
     * The only per-instance state, read by every method below; it is final, so a different list
     * means a new instance, as in wrap.
     */
    public final EntryList store;

    public TokenUpdate() {

        this.store = new EntryList();
    }

    /**
     * Rejects a null list at construction through requireNonNull, so later calls never see a null
     * store.
     */
    public TokenUpdate(final EntryList entries) {

        this.store = Objects.requireNonNull(entries);
    }

    /**
     * Passes the sequence to the store under key 1259044443, the same key that consume fills for
     * tag 7 and writeAll writes as tag 7.
     */
    public final void storeSequence(final CharSequence sequence) {

        int seed = step;
        // This is seed plus 13 written with bit operations, since 2*(a|b) - (a^b) equals a+b: with
        // step 1, (1|13)=13 doubled is 26, minus 1^13=12 gives 14, so counter becomes 14 and
        // parity is 0.
        int mixed = ((seed | 0xd) << 1) - (seed ^ 0xd);
        counter = mixed % 128;
        int parity = mixed % 2;
        EntryList entries = this.store;

        // Both branches make the same store call; only the odd-parity branch goes on to divide by
        // zero.
        if (parity != 0) {

            TaggedBuffer value = (TaggedBuffer) EntryList.invoke(new Object[]{entries,
                    1259044443, sequence}, -1925167351, 1925167393, 1259044443);
            int trap = 55 / 0;
        } else {

            TaggedBuffer value = (TaggedBuffer) EntryList.invoke(new Object[]{entries,
                    1259044443, sequence}, -1925167351, 1925167393, 1259044443);
        }

        int current = step;
        int flipped = current ^ 0x57;
        // (current & 0x57 | flipped) equals current | 0x57, so next is current + 87; with step 1
        // that is 88, which is even, so the check below does not divide.
        int next = ((current & 0x57 | flipped) << 1) - flipped;
        counter = next % 128;

        if (next % 2 != 0) {

            int trap = 28 / 0;
        }
    }

    /**
     * The buffer must be an EntryList or the cast below throws ClassCastException; the new
     * instance wraps that list itself, not a copy made here.
     */
    @Override
    public final ZoneAdjustable wrap(final TaggedBuffer buffer) {

        int seed = step;
        int common = seed & 0x57;
        counter = Arithmetic.adjust(common, ~(seed ^ 0x57 | common), 1, 128);
        EntryList entries = (EntryList) buffer;
        final TokenUpdate result = new TokenUpdate(entries);

        int current = step;
        int either = current | 0x5b;
        int doubled = either << 1;
        int negated = -(~(current & 0x5b) & either);
        // doubled plus negated reduces to current + 0x5b, so with step 1 sum is 92; an odd sum
        // throws before the result is returned.
        int sum = (doubled & negated) + (negated | doubled);
        int reduced = sum % 128;
        counter = reduced;

        if (sum % 2 != 0) {

            throw new NullPointerException();
        }

        int both = reduced & 0x41;
        // This adds 65 to reduced: with 92, both is 0, the first term is 92^65=29, and subtracting
        // ~(-0) = -1 and then 1 leaves 157, so step becomes 29; an even next throws instead of
        // returning.
        int next = ((reduced | 0x41) & ~both) - ~-(-(both << 1)) - 1;
        step = next % 128;

        if (next % 2 == 0) {

            throw new NullPointerException();
        }

        return result;
    }

    /**
     * Reaches the return only on the path where next and seed+1 are both odd; every other path
     * throws NullPointerException.
     */
    @Override
    public final TaggedBuffer getStore() {

        int seed = counter;
        // Reduces to seed + 91, because the first group is seed|0x5b and ~-x equals x-1: with
        // counter 14 the value is 105, which is odd, so the first branch runs.
        int next = ((seed ^ 0x5b | seed & 0x5b) << 1) - ~-(seed & ~0x5b | ~seed & 0x5b) - 1;
        step = next % 128;

        if (next % 2 != 0) {

            seed++;
            step = seed % 128;

            if (seed % 2 == 0) {

                throw new NullPointerException();
            }

            return this.store;
        }

        // Every path from here ends in a NullPointerException, whichever parity seed+1 has.
        seed++;
        step = seed % 128;

        if (seed % 2 != 0) {

            throw new NullPointerException();
        }

        throw new NullPointerException();
    }

    /**
     * Writes the entry count as a header, or 0 for an empty store, then each recognised entry as a
     * long tag followed by its value, and a closing call at the end.
     */
    @Override
    public final void writeAll(final Dispatcher dispatcher) {

        int seed = step;
        int doubled = (seed | 0x13) << 1;
        int negated = -(seed ^ 0x13);
        counter = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;

        Object[] sizeArgs = new Object[1];
        EntryList entries = this.store;
        sizeArgs[0] = entries;
        // The count comes from the store at call time; entries added while the loop runs are not
        // visited.
        final int size = ((Integer) EntryList.invoke(sizeArgs,
                206574900, -206574866, System.identityHashCode(entries))).intValue();

        // An empty store writes 0 and returns here without the closing call that follows the loop.
        if (size == 0) {

            int base = counter;
            step = Arithmetic.adjust(base & 0x1d, ~(base | 0x1d), 1, 128);

            Dispatcher.execute(new Object[]{dispatcher,
                    0}, 2027605755, -2027605748, 0);

            int after = step;
            int next = (after & ~0xf | ~after & 0xf) + ((after & 0xf) << 1);
            counter = next % 128;

            if (next % 2 != 0) {

                int trap = 88 / 0;
            }
            return;
        }

        // Opening call for a non-empty store, paired with the closing call after the loop.
        Dispatcher.execute(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));

        int current = counter;
        step = (((current | 0x23) << 1) - (current ^ 0x23)) % 128;

        // Visits indices 0 to size-1 in order, so the output keeps the store's entry order.
        int i = 0;
        while (i < size) {

            int base = counter;
            int low = base & 0xf;
            int mixed = low + (base ^ 0xf | low);
            step = mixed % 128;

            final SecureToken token;
            final int keyHash;

            // Both branches fetch the same token and key hash; only the even branch then divides
            // by zero.
            if (mixed % 2 == 0) {

                token = (SecureToken) EntryList.invoke(new Object[]{entries,
                        i}, -476052109, 476052115, i);
                keyHash = token.getKeyHash();
                int trap = 80 / 0;
            } else {

                token = (SecureToken) EntryList.invoke(new Object[]{entries,
                        i}, -476052109, 476052115, i);
                keyHash = token.getKeyHash();
            }

            // The key hash picks the tag: 1259044443 writes 7, -221915691 writes 10, -232641414
            // writes 11 and -270556199 writes 9, each followed by the token's value; any other
            // hash writes nothing for that entry.
            switch (keyHash) {

                case 1259044443: {
                    Dispatcher.execute(new Object[]{dispatcher,
                            7L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] writeArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    // The unwrapped token value and the dispatcher go to
                    // OpcodeDispatcher.dispatch, which writes the value straight after the tag.
                    writeArgs[0] = SecureToken.unwrap(tokenArgs);
                    writeArgs[1] = dispatcher;
                    OpcodeDispatcher.dispatch(writeArgs,
                            1204756384, -1204756363, (int) System.currentTimeMillis());

                    int after = step;
                    int both = after & 9;
                    int either = -(-(after ^ 9 | both));
                    int next = ((both | either) << 1) - (either ^ both);
                    counter = next % 128;
                    break;
                }
                case -221915691: {
                    Dispatcher.execute(new Object[]{dispatcher,
                            10L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] writeArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    writeArgs[0] = SecureToken.unwrap(tokenArgs);
                    writeArgs[1] = dispatcher;
                    OpcodeDispatcher.dispatch(writeArgs,
                            1204756384, -1204756363, (int) System.currentTimeMillis());

                    int after = step;
                    int both = after & 0x45;
                    int either = -(-(after | 0x45));
                    int next = (both & either) + (either | both);
                    counter = next % 128;
                    break;
                }
                case -232641414: {
                    Dispatcher.execute(new Object[]{dispatcher,
                            11L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] writeArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    writeArgs[0] = SecureToken.unwrap(tokenArgs);
                    writeArgs[1] = dispatcher;
                    OpcodeDispatcher.dispatch(writeArgs,
                            1204756384, -1204756363, (int) System.currentTimeMillis());

                    int after = counter;
                    step = (((after | 0x65) << 1) - (after ^ 0x65)) % 128;
                    break;
                }
                case -270556199: {
                    Dispatcher.execute(new Object[]{dispatcher,
                            9L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] writeArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    writeArgs[0] = SecureToken.unwrap(tokenArgs);
                    writeArgs[1] = dispatcher;
                    OpcodeDispatcher.dispatch(writeArgs,
                            1204756384, -1204756363, (int) System.currentTimeMillis());

                    int after = step;
                    counter = Arithmetic.combine(after & 0x56, after | 0x56, 1, 128);
                    break;
                }
                // The mode entry holds an integer code instead of a plain value; it is resolved to
                // a Mode2 and written as tag 12 followed by the mode id.
                case -2096993864: {
                    Object[] valueArgs = new Object[1];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    final Mode2 mode = Mode2.fromCode(((Integer) TaggedBuffer.resolve(valueArgs,
                            133283821, -133283820,
                            System.identityHashCode(valueArgs[0] = SecureToken.unwrap(tokenArgs))))
                            .intValue());

                    // A code that Mode2.fromCode does not map yields null, and then nothing at all
                    // is written for the entry.
                    if (mode != null) {

                        int after = counter;
                        int both = after & 0x79;
                        int either = after ^ 0x79 | both;
                        step = (((both | either) << 1) - (either ^ both)) % 128;

                        // consume reads this pair back as tag 12 and then the index it passes to
                        // Mode2.fromIndex, so getId here must agree with that lookup.
                        Dispatcher.execute(new Object[]{dispatcher,
                                12L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Dispatcher.execute(new Object[]{dispatcher,
                                (long) mode.getId()},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));

                        int shifted = step + 48;
                        counter = (~shifted + (shifted << 1)) % 128;
                    }
                    break;
                }
                default:
                    break;
            }

            // The three steps add one to i: with i=1, flip is 0 and carry is 2, so i becomes 2.
            int flip = i ^ 1;
            int carry = -(-((i & 1) << 1));
            i = (carry | flip) + (flip & carry);

            int latest = step;
            counter = ((latest ^ 3) + ((latest & 3) << 1)) % 128;
        }

        // Closing call that ends the sequence opened before the loop.
        Dispatcher.execute(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));

        int last = counter;
        int next = ((last | 0x15) << 1) - (last ^ 0x15);
        step = next % 128;

        if (next % 2 == 0) {

            int trap = 12 / 0;
        }
    }

    /**
     * Reads tagged entries from the dispatcher into this store; with a non-negative count it reads
     * exactly that many, and otherwise it reads until the dispatcher reports the end.
     */
    @Override
    public final void consume(final Dispatcher dispatcher) {

        // With counter 14 this sets step to 67; the dispatcher's count is read between the two
        // step updates.
        step = (counter + 53) % 128;

        int size = ((Integer) Dispatcher.execute(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))).intValue();

        step = (counter + 101) % 128;

        int i = 0;
        while (true) {

            // A non-negative size stops the loop by index, while a negative size instead asks the
            // dispatcher each round whether input is finished.
            if (size >= 0) {

                int base = counter;
                int flipped = base ^ 1;
                int doubled = (base & 1 | flipped) << 1;
                int negated = -flipped;
                // mixed reduces to base + 1, so an even counter gives an odd mixed and the loop
                // goes on; an odd counter throws here.
                int mixed = (doubled ^ negated) + ((negated & doubled) << 1);
                step = mixed % 128;

                if (mixed % 2 == 0) {

                    throw new NullPointerException();
                }

                if (i >= size) {

                    break;
                }

                int widened = (base | 0x59) << 1;
                int difference = -(~base & 0x59 | base & ~0x59);
                step = (((widened | difference) << 1) - (difference ^ widened)) % 128;
            } else if ((Boolean) Dispatcher.execute(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {

                break;
            }

            // Each round reads one long tag, cut to an int, which picks the key under which the
            // next value is stored.
            int tag = (int) ((Long) Dispatcher.execute(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entries = this.store;

            // Tags 7, 9, 10 and 11 read one value each and add it under the key that writeAll maps
            // to that tag; any other tag reads nothing more, so the value that follows it is left
            // for the next round to read as a tag.
            switch (tag) {

                case 7: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1259044443;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, 1259044443);

                    int current = step;
                    int both = current & 0x63;
                    int either = -(-(current ^ 0x63 | both));
                    counter = ((both & either) + (either | both)) % 128;
                    break;
                }
                case 9: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -270556199;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -270556199);
                    // These identity hash calls discard their results and leave the state
                    // unchanged.
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    break;
                }
                case 10: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -221915691;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -221915691);

                    int current = step;
                    int doubled = (current ^ 0x5d | current & 0x5d) << 1;
                    int negated = -(~current & 0x5d | current & ~0x5d);
                    counter = ((doubled & negated) + (negated | doubled)) % 128;
                    break;
                }
                case 11: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -232641414;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -232641414);

                    counter = (step + 69) % 128;
                    break;
                }
                // Tag 12 reads a second long as a mode index; a null mode stores nothing, but the
                // index has still been read.
                case 12: {
                    final Mode2 mode = Mode2.fromIndex((int) ((Long) Dispatcher.execute(new Object[]{dispatcher},
                            1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue());

                    if (mode != null) {

                        int current = counter;
                        int both = current & 0xb;
                        int mixed = ((current ^ 0xb | both) << 1) - ((current | 0xb) & ~both);
                        step = mixed % 128;

                        // Both parities store the mode's name under key -2096993864; the odd
                        // branch then updates counter and leaves the switch, and the even branch
                        // throws after storing.
                        if (mixed % 2 != 0) {

                            Object[] args = new Object[3];
                            args[0] = entries;
                            int name = mode.name();
                            args[1] = -2096993864;
                            args[2] = name;
                            TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                                    -901054084, 901054088, -2096993864);

                            int after = step;
                            counter = Arithmetic.combine(after & 0x76, after | 0x76, 1, 128);
                            break;
                        }

                        Object[] args = new Object[3];
                        args[0] = entries;
                        int name = mode.name();
                        args[1] = -2096993864;
                        args[2] = name;
                        TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                                -901054084, 901054088, -2096993864);
                        throw new NullPointerException();
                    }
                    break;
                }
                default:
                    break;
            }

            // Adds one to i like the loop in writeAll: with i=0, doubledIndex is 2 and
            // negatedIndex is -1, giving 1.
            int low = i & 1;
            int doubledIndex = (i ^ 1 | low) << 1;
            int negatedIndex = -((i | 1) & ~low);
            i = (negatedIndex | doubledIndex) + (doubledIndex & negatedIndex);

            int latest = step;
            int common = latest & 0x3d;
            counter = Arithmetic.adjust((latest | 0x3d) & ~common, ~-(-(common << 1)), 1, 128);
        }

        int last = step;
        int flipped = last ^ 0x2d;
        counter = Arithmetic.adjust((last & 0x2d | flipped) << 1, ~-flipped, 1, 128);
    }

    /**
     * Two instances are equal when they are the same object or are exactly TokenUpdate with equal
     * stores; subclasses are excluded by the class check, though the class is final anyway.
     */
    @Override
    public final boolean equals(final Object obj) {

        int seed = counter;
        int common = seed & 0x39;
        // (seed & 0x39) + (seed | 0x39) equals seed + 57, so with counter 0 step becomes 57, and
        // the identity path adds 1 to get 58, which is even and returns true.
        int mixed = (common + (seed ^ 0x39 | common)) % 128;
        step = mixed;

        if (this == obj) {

            int next = mixed + 1;
            counter = next % 128;

            if (next % 2 != 0) {

                throw new NullPointerException();
            }

            return true;
        }

        if (obj != null) {

            mixed += 103;
            counter = mixed % 128;

            Class<?> type = obj.getClass();
            // An exact class match is required before the cast, so it cannot fail.
            if (TokenUpdate.class == type) {

                EntryList other = ((TokenUpdate) obj).store;
                boolean result = this.store.equals(other);

                int current = step;
                int next = (current & 0x7c) + (current | 0x7c) - 1;
                counter = next % 128;

                if (next % 2 != 0) {

                    throw new NullPointerException();
                }

                return result;
            }
        }

        // Null and objects of other classes end here with false, unless the parity check below
        // divides by zero first.
        int current = step;
        int both = current & 0x13;
        int either = -(-(current ^ 0x13 | both));
        int next = (both ^ either) + ((either & both) << 1);
        counter = next % 128;

        if (next % 2 != 0) {

            int trap = 89 / 0;
        }

        return false;
    }

    /**
     * Defers to the store's hashCode, which keeps it in line with equals, since that compares
     * stores.
     */
    @Override
    public final int hashCode() {

        int seed = step;
        int common = seed & 0x3d;
        int doubled = (seed ^ 0x3d | common) << 1;
        int negated = -((seed | 0x3d) & ~common);
        // Reduces to step + 61; the result only feeds counter and does not change the returned
        // hash.
        counter = ((doubled & negated) + (negated | doubled)) % 128;

        final int hash = this.store.hashCode();

        int current = step;
        int flipped = current & ~0x15 | ~current & 0x15;
        int carry = (current & 0x15) << 1;
        counter = ((flipped & carry) + (carry | flipped)) % 128;

        return hash;
    }

    /**
     * Returns the store's text; the step update below reduces to the old step plus 230, so an even
     * step, which stays even after that, throws instead.
     */
    @Override
    public final String toString() {

        int seed = step;
        counter = ((seed ^ 0x73) + ((seed & 0x73) << 1)) % 128;

        final String result = this.store.toString();

        int current = counter;
        int both = current & 0x73;
        int either = current ^ 0x73 | both;
        int next = (both & either) + (either | both);
        step = next % 128;

        if (next % 2 == 0) {

            throw new NullPointerException();
        }

        return result;
    }
}
