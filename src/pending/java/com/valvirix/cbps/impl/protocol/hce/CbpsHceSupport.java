/*
 * Wraps one EntryList and moves its entries to and from a Dispatcher handler. process walks the
 * list and, for each SecureToken whose key hash is one of three known values, writes a numeric tag
 * (1, 2 or 3) followed by the token's value. dispatch reads a limit, then tag and value pairs, and
 * stores each value in the list under the hash that matches its tag, so both directions share one
 * tag-to-hash table. wrap, unwrap and getHandle pass the list in and out, and equals, hashCode and
 * toString defer to it. Every method also steps two shared static counters, controlState and
 * InvalidDataAccessApiUsageException, each reduced modulo 128, so their values depend on the order
 * of calls across all instances.
 */
package com.valvirix.cbps.impl.protocol.hce;

import arith.ModArithmetic;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Both interfaces are served by the single delegate; wrap and unwrap convert between this class
 * and its list seen as a TaggedBuffer.
 */
public final class CbpsHceSupport implements ClosableSource, ZoneAdjustable<CbpsHceSupport, EntryList> {

    // Control-flow state, updated on every call and kept below 128.
    public static int controlState;
    /**
     * Second static counter, starting at 1; most methods read one counter and write the other.
     */
    public static int InvalidDataAccessApiUsageException = 1;

    /**
     * Set once by a constructor; every read and write in process and dispatch goes through this
     * list.
     */
    public final EntryList delegate;

    public CbpsHceSupport() {
        // The default constructor starts with a fresh, empty list.
        this.delegate = new EntryList();
    }

    public CbpsHceSupport(EntryList delegate) {
        // Null is rejected with NullPointerException, so delegate is never null, which equals,
        // hashCode and toString rely on.
        this.delegate = Objects.requireNonNull(delegate);
    }

    public final EntryList getHandle() {
        int state = InvalidDataAccessApiUsageException;
        // 2*(s|0x17) minus (s^0x17) equals s+0x17, so controlState becomes (s + 23) % 128; with
        // the initial value 1 this gives 24.
        int twice = (state | 0x17) << 1;
        int negXor = -(state ^ 0x17);
        controlState = ((twice & negXor) + (negXor | twice)) % 128;
        return delegate;
    }

    @Override
    public final ZoneAdjustable wrap(TaggedBuffer delegate) {
        int state = InvalidDataAccessApiUsageException;
        controlState = ModArithmetic.addMod(state ^ 0x66, (state & 0x66) << 1, 1, 128);
        // The cast throws ClassCastException unless the buffer is an EntryList.
        EntryList list = (EntryList) delegate;
        // A new wrapper is built around the given list; this instance keeps its own delegate.
        CbpsHceSupport support = new CbpsHceSupport(list);
        int next = controlState + 31;
        int reduced = next % 128;
        InvalidDataAccessApiUsageException = reduced;
        if (next % 2 == 0) {
            throw null;
        }
        // flipped plus carry equals reduced + 9, so controlState becomes (reduced + 9) % 128.
        int flipped = reduced & ~9 | ~reduced & 9;
        int carry = (reduced & 9) << 1;
        int sum = (flipped ^ carry) + ((flipped & carry) << 1);
        controlState = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return support;
    }

    @Override
    public final TaggedBuffer unwrap() {
        // Both branches obtain the delegate through getHandle, which also steps controlState.
        int next = controlState + 109;
        InvalidDataAccessApiUsageException = next % 128;
        EntryList list;
        if (next % 2 == 0) {
            list = getHandle();
            int trap = 3 / 0;
        } else {
            list = getHandle();
        }
        return list;
    }

