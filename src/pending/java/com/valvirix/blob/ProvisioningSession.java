/*
 * Holds the inputs of one card provisioning run and reads values out of them: the constructor
 * checks its arguments and may call CryptoDispatcher.configure, accessors pull numbers and bytes
 * from ProvisioningData, TokenInfo and ReadRecords through dispatch calls, nextSuk turns the next
 * replenished CbpsSuk into a SecureChannel, and close hands each held object to ArrayWiper. Almost
 * every method first advances the static counters sequenceIndex and pendingOffset modulo 128.
 * Whether a method returns or throws depends on the parity of the step it computes, so the call
 * history of all instances matters. decodeString and dispatchValue are static helpers called from
 * the constructor and from nextIntValue.
 */
package com.valvirix.blob;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.state.StringCodec;
import com.engine.core.data.CryptoDispatcher;
import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.CalendarTime;
import com.e.a.a.dispatch.EntryList;
import com.engine.core.data.dispatch.LongExtractor;
import com.engine.core.data.dispatch.SukList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.engine.core.data.dispatch.TimeDecoder;
import com.e.c.crypto.ArrayWiper;
import com.engine.util.crypto.NumberCodec;
import com.e.c.crypto.Resource;
import com.valvirix.cbps.impl.protocol.common.ProvisioningData;
import com.valvirix.cbps.impl.protocol.common.ReadRecords;
import com.valvirix.cbps.impl.protocol.common.TokenInfo;
import com.valvirix.cbps.impl.protocol.hce.CardScheme;
import com.valvirix.cbps.impl.protocol.hce.CbpsSuk;
import com.valvirix.cbps.impl.protocol.hce.ReplenishmentData;

import java.lang.reflect.Method;
import java.util.Objects;

import unnamed.MethodLookup;

/**
 * Data holder for one provisioning operation: checks its inputs, exposes provisioned fields and hands out
 * replenished SUKs. close() passes the held data to ArrayWiper.
 */
public class ProvisioningSession implements Resource {

    public final ProvisioningData provisioningData;
    public final ReplenishmentData replenishmentData;
    public final CardScheme cardScheme;
    /**
     * Read from the provisioning data once in the constructor. Later calls to data.getTokenInfo()
     * are not reflected here.
     */
    public final TokenInfo tokenInfo;
    /**
     * Set to true by nextSuk after it hands out a channel. Nothing in this class resets it.
     */
    public boolean consumed = false;

    /**
     * Creates a session after checking the required inputs for null.
     *
     * @param deviceId must not be null
     * @param data provisioning data
     * @param replenishmentData replenishment data
     * @param cardScheme card scheme instance
     */
    public ProvisioningSession(CharSequence deviceId, ProvisioningData data,
                               ReplenishmentData replenishmentData, CardScheme cardScheme) {
        // deviceId is only checked for null. It is not stored.
        Objects.requireNonNull(deviceId);
        this.provisioningData = Objects.requireNonNull(data);
        this.replenishmentData = Objects.requireNonNull(replenishmentData);
        this.cardScheme = Objects.requireNonNull(cardScheme);
        this.tokenInfo = data.getTokenInfo();
        // configure runs only when bits 16 to 23 of nextIntValue are all zero and the entry lookup
        // on the provisioning key returns null. Because of the short-circuit, the lookup runs only
        // when the first test passes.
        if ((nextIntValue() & 0xff0000) == 0
                && (TaggedBuffer) EntryList.dispatch(new Object[]{data.getProvisioningKey(), 1751388255},
                -259198221, 259198234, 1751388255) == null) {
            float length = PointF.length(0.0F, 0.0F);
            // PointF.length(0, 0) is 0.0, so the signum term is 0 and the token is 30809.
            int firstToken = 30809 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            Object[] firstResult = new Object[1];
            decodeString("", firstToken, firstResult);
            // Both decoded strings are interned before they are passed to configure.
            String first = ((String) firstResult[0]).intern();
            // getPackedPositionType(0L) is added to 33149 to form the second token.
            int secondToken = ExpandableListView.getPackedPositionType(0L) + 33149;
            Object[] secondResult = new Object[1];
            decodeString("", secondToken, secondResult);
            CryptoDispatcher.configure(first, ((String) secondResult[0]).intern());
        }
    }

