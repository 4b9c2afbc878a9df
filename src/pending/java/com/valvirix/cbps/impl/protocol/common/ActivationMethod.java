/*
 * Wraps an EntryList and moves its entries to and from a Codec. storeTo walks the list and hands
 * each entry's kind and value to the codec, and readFrom reads them back and adds them to the
 * wrapped list, so the two must agree on the kind numbers 1 and 2. fromTagged and toTagged convert
 * between the wrapper and the bare list, while equals, hashCode and toString defer to the wrapped
 * list. Each method also steps two static counters that all instances share, and several branches
 * depend on the parity of the values computed from them.
 */
package com.valvirix.cbps.impl.protocol.common;

import counter.CounterMath;

import codes.Cost;

import com.e.a.a.dispatch.ClosableSource;
import com.shared.core.base.dispatch.Codec;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;

import java.util.Objects;

public final class ActivationMethod implements ClosableSource,
        ZoneAdjustable<ActivationMethod, EntryList>
{
    // Counters stepped on every call; several branches depend on their parity.
    public static int opCounter;
    /**
     * Starts at 1. Methods read one counter and store a value derived from it, reduced with % 128,
     * into the other, so the order in which methods run changes the values both hold.
     */
    public static int opCounterBase = 1;

    /**
     * Fixed for the object's life: storeTo reads from this list and readFrom adds to it, so anyone
     * else holding the same list sees entries that readFrom adds.
     */
    public final EntryList delegate;

    public ActivationMethod()
    {
        // Starts with an empty list, the usual target for readFrom.
        delegate = new EntryList();
    }

    public ActivationMethod(EntryList delegate)
    {
        // Rejects null at once with a NullPointerException, so storeTo, equals and hashCode can
        // use the field without a null check.
        this.delegate = Objects.requireNonNull(delegate);
    }

    public final EntryList getDelegate()
    {
        // With the starting base of 1: masked is 1 and base ^ 0x4f | masked is 79, so next is 80;
        // then flipped is 32 and carry is 2, so sum is 68 - 34 = 34. Both values are even, so the
        // call returns the wrapped list.
        int base = opCounterBase;
        int masked = base & 0x4f;
        int next = masked + (base ^ 0x4f | masked);
        opCounter = next % 128;
        if (next % 2 != 0) {
            int fault = 37 / 0;
        }
        int flipped = base & ~0x21 | ~base & 0x21;
        int carry = (base & 0x21) << 1;
        int sum = ((flipped | carry) << 1) - (carry ^ flipped);
        opCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return delegate;
    }

    @Override
    public final ZoneAdjustable fromTagged(final TaggedBuffer source)
    {
        int base = opCounterBase;
        int next = (base & 0x33) + (base | 0x33);
        opCounter = next % 128;
        int parity = next % 2;
        // The cast fails with a ClassCastException if the buffer is not an EntryList; the result
        // wraps that same list object through wrap, not a copy.
        EntryList entryList = (EntryList) source;
        if (parity != 0) {
            ActivationMethod.wrap(entryList);
            throw null;
        }
        return ActivationMethod.wrap(entryList);
    }

    public static ActivationMethod wrap(final EntryList delegate)
    {
        final ActivationMethod policy = new ActivationMethod(delegate);
        int base = opCounterBase;
        int next = ((base | 0x11) << 1) - (base ^ 0x11);
        opCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return policy;
    }

    @Override
    public final TaggedBuffer toTagged()
    {
        // The value returned is the wrapped list itself, obtained through getDelegate, so later
        // changes to it show up in this wrapper; the counter updates before and after depend only
        // on the counters.
        int counter = opCounter;
        opCounterBase = (((counter | 0x47) << 1) - (counter ^ 0x47)) % 128;
        EntryList out=getDelegate();
        int current = opCounter;
        int doubled = (current ^ 0x5d | current & 0x5d) << 1;
        int negated = -(~current & 0x5d | current & ~0x5d);
        opCounterBase = ((doubled & negated) + (negated | doubled)) % 128;
        return out;
    }

    @Override
    public final void storeTo(Codec out)
    {
        int base = opCounterBase;
        int masked = base & 0x7d;
        opCounter = (((base | 0x7d) & ~masked) + (masked << 1)) % 128;
        EntryList log=this.delegate;
        // SIZE comes from EntryList.mode with only the list as argument; it bounds the loop below,
        // which fetches entries by index from 0 to SIZE - 1.
        final int SIZE= ((int) EntryList.mode(new Object[]{log}, 206574900, -206574866, System.identityHashCode(log)));
        // An empty list takes a short path: a single dispatch with 1 or 0, chosen by parity, and
        // none of the opening, per-entry or closing calls.
        if (SIZE==0){
            int counter = opCounter;
            int next = ((counter | 0x51) << 1) - (~counter & 0x51 | counter & ~0x51);
            opCounterBase = next % 128;
            if (next % 2 == 0) {
                Codec.dispatch(new Object[]{out, 1}, 2027605755, -2027605748, 1);
            } else {
                Codec.dispatch(new Object[]{out, 0}, 2027605755, -2027605748, 0);
            }
            int current = opCounter;
            opCounterBase = CounterMath.combine((current | 0x3c) << 1, current ^ 0x3c, -1, 128);
            return;
        }
        // A non-empty list gets an opening dispatch here and a closing one after the loop, with
        // the entries in between.
        Codec.dispatch(new Object[]{out}, 1208310311, -1208310305, System.identityHashCode(out));
        int seed = opCounterBase;
        int low = seed & 0x55;
        int high = seed ^ 0x55 | low;
        opCounter = ((low & high) + (high | low)) % 128;
        int i=0;
        while(i<SIZE) {
            int loopBase = opCounterBase;
            int doubled = (loopBase | 0x65) << 1;
            int negated = -(~loopBase & 0x65 | loopBase & ~0x65);
            opCounter = ((doubled & negated) + (negated | doubled)) % 128;
            // Each entry is fetched as a SecureToken; its key hash selects how it is encoded, and
            // an entry with any other hash produces no output.
            SecureToken entry= (SecureToken)  EntryList.mode(new Object[]{log,i}, -476052109, 476052115, i);
            // -653705362 entries carry a tagged value, 2045916435 entries a cost
            switch (entry.getKeyHash()) {
                case -653705362: {
                    // Kind 2 is sent first, matching case 2 in readFrom, and then the value itself
                    // is handed to Dispatcher together with out.
                    Codec.dispatch(new Object[]{out, 2L}, -1172939656, 1172939670, System.identityHashCode(out));
                    Object[] writeArgs = new Object[2];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    writeArgs[0] = SecureToken.getValue(entryArgs);
                    writeArgs[1] = out;
                    Dispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int tagBase = opCounterBase;
                    int tagMask = tagBase & 0x11;
                    int tagDoubled = (tagBase ^ 0x11 | tagMask) << 1;
                    int tagNegated = -((tagBase | 0x11) & ~tagMask);
                    opCounter = ((tagDoubled ^ tagNegated) + ((tagNegated & tagDoubled) << 1)) % 128;
                    break;
                }
                case 2045916435: {
                    Object[] valueArgs = new Object[1];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    // The entry's value is turned into an Integer through TaggedBuffer.dispatch
                    // and mapped to a Cost; when fromValue yields null, nothing at all is written
                    // for this entry.
                    Cost cost = Cost.fromValue(((Integer) TaggedBuffer.dispatch(valueArgs,
                            133283821, -133283820,
                            System.identityHashCode(valueArgs[0] = SecureToken.getValue(entryArgs))))
                            .intValue());
                    if (cost != null){
                        int costBase = opCounterBase;
                        int costMask = costBase & 0x2b;
                        int costNext = ((costBase ^ 0x2b | costMask) << 1) - ~-((costBase | 0x2b) & ~costMask) - 1;
                        opCounter = costNext % 128;
                        // Both branches send the same pair, kind 1 and then the cost id, so parity
                        // does not change the output; readFrom reads them back in this order.
                        if (costNext % 2 != 0) {
                            Codec.dispatch(new Object[]{out, 1L}, -1172939656, 1172939670, System.identityHashCode(out));
                            Codec.dispatch(new Object[]{out, (long) cost.getId()}, -1172939656, 1172939670, System.identityHashCode(out));
                        } else {
                            Codec.dispatch(new Object[]{out, 1L}, -1172939656, 1172939670, System.identityHashCode(out));
                            Codec.dispatch(new Object[]{out, (long) cost.getId()}, -1172939656, 1172939670, System.identityHashCode(out));
                        }
                        int costAfter = opCounterBase;
                        opCounter = ((costAfter ^ 0x73) + ((costAfter & 0x73) << 1)) % 128;
                    }
                    break;
                }
            }
            ++i;
            int loopEnd = opCounter;
            opCounterBase = ((loopEnd & 0x19) + (loopEnd | 0x19)) % 128;
        }
        // Closes the sequence opened before the loop.
        Codec.dispatch(new Object[]{out}, -1564088360, 1564088362, System.identityHashCode(out));
        int endBase = opCounterBase;
        int endMask = endBase & 0x79;
        int endOr = -(-(endBase ^ 0x79 | endMask));
        int endSum = (endMask ^ endOr) + ((endOr & endMask) << 1);
        opCounter = endSum % 128;
        if (endSum % 2 != 0) {
            int fault = 82 / 0;
        }
    }

    @Override
    public final void readFrom(Codec in)
    {
        // The entry count is read first; both arms of the parity test make the same call, so the
        // counter does not affect what is read.
        int base = opCounterBase + 89;
        opCounter = base % 128;
        final int SIZE= ((Integer) (base % 2 != 0
                ? Codec.dispatch(new Object[]{in}, 815120687, -815120665, System.identityHashCode(in))
                : Codec.dispatch(new Object[]{in}, 815120687, -815120665, System.identityHashCode(in)))).intValue();
        int i=0;
        EntryList log=this.delegate;
        // A negative size means the entries are terminated by a flag instead of counted
        while (true) {
            // In counted mode the loop ends once i reaches SIZE, so a SIZE of 0 reads no entries;
            // in flag mode a true flag from the codec ends the loop before another entry is read.
            if (SIZE >= 0) {
                int counter = opCounterBase;
                int masked = counter & 0x6f;
                opCounter = ((~masked & (counter | 0x6f)) + (masked << 1)) % 128;
                if (i >= SIZE) {
                    break;
                }
                counter += 75;
                opCounter = counter % 128;
            } else if ((Boolean) Codec.dispatch(new Object[]{in}, -1014706746, 1014706759, System.identityHashCode(in))) {
                break;
            }
            // Each entry starts with a long kind, narrowed to int; a kind other than 1 or 2 reads
            // nothing more and adds nothing to the list.
            int kind = (int) ((Long) Codec.dispatch(new Object[]{in}, 1223668793, -1223668793, System.identityHashCode(in))).longValue();
            switch (kind) {
                case 1: {
                    // Kind 1 is followed by a cost id, which Cost.getCost maps back to a Cost; an
                    // id with no matching Cost is read and then dropped.
                    Cost cost = Cost.getCost((int) ((Long) Codec.dispatch(new Object[]{in}, 1223668793, -1223668793, System.identityHashCode(in))).longValue());
                    if (cost != null) {
                        int costBase = opCounter;
                        int costOr = costBase | 0xd;
                        int costDoubled = costOr << 1;
                        int costNegated = -(~(costBase & 0xd) & costOr);
                        opCounterBase = ((costDoubled ^ costNegated) + ((costNegated & costDoubled) << 1)) % 128;
                        Object[] args = new Object[3];
                        args[0] = log;
                        int name = cost.name();
                        args[1] = 2045916435;
                        args[2] = name;
                        // The cost is stored under the same key hash that storeTo checks for
                        // costs, with cost.name() as its value.
                        TaggedBuffer stored = (TaggedBuffer) EntryList.mode(args, -901054084, 901054088, 2045916435);
                        int costAfter = opCounterBase;
                        int afterMask = costAfter & 0x21;
                        int afterOr = costAfter | 0x21;
                        opCounter = ((afterMask & afterOr) + (afterOr | afterMask)) % 128;
                    }
                    break;
                }
                case 2: {
                    Object[] args = new Object[3];
                    args[0] = log;
                    // Kind 2 decodes a tagged value through Dispatcher and stores it under the key
                    // hash that storeTo checks for tagged values.
                    TaggedBuffer serZone= (TaggedBuffer) Dispatcher.dispatch(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -653705362;
                    args[2] = serZone;
                    TaggedBuffer stored = (TaggedBuffer) EntryList.mode(args, 2116549048, -2116549025, -653705362);
                    int tagBase = opCounter;
                    int tagFlipped = tagBase ^ 0x1f;
                    int tagCarry = (tagBase & 0x1f) << 1;
                    opCounterBase = ((tagFlipped ^ tagCarry) + ((tagCarry & tagFlipped) << 1)) % 128;
                    break;
                }
            }
            // i counts every record read, including dropped costs and unknown kinds, so in counted
            // mode SIZE limits the records read, not the entries added.
            ++i;
            int loopBase = opCounterBase;
            int loopMask = loopBase & 0x4d;
            opCounter = (loopMask + (loopBase ^ 0x4d | loopMask)) % 128;
        }
        int end = opCounter;
        int flipped = end ^ 1;
        int carry = -(-((end & 1) << 1));
        int sum = ((flipped | carry) << 1) - (carry ^ flipped);
        opCounterBase = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj)
    {
        // Returns true for the same object; otherwise only another ActivationMethod can be equal,
        // and only when the two wrapped lists are equal.
        int counter = opCounter;
        int next = -2 - ~(counter + 110);
        opCounterBase = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        if (this == obj) {
            int masked = counter & 0x5f;
            opCounterBase = CounterMath.combineNegated(masked, ~(counter ^ 0x5f | masked), 1, 128);
            return true;
        }

        if (obj != null) {
            int masked = counter & 0x5b;
            int merged = counter ^ 0x5b | masked;
            opCounterBase = ((masked ^ merged) + ((merged & masked) << 1)) % 128;
            Class type = obj.getClass();
            // Comparing the runtime class with == accepts exactly this class; since it is final,
            // that matches any ActivationMethod.
            if (ActivationMethod.class == type) {
                EntryList input=((ActivationMethod) obj).delegate;
                boolean isEqual=delegate.equals(input);
                int after = opCounter;
                opCounterBase = ((after ^ 0x4d) + ((after & 0x4d) << 1)) % 128;
                return isEqual;
            }
        }

        // Null and objects of any other class reach this point and get false.
        int base = opCounterBase;
        int flipped = base ^ 0x4f;
        int doubled = (base & 0x4f | flipped) << 1;
        int negated = -flipped;
        opCounter = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode()
    {
        int counter = opCounter;
        opCounterBase = (-2 - ~((counter & 0x70) + (counter | 0x70))) % 128;

        // Hashes the wrapped list, which keeps hashCode consistent with equals, since equals also
        // compares the lists.
        int hash=delegate.hashCode();
        int after = opCounter;
        int next = (after & 0x4c) + (after | 0x4c) - 1;
        opCounterBase = next % 128;
        if (next % 2 == 0) {
            int fault = 32 / 0;
        }
        return hash;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString()
    {
        int base = opCounterBase;
        int flipped = base & ~0x7d | ~base & 0x7d;
        int carry = -(-((base & 0x7d) << 1));
        opCounter = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
        // The text is exactly that of the wrapped list; the counter updates around the call do not
        // change it.
        String out=delegate.toString();
        int after = opCounterBase;
        int masked = after & 0x69;
        opCounter = (masked + (after ^ 0x69 | masked)) % 128;
        return out;
    }
}