    @Override
    public final void process(Dispatcher handler) {
        int state = InvalidDataAccessApiUsageException;
        // left plus right equals state + 0x71, so controlState becomes (state + 113) % 128.
        int left = state ^ 0x71;
        int right = -(-((state & 0x71) << 1));
        controlState = ((left & right) + (right | left)) % 128;
        Object[] sizeArgs = new Object[1];
        EntryList list = delegate;
        sizeArgs[0] = list;
        // The entry count comes from an EntryList.invoke call on the list and bounds the loop
        // below.
        int count = ((Integer) EntryList.invoke(sizeArgs, 206574900, -206574866, System.identityHashCode(list))).intValue();
        // For an empty list only the count 0 is sent, and the loop and closing call are skipped.
        if (count == 0) {
            int emptyState = controlState;
            // flipped and carry add up to emptyState + 67.
            int flipped = emptyState & ~0x43 | ~emptyState & 0x43;
            int carry = -(-((emptyState & 0x43) << 1));
            int next = ((flipped | carry) << 1) - (carry ^ flipped);
            InvalidDataAccessApiUsageException = next % 128;
            if (next % 2 == 0) {
                Dispatcher.dispatch(new Object[]{handler, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.dispatch(new Object[]{handler, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        // Opening call for a non-empty list, made before any entry is written.
        Dispatcher.dispatch(new Object[]{handler}, 1208310311, -1208310305, System.identityHashCode(handler));
        int beforeLoop = controlState;
        // The expression reduces to beforeLoop + 99.
        int twice = (beforeLoop ^ 0x63 | beforeLoop & 0x63) << 1;
        int negXor = -(~beforeLoop & 0x63 | beforeLoop & ~0x63);
        InvalidDataAccessApiUsageException = (((twice | negXor) << 1) - (negXor ^ twice)) % 128;
        int index = 0;
        while (index < count) {
            int loopState = controlState;
            InvalidDataAccessApiUsageException = (((loopState | 0x3f) << 1) - (loopState ^ 0x3f)) % 128;
            // Fetches the entry at index; its key hash decides which tag is written.
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{list, index}, -476052109, 476052115, index);
            int kind = token.getKeyHash();
            // Three key hashes are recognised: -730744740 is tagged 1, -1942502812 is tagged 2 and
            // -557666404 is tagged 3. An entry with any other hash is passed over with nothing
            // written, though index still advances.
            if (kind != -1942502812) {
                if (kind != -730744740) {
                    if (kind == -557666404) {
                        // The tag goes out as a long, and then the token's value is sent together
                        // with the handler through OpcodeDispatcher; every branch keeps this
                        // tag-then-value order, which dispatch reads back in the same order.
                        Dispatcher.dispatch(new Object[]{handler, 3L}, -1172939656, 1172939670, System.identityHashCode(handler));
                        Object[] sendArgs = new Object[2];
                        Object[] valueArgs = {token};
                        System.identityHashCode(token);
                        sendArgs[0] = SecureToken.getValue(valueArgs);
                        sendArgs[1] = handler;
                        OpcodeDispatcher.dispatch(sendArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        InvalidDataAccessApiUsageException = (controlState + 33) % 128;
                    }
                } else {
                    Dispatcher.dispatch(new Object[]{handler, 1L}, -1172939656, 1172939670, System.identityHashCode(handler));
                    Object[] sendArgs = new Object[2];
                    Object[] valueArgs = {token};
                    System.identityHashCode(token);
                    sendArgs[0] = SecureToken.getValue(valueArgs);
                    sendArgs[1] = handler;
                    OpcodeDispatcher.dispatch(sendArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int branchState = controlState;
                    InvalidDataAccessApiUsageException = ModArithmetic.addMod(branchState & 0xa, branchState | 0xa, 1, 128);
                }
            } else {
                Dispatcher.dispatch(new Object[]{handler, 2L}, -1172939656, 1172939670, System.identityHashCode(handler));
                Object[] sendArgs = new Object[2];
                Object[] valueArgs = {token};
                System.identityHashCode(token);
                sendArgs[0] = SecureToken.getValue(valueArgs);
                sendArgs[1] = handler;
                OpcodeDispatcher.dispatch(sendArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                int branchState = controlState;
                InvalidDataAccessApiUsageException = ((branchState & 0x2d) + (branchState | 0x2d)) % 128;
            }
            // advances index by one: (index + 0x52) - 0x51
            int common = index & 0x52;
            int shifted = common - ~(index ^ 0x52 | common) - 1;
            int cleared = shifted & ~0x50;
            int high = (shifted ^ 0xffffffaf | cleared) << 1;
            int low = -((shifted | 0xffffffaf) & ~cleared);
            // Traced for index 0: shifted is 82, cleared is 2, high is -2 and low is 3, giving (2
            // << 1) + (-3) = 1.
            index = ((high & low) << 1) + (high ^ low);
            int tailState = InvalidDataAccessApiUsageException;
            int tailTwice = (tailState | 0x19) << 1;
            int tailNeg = -(~tailState & 0x19 | tailState & ~0x19);
            // tailTwice plus tailNeg equals tailState + 25.
            controlState = ((tailTwice ^ tailNeg) + ((tailNeg & tailTwice) << 1)) % 128;
        }
        // Closing call, made only after all count entries have been visited.
        Dispatcher.dispatch(new Object[]{handler}, -1564088360, 1564088362, System.identityHashCode(handler));
        int endState = InvalidDataAccessApiUsageException;
        int endXor = endState ^ 0x21;
        int endCarry = (endState & 0x21) << 1;
        // endXor plus endCarry equals endState + 33.
        int endNext = ((endXor | endCarry) << 1) - (endCarry ^ endXor);
        controlState = endNext % 128;
        if (endNext % 2 != 0) {
            int trap = 74 / 0;
        }
    }

    @Override
    public final void dispatch(Dispatcher handler) {
        int state = InvalidDataAccessApiUsageException;
        // Reduces to state + 61.
        int next = (state & ~0x3d | ~state & 0x3d) - ~((state & 0x3d) << 1) - 1;
        controlState = next % 128;
        // limit is an int read from the handler; both branches make the same call.
        int limit = ((Integer) (next % 2 != 0
                ? Dispatcher.dispatch(new Object[]{handler}, 815120687, -815120665, System.identityHashCode(handler))
                : Dispatcher.dispatch(new Object[]{handler}, 815120687, -815120665, System.identityHashCode(handler)))).intValue();
        int afterLimit = InvalidDataAccessApiUsageException;
        int common = afterLimit & 0x77;
        int combined = afterLimit ^ 0x77 | common;
        // Reduces to afterLimit + 119.
        controlState = (((common | combined) << 1) - (combined ^ common)) % 128;
        int handled = 0;
        while (true) {
            // A non-negative limit caps how many records are read. A negative one makes the loop
            // run until a Boolean call on the handler returns true.
            if (limit >= 0) {
                int loopState = controlState;
                int loopNext = loopState + 27;
                InvalidDataAccessApiUsageException = loopNext % 128;
                if (loopNext % 2 == 0) {
                    int trap = 76 / 0;
                    if (handled >= limit) {
                        break;
                    }
                } else if (handled >= limit) {
                    break;
                }
                // The expression reduces to loopState + 107.
                int masked = loopState & 0x6b;
                int twice = (loopState ^ 0x6b | masked) << 1;
                int negXor = -((loopState | 0x6b) & ~masked);
                InvalidDataAccessApiUsageException = ((twice & negXor) + (negXor | twice)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{handler}, -1014706746, 1014706759, System.identityHashCode(handler))) {
                break;
            }
            // The tag is read as a Long and narrowed to int. Tags 1, 2 and 3 are followed by a
            // value read through OpcodeDispatcher; any other tag is consumed without reading a
            // value but still counts toward the limit.
            int key = (int) ((Long) Dispatcher.dispatch(new Object[]{handler}, 1223668793, -1223668793, System.identityHashCode(handler))).longValue();
            EntryList list = delegate;
            if (key != 1) {
                if (key != 2) {
                    if (key == 3) {
                        Object[] putArgs = new Object[3];
                        putArgs[0] = list;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{handler}, -241019805, 241019823, (int) System.currentTimeMillis());
                        putArgs[1] = -557666404;
                        putArgs[2] = value;
                        // Stores the value under -557666404, the hash process writes as tag 3, so
                        // a list written there and read back here keeps each entry's key hash.
                        TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, -557666404);
                        int branchState = controlState;
                        InvalidDataAccessApiUsageException = (((branchState | 0x43) << 1) - (branchState ^ 0x43)) % 128;
                    }
                } else {
                    Object[] putArgs = new Object[3];
                    putArgs[0] = list;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{handler}, -241019805, 241019823, (int) System.currentTimeMillis());
                    putArgs[1] = -1942502812;
                    putArgs[2] = value;
                    TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, -1942502812);
                    int branchState = InvalidDataAccessApiUsageException;
                    int low = branchState & 0x3f;
                    // (branchState ^ 0x3f) plus twice (branchState & 0x3f) equals branchState +
                    // 63.
                    controlState = (((branchState | 0x3f) & ~low) + (low << 1)) % 128;
                }
            } else {
                Object[] putArgs = new Object[3];
                putArgs[0] = list;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{handler}, -241019805, 241019823, (int) System.currentTimeMillis());
                putArgs[1] = -730744740;
                putArgs[2] = value;
                TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, -730744740);
                InvalidDataAccessApiUsageException = (controlState + 15) % 128;
            }
            // advances the handled count by one
            handled = (handled ^ 2) + ((handled & 2) << 1) - 1;
            int stepState = controlState;
            InvalidDataAccessApiUsageException = ModArithmetic.subtractMod((stepState | 8) << 1, stepState ^ 8, 1, 128);
        }
        int endState = InvalidDataAccessApiUsageException;
        int flipped = endState & ~0x57 | ~endState & 0x57;
        int carry = -(-((endState & 0x57) << 1));
        // Reduces to endState + 87.
        controlState = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
    }

    @Override
    public final boolean equals(Object thisObj) {
        int state = controlState;
        int next = state + 49;
        int reduced = next % 128;
        InvalidDataAccessApiUsageException = reduced;
        if (next % 2 == 0) {
            throw null;
        }
        if (this == thisObj) {
            // -2 - ~x equals x - 1, and x is reduced + 20, so controlState becomes (reduced + 19)
            // % 128.
            controlState = (-2 - ~((reduced & 0x14) + (reduced | 0x14))) % 128;
            return true;
        }
        if (thisObj != null) {
            int common = state & 0x15;
            int combined = state ^ 0x15 | common;
            InvalidDataAccessApiUsageException = ((common ^ combined) + ((combined & common) << 1)) % 128;
            if (CbpsHceSupport.class == thisObj.getClass()) {
                // Equality is the delegates' equality, which matches hashCode returning the
                // delegate's hash.
                boolean bool = delegate.equals(((CbpsHceSupport) thisObj).delegate);
                System.identityHashCode(this);
                System.identityHashCode(this);
                return bool;
            }
        }
        controlState = (InvalidDataAccessApiUsageException + 71) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int state = InvalidDataAccessApiUsageException;
        // The expression reduces to state + 71.
        int twice = (state | 0x47) << 1;
        int negXor = -(~state & 0x47 | state & ~0x47);
        controlState = ((twice ^ negXor) + ((negXor & twice) << 1)) % 128;
        // The hash comes straight from the delegate, so wrappers that are equal hash alike.
        int hash = delegate.hashCode();
        int afterHash = controlState;
        // The expression reduces to afterHash + 75.
        int afterTwice = (afterHash | 0x4b) << 1;
        int afterNeg = -(~afterHash & 0x4b | afterHash & ~0x4b);
        int sum = (afterTwice ^ afterNeg) + ((afterNeg & afterTwice) << 1);
        InvalidDataAccessApiUsageException = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return hash;
    }

    @Override
    public final String toString() {
        int state = InvalidDataAccessApiUsageException;
        // The xor plus the doubled and adds 5 to the counter.
        controlState = ((state ^ 5) + ((state & 5) << 1)) % 128;
        // The text is the delegate's own text, unchanged.
        String text = delegate.toString();
        int afterText = controlState;
        int common = afterText & 0x27;
        InvalidDataAccessApiUsageException = ModArithmetic.subtractMod(common, ~(afterText ^ 0x27 | common), 1, 128);
        return text;
    }
}