    /**
     * Runs dispatchValue with a key taken from the low 32 bits of the current time and casts the
     * result to Integer. With pendingOffset at 1, sequenceIndex becomes 34 and the step is 54,
     * which is even, so the value is returned.
     */
    public final int nextIntValue() {
        sequenceIndex = (pendingOffset + 33) % 128;
        Object[] args = {provisioningData};
        int intValue = ((Integer) dispatchValue((int) System.currentTimeMillis(), args)).intValue();
        int step = pendingOffset + 53;
        sequenceIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return intValue;
    }

    public final long getProvisionedLong() {
        sequenceIndex = (pendingOffset + 31) % 128;
        ProvisioningData data = provisioningData;
        // The branch depends on the static counters of ProvisioningData, not on this class's
        // counters. If flowState + 43 is even, the method throws after the lookup.
        int step = ProvisioningData.flowState + 43;
        ProvisioningData.flowStep = step % 128;
        int parity = step % 2;
        EntryList entries = data.entries;
        if (parity == 0) {
            TaggedBuffer ignored = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, 1429518607},
                    -259198221, 259198234, 1429518607);
            throw null;
        }
        Object[] args = new Object[1];
        // The buffer is stored in args because TaggedBuffer.dispatch reads its argument from that
        // array. The identity hash of the same buffer is passed as the last argument.
        TaggedBuffer buffer = (TaggedBuffer) (args[0] = (TaggedBuffer) EntryList.dispatch(new Object[]{entries,
                1429518607}, -259198221, 259198234, 1429518607));
        int current = ProvisioningData.flowStep;
        // The expression simplifies to current + 0x46 - 1, so flowState becomes (flowStep + 69) %
        // 128. For example, a flowStep of 0 gives 69.
        ProvisioningData.flowState = (-2 - ~(((current | 0x46) << 1) - (current ^ 0x46))) % 128;
        // readLong decodes the slice that TaggedBuffer.dispatch produces from the buffer.
        long value = NumberCodec.readLong((ByteSlice) TaggedBuffer.dispatch(args,
                -213662060, 213662063, System.identityHashCode(buffer)));
        pendingOffset = (sequenceIndex + 45) % 128;
        return value;
    }

    /**
     * The narrowing cast keeps only the low 32 bits of the decoded long.
     */
    public final int getProvisionedInt() {
        int step = pendingOffset + 15;
        sequenceIndex = step % 128;
        int parity = step % 2;
        ProvisioningData data = provisioningData;
        int value;
        if (parity != 0) {
            Object[] args = new Object[1];
            value = (int) NumberCodec.readLong((ByteSlice) TaggedBuffer.dispatch(args,
                    -213662060, 213662063,
                    System.identityHashCode(args[0] = data.getProvisionedValue())));
            // On the odd-step path the division by zero raises ArithmeticException, so only the
            // even path returns a value.
            int trap = 84 / 0;
        } else {
            Object[] args = new Object[1];
            value = (int) NumberCodec.readLong((ByteSlice) TaggedBuffer.dispatch(args,
                    -213662060, 213662063,
                    System.identityHashCode(args[0] = data.getProvisionedValue())));
        }
        pendingOffset = (sequenceIndex + 27) % 128;
        return value;
    }

    /**
     * Returns the raw bytes of the provisioning-key entry, using the same entry id (1751388255)
     * that the constructor checks.
     */
    public final byte[] getProvisioningBytes() {
        sequenceIndex = (pendingOffset + 9) % 128;
        byte[] bytes = (byte[]) EntryList.dispatch(new Object[]{provisioningData.getProvisioningKey(),
                1751388255}, 1045590603, -1045590575, 1751388255);
        int step = pendingOffset + 85;
        sequenceIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    /**
     * Reads the bytes of the read-records object through the entry dispatcher with id 1195240648.
     * Both branches make the same call.
     */
    public final byte[] getNestedBytes() {
        int step = pendingOffset + 115;
        sequenceIndex = step % 128;
        int parity = step % 2;
        ProvisioningData data = provisioningData;
        byte[] bytes;
        if (parity != 0) {
            bytes = (byte[]) EntryList.dispatch(new Object[]{data.getReadRecords().getBytes(),
                    1195240648}, 1045590603, -1045590575, 1195240648);
            int trap = 21 / 0;
        } else {
            bytes = (byte[]) EntryList.dispatch(new Object[]{data.getReadRecords().getBytes(),
                    1195240648}, 1045590603, -1045590575, 1195240648);
        }
        return bytes;
    }

    /**
     * Decodes the token value the same way getProvisionedInt decodes its value. The method returns
     * only when sequenceIndex + 3 is odd.
     */
    public final int getTokenInt() {
        sequenceIndex = (pendingOffset + 19) % 128;
        Object[] args = new Object[1];
        int value = (int) NumberCodec.readLong((ByteSlice) TaggedBuffer.dispatch(args,
                -213662060, 213662063,
                System.identityHashCode(args[0] = provisioningData.getTokenValue())));
        int step = sequenceIndex + 3;
        pendingOffset = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return value;
    }

    public final boolean matchesTokenValue(long j) {
        ProvisioningData data = provisioningData;
        int state = ProvisioningData.flowState;
        int low = state & 0x4b;
        int high = state ^ 0x4b | low;
        // low ^ high plus twice high & low equals low + high, which is flowState + 0x4b. So
        // flowStep becomes (flowState + 75) % 128, and a flowState of 0 gives 75, which is odd and
        // lets the comparison run.
        int step = (low ^ high) + ((high & low) << 1);
        ProvisioningData.flowStep = step % 128;
        int parity = step % 2;
        EntryList entries = data.entries;
        if (parity == 0) {
            TaggedBuffer ignored = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, 1203904044},
                    -259198221, 259198234, 1203904044);
            throw null;
        }
        Object[] args = new Object[1];
        // The entry found with id 1203904044 is turned into a Long and compared with j for exact
        // equality.
        if (j == ((Long) TaggedBuffer.dispatch(args, -1260180363, 1260180373,
                System.identityHashCode(args[0] = (TaggedBuffer) EntryList.dispatch(new Object[]{entries,
                        1203904044}, -259198221, 259198234, 1203904044)))).longValue()) {
            pendingOffset = (sequenceIndex + 97) % 128;
            return true;
        }
        int next = pendingOffset + 11;
        sequenceIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 38 / 0;
        }
        return false;
    }

    /**
     * Calls createPipeline on the replenishment data and reports whether the resulting SukList is
     * empty. It makes no other change to the replenishment data.
     */
    public final boolean isReplenishmentEmpty() {
        int step = sequenceIndex + 45;
        pendingOffset = step % 128;
        int parity = step % 2;
        ReplenishmentData data = replenishmentData;
        if (parity == 0) {
            data.createPipeline().isEmpty();
            throw null;
        }
        boolean empty = data.createPipeline().isEmpty();
        int next = sequenceIndex + 65;
        pendingOffset = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return empty;
    }

    /**
     * Selector 1 returns readRecords.toBytes(), selector 2 decodes readRecords.wrapped, and any
     * other value returns null. For example, getRecordBytes(3) returns null.
     */
    public final byte[] getRecordBytes(int i) {
        sequenceIndex = (pendingOffset + 61) % 128;
        ReadRecords readRecords = provisioningData.getReadRecords();
        if (i == 1) {
            return readRecords.toBytes();
        }
        if (i != 2) {
            return null;
        }
        int current = ReadRecords.flowStep;
        // (current & 0x2f) + (current | 0x2f) equals current + 47, so flowState becomes (flowStep
        // + 47) % 128.
        ReadRecords.flowState = ((current & 0x2f) + (current | 0x2f)) % 128;
        Object[] args = new Object[2];
        Integer key = -620188187;
        args[0] = readRecords.wrapped;
        args[1] = key;
        byte[] bytes = (byte[]) EntryList.dispatch(args, 1045590603, -1045590575, -620188187);
        int previous = ReadRecords.flowStep;
        int mixed = previous & ~7 | ~previous & 7;
        int carry = -(-((previous & 7) << 1));
        // mixed is previous ^ 7 and carry is twice previous & 7, so step works out to previous +
        // 7. A flowStep of 2 gives 9, which is odd and reaches the division.
        int step = ((mixed | carry) << 1) - (carry ^ mixed);
        ReadRecords.flowState = step % 128;
        if (step % 2 != 0) {
            int trap = 35 / 0;
        }
        int next = pendingOffset + 39;
        sequenceIndex = next % 128;
        if (next % 2 == 0) {
            int trap = 75 / 0;
        }
        return bytes;
    }

    /**
     * Takes the first element of the SukList that createPipeline returns, wraps it in a new
     * SecureChannel and sets consumed. The method returns null when no SUK is available, if it
     * returns at all.
     */
    public SecureChannel nextSuk() {
        pendingOffset = (sequenceIndex + 55) % 128;
        SukList sukList = replenishmentData.createPipeline();
        if (!sukList.isEmpty()) {
            // The element is cast to CbpsSuk, so the list must hold only that type.
            CbpsSuk cbpsSuk = (CbpsSuk) sukList.remove(0);
            SecureChannel channel = new SecureChannel(cbpsSuk);
            consumed = true;
            pendingOffset = (sequenceIndex + 85) % 128;
            return channel;
        } else {
            int step = sequenceIndex + 15;
            pendingOffset = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return null;
        }
    }

    @Override
    public final void close() {
        pendingOffset = (sequenceIndex + 115) % 128;
        // Each held object is passed in its own one-element array, with the current time as the
        // last argument.
        ArrayWiper.wipe(new Object[]{provisioningData},
                -2081069510, 2081069513, (int) System.currentTimeMillis());
        ArrayWiper.wipe(new Object[]{replenishmentData},
                -2081069510, 2081069513, (int) System.currentTimeMillis());
        ArrayWiper.wipe(new Object[]{cardScheme},
                -2081069510, 2081069513, (int) System.currentTimeMillis());
        int step = sequenceIndex + 47;
        pendingOffset = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    // Control-flow counters
    public static int sequenceIndex;
    /**
     * These static counters are shared by all instances and by the static helpers. They are always
     * reduced modulo 128, and each method reads one counter to set the other.
     */
    public static int pendingOffset = 1;
    public static int readCursor;
    public static int writeCursor = 1;

    /**
     * Decodes an encoded string constant with the given token and stores the result in outputResult[0].
     */
    public static void decodeString(String encodedValue, int token, Object[] outputResult) {
        // Every checked exception from the reflective calls ends up in the outer catch and is
        // rethrown unchanged through sneakyThrow.
        try {
            writeCursor = (readCursor + 65) % 128;
            char[] segments = encodedValue.toCharArray();
            StringCodec codecState = new StringCodec();
            // The token seeds the codec state, which the reflected mixing method reads together
            // with each character.
            codecState.seed = token;
            int length = segments.length;
            long[] longValues = new long[length];
            codecState.segment = 0;
            // Both loops end only because the reflected advance method moves codecState.segment
            // forward.
            while (codecState.segment < segments.length) {
                int index = codecState.segment;
                readCursor = (writeCursor + 67) % 128;
                char c = segments[index];
                long longValue;
                try {
                    Object[] mixArgs = new Object[3];
                    mixArgs[2] = codecState;
                    mixArgs[1] = codecState;
                    mixArgs[0] = (int) c;
                    // The method is looked up in the cache by id and resolved only when the cache
                    // has no entry.
                    Object method = MethodLookup.getCached(-36787967);
                    if (method == null) {
                        method = MethodLookup.resolve(View.MeasureSpec.getMode(0),
                                (char) (View.resolveSizeAndState(0, 0, 0) + 14167),
                                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 16, -1706652132, "",
                                new Class[]{int.class, Object.class, Object.class});
                    }
                    longValue = (Long) ((Method) method).invoke(null, mixArgs);
                } catch (Throwable t) {
                    // An InvocationTargetException from invoke is unwrapped so that the callee's
                    // own exception propagates.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // Each mixed long is XORed with a fixed 64-bit mask before it is stored by index.
                longValues[index] = longValue ^ 0xd3c38a0f4a8bdd2aL;
                // advances codecState to the next segment
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = codecState;
                    advanceArgs[0] = codecState;
                    Object method = MethodLookup.getCached(1732053857);
                    if (method == null) {
                        method = MethodLookup.resolve(KeyEvent.getDeadChar(0, 0),
                                (char) (14166 - TextUtils.indexOf("", '0')), 16 - View.combineMeasuredStates(0, 0),
                                11873404, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, advanceArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // The second pass narrows each stored long to a char, which keeps its low 16 bits.
            char[] charValues = new char[length];
            codecState.segment = 0;
            while (codecState.segment < segments.length) {
                int index = codecState.segment;
                writeCursor = (readCursor + 93) % 128;
                charValues[index] = (char) longValues[index];
                // advances codecState to the next segment
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = codecState;
                    advanceArgs[0] = codecState;
                    Object method = MethodLookup.getCached(1732053857);
                    if (method == null) {
                        int lookupKey = ViewConfiguration.getPressedStateDuration() >> 16;
                        char lookupChar = (char) (KeyEvent.normalizeMetaState(0) + 14167);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        method = MethodLookup.resolve(lookupKey, lookupChar,
                                (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 15,
                                11873404, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, advanceArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // The result is returned through the caller's array, so outputResult must have at
            // least one slot.
            outputResult[0] = new String(charValues);
        } catch (Throwable thrown) {
            // The generic cast lets a checked Throwable leave the method without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Computes a value from args; the branch is selected by a value derived from key.
     */
    public static Object dispatchValue(int key, Object[] args) {
        // The mixed boolean expression turns the key into a branch selector. Selector 1 builds a
        // CalendarTime, selector 2 masks the secondary token value, and any other selector shifts
        // the status value.
        int functionId = (~(key | 0x7ed26e8e) | ~(~key | 0x812d9172)) * 627
                + ((~(0x7ed26e8d | key) | 0x7ed26e8e) * -627 + (0x812d9173 | key) * -627);
        Object result;

        if (functionId != 1) {
            if (functionId != 2) {
                // In this default branch, args[0] must be a ProvisioningData. In the other two
                // branches it must be a ProvisioningSession.
                ProvisioningData data = (ProvisioningData) args[0];
                int step = pendingOffset + 69;
                sequenceIndex = step % 128;
                long longValue;
                int shift;
                // The shift depends on the parity of pendingOffset + 69. With pendingOffset at 1
                // the step is 70, which is even, so the shift is 16 and the result keeps bits 16
                // to 47 of the decoded status value.
                if (step % 2 != 0) {
                    Object[] lookupArgs = new Object[1];
                    longValue = NumberCodec.readLong((ByteSlice) TaggedBuffer.dispatch(lookupArgs,
                            -213662060, 213662063,
                            System.identityHashCode(lookupArgs[0] = data.getStatusValue())));
                    shift = 52;
                } else {
                    Object[] lookupArgs = new Object[1];
                    longValue = NumberCodec.readLong((ByteSlice) TaggedBuffer.dispatch(lookupArgs,
                            -213662060, 213662063,
                            System.identityHashCode(lookupArgs[0] = data.getStatusValue())));
                    shift = 16;
                }
                result = (int) (longValue >> shift);
            } else {
                ProvisioningSession session = (ProvisioningSession) args[0];
                int token = pendingOffset + 45;
                sequenceIndex = token % 128;
                int parity = token % 2;
                TaggedBuffer secondaryToken = session.tokenInfo.getSecondaryValue();
                // Both arms extract the same long from the secondary token. An odd token masks it
                // with 0x1757, and an even token keeps only its low byte.
                int value = parity != 0
                        ? (int) ((Long) LongExtractor.dispatch(new Object[]{(ByteSlice) TaggedBuffer.dispatch(new Object[]{secondaryToken},
                        -213662060, 213662063, System.identityHashCode(secondaryToken)), Long.valueOf(0L)}, -1481739606,
                        1481739621, (int) System.currentTimeMillis())).longValue() & 0x1757
                        : (int) ((Long) LongExtractor.dispatch(new Object[]{(ByteSlice) TaggedBuffer.dispatch(new Object[]{secondaryToken},
                        -213662060, 213662063, System.identityHashCode(secondaryToken)), Long.valueOf(0L)}, -1481739606,
                        1481739621, (int) System.currentTimeMillis())).longValue() & 0xff;
                pendingOffset = (sequenceIndex + 95) % 128;
                result = value;
            }
        } else {
            Object[] payloadArgs = new Object[1];
            Object[] lookupArgs = new Object[1];
            ProvisioningSession session = (ProvisioningSession) args[0];
            pendingOffset = (sequenceIndex + 113) % 128;
            payloadArgs[0] = (ByteSlice) TaggedBuffer.dispatch(lookupArgs,
                    -213662060, 213662063,
                    System.identityHashCode(lookupArgs[0] = session.tokenInfo.getPrimaryValue()));
            // Decodes the primary token value into a slice and builds a CalendarTime from it. The
            // result is returned as Object.
            result = (CalendarTime) TimeDecoder.buildPayload(payloadArgs,
                    1454496174, -1454496173, (int) System.currentTimeMillis());
            pendingOffset = (sequenceIndex + 71) % 128;
        }

        return result;
    }

    /**
     * The unchecked cast to T is erased at runtime. The RuntimeException return type only lets
     * callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
