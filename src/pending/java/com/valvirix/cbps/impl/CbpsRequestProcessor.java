/*
 * Builds and frames an outbound request and sets up the cipher-backed session that carries it.
 * encodeRequest runs buildMessage, which derives a DeviceAppId from the request's raw key and
 * appends numbered fields to a Dispatcher.Channel. It then runs sendRequest, which tags a trace
 * with the request mode and a sequence number, serializes trace and request, and passes both with
 * the message through a TransformLayout against the channel. The resulting context is stored in
 * cachedResult under sessionLock. The static stateA/stateB fields, and the like-named fields of
 * other classes written here, are counters updated modulo 128.
 */
package com.valvirix.cbps.impl;

import util.IntOps;

import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.e.a.a.dispatch.BackingMap;
import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.c.crypto.ArrayWiper;
import com.e.c.crypto.ByteCodec;
import com.e.c.crypto.ByteStreamSource;
import com.e.c.crypto.CipherPrimitives;
import com.renvatec.core.crypto.PayloadEncoder;
import com.renvatec.core.base.CryptoChannel;
import com.renvatec.core.base.Dispatcher;
import com.renvatec.core.session.base.FramedMessage;
import com.renvatec.core.base.SecureChannel;
import com.renvatec.core.session.base.TransformLayout;
import com.valvirix.cbps.impl.protocol.Trace;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkRequest;
import com.valvirix.cbps.impl.types.basic.DeviceAppId;
import switch_.Mode;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public final class CbpsRequestProcessor {

    public static int stateA;
    /**
     * Seeded with the current millisecond clock modulo 100000000, so the first sequence number
     * lies in 0..99999999; at 1700000012345 ms it starts at 12345.
     */
    public static final AtomicLong requestIdCounter;
    public static int stateB;

    static {
        initStatics();
        stateA = 1;
        requestIdCounter = new AtomicLong(System.currentTimeMillis() % 100000000L);
        stateB = (stateA + 7) % 128;
    }

    /**
     * Key source handed to CipherPrimitives in createSession, so it must be set before that call.
     */
    public ByteStreamSource keyHolder;
    /**
     * Guards the write to cachedResult; it must be non-null before sendRequest reaches the lock,
     * or lock() throws NullPointerException.
     */
    public ReentrantLock sessionLock;
    /**
     * Latest context from sendRequest: sequence number, mode, channel, the channel read back from
     * the layout, and the holder.
     */
    public ContextHolder cachedResult;

    public static void initStatics() {
    }

    /**
     * Runs buildMessage before sendRequest because the frame built in sendRequest wraps that
     * message. The SecureChannel is passed where a CryptoChannel is taken.
     */
    public final byte[] encodeRequest(final SecureChannel channel, final CbpsSdkRequest request, final AbstractHceEnrollment holder) {
        stateA = (stateB + 45) % 128;
        final Dispatcher.Channel message = buildMessage(request);
        final byte[] result = sendRequest(channel, message, request, holder);
        stateA = (stateB + 23) % 128;
        return result;
    }

    /**
     * Returns the next counter value, taking 100000000 off it once it reaches that limit, so
     * 100000005 becomes 5. The counter itself is never reset and only one subtraction is made, so
     * 200000003 gives 100000003.
     */
    public static Long nextSequenceNumber() {
        final int next = stateB + 29;
        stateA = next % 128;
        final int parity = next % 2;
        final AtomicLong counter = requestIdCounter;
        long n;
        if (parity == 0) {
            n = counter.getAndIncrement();
            int trap = 99 / 0;
            if (n < 100000000L) {
                stateA = (stateB + 15) % 128;
                return n;
            }
        } else {
            n = counter.getAndIncrement();
            if (n < 100000000L) {
                stateA = (stateB + 15) % 128;
                return n;
            }
        }
        // values past the limit are shifted back below it
        n -= 100000000L;
        final int after = stateA + 111;
        stateB = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return n;
    }

    /**
     * Fields are appended in the order 14, 2, 11, 4, 10, 9, 12. Plain numbers go through one
     * appendField key set, byte arrays through another and the string label through a third.
     */
    public static Dispatcher.Channel buildMessage(final CbpsSdkRequest request) {
        final int seed = CbpsSdkRequest.stateB;
        final int doubled = (seed | 0x17) << 1;
        final int negated = -(seed ^ 0x17);
        CbpsSdkRequest.stateA = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        final Object[] lookupArgs = new Object[2];
        final Integer code = -1899826270;
        lookupArgs[0] = request.rawKey;
        lookupArgs[1] = code;
        // Resolves the request's raw key into the TaggedBuffer that backs the DeviceAppId. A null
        // result leaves kiid null.
        final TaggedBuffer raw = (TaggedBuffer) TaggedBuffer.invoke(lookupArgs,
                1749838292, -1749838273, -1899826270);
        final DeviceAppId kiid;
        if (raw == null) {
            final int current = CbpsSdkRequest.stateB;
            final int mixed = ((current ^ 0x23) + ((current & 0x23) << 1)) % 128;
            CbpsSdkRequest.stateA = mixed;
            final int low = mixed & 0x1f;
            final int left = (mixed ^ 0x1f | low) << 1;
            final int right = -((mixed | 0x1f) & ~low);
            CbpsSdkRequest.stateB = ((left & right) + (left | right)) % 128;
            kiid = null;
        } else {
            kiid = new DeviceAppId(raw);
            final int current = CbpsSdkRequest.stateB;
            final int xored = current & ~0x45 | ~current & 0x45;
            final int carry = -(-((current & 0x45) << 1));
            CbpsSdkRequest.stateA = (((xored | carry) << 1) - (carry ^ xored)) % 128;
        }
        // When the lookup returned null, this throws NullPointerException, so the null branch
        // above only updates the counters before the build fails.
        Objects.requireNonNull(kiid);
        final Dispatcher.Channel message = new Dispatcher.Channel();
        Dispatcher.Channel.appendField(new Object[]{message, 14, 1},
                1826819551, -1826819541, 14);
        Dispatcher.Channel.appendField(new Object[]{message, 2, 1},
                1826819551, -1826819541, 2);
        Dispatcher.Channel.appendField(new Object[]{message, 11, 0},
                1826819551, -1826819541, 11);
        // Field 4 carries the handle bytes from the identifier's pool.
        final byte[] handle = kiid.pool().getHandle();
        Dispatcher.Channel.appendField(new Object[]{message, 4, handle},
                -778368375, 778368384, 4);
        Dispatcher.Channel.appendField(new Object[]{message, 10, 30},
                1826819551, -1826819541, 10);
        final int appIdSeed = DeviceAppId.stateB;
        final int sum = (appIdSeed ^ 0x65) + ((appIdSeed & 0x65) << 1);
        DeviceAppId.stateA = sum % 128;
        final int parity = sum % 2;
        final TaggedBuffer value = kiid.value;
        final byte[] slot;
        if (parity == 0) {
            slot = (byte[]) TaggedBuffer.invoke(new Object[]{value, -979784159},
                    308722771, -308722762, -979784159);
            int trap = 61 / 0;
        } else {
            slot = (byte[]) TaggedBuffer.invoke(new Object[]{value, -979784159},
                    308722771, -308722762, -979784159);
        }
        Dispatcher.Channel.appendField(new Object[]{message, 9, slot},
                -778368375, 778368384, 9);
        final int nextSeed = DeviceAppId.stateB;
        DeviceAppId.stateA = IntOps.Modular.apply(nextSeed & 0x75, ~-(-(nextSeed | 0x75)), 1, 128);
        // Field 12 is a string read from the same TaggedBuffer that supplied field 9.
        final String label = (String) TaggedBuffer.invoke(new Object[]{value, 1282088511},
                -294506830, 294506862, 1282088511);
        final int lastSeed = DeviceAppId.stateA;
        DeviceAppId.stateB = ((lastSeed ^ 0x2d) + ((lastSeed & 0x2d) << 1)) % 128;
        Dispatcher.Channel.appendField(new Object[]{message, 12, label},
                389542944, -389542933, 12);
        stateA = (stateB + 115) % 128;
        return message;
    }

    /**
     * The holder is checked before any work, so a null holder fails without consuming a sequence
     * number.
     */
    public final byte[] sendRequest(final CryptoChannel channel, final Dispatcher.Channel message, final CbpsSdkRequest request, final AbstractValueHolder holder) {
        Objects.requireNonNull(holder);
        byte[] data = null;
        try {
            final Mode mode = request.getMode();
            System.currentTimeMillis();
            // Each call consumes one sequence number even if a later step throws; the same number
            // goes into the trace and into cachedResult.
            final long seq = nextSequenceNumber().longValue();
            final BackingMap trace = new Trace();
            final TaggedBuffer entries = trace.toEntries();
            final int modeName = mode.name();
            final ByteSlice modeSlice = (ByteSlice) CodeTable.invoke(new Object[]{modeName},
                    1745517819, -1745517818, modeName);
            final EntryList modeEntry = (EntryList) TaggedBuffer.invoke(new Object[]{entries, 913951781, modeSlice},
                    457508261, -457508246, 913951781);
            final EntryList seqEntry = (EntryList) TaggedBuffer.invoke(new Object[]{entries, -1737061407, seq},
                    711052233, -711052208, -1737061407);
            // The trace is serialized and encoded into the request payload before the request
            // itself is serialized on the next statement, so that payload is part of the data
            // bytes.
            request.setPayload(new ByteSlice(PayloadEncoder.encode((byte[]) OpcodeDispatcher.dispatch(new Object[]{trace},
                    30084472, -30084467, (int) System.currentTimeMillis()))));
            data = (byte[]) OpcodeDispatcher.dispatch(new Object[]{request},
                    30084472, -30084467, (int) System.currentTimeMillis());
            ExpandableListView.getPackedPositionGroup(0L);
            TextUtils.lastIndexOf("", '0', 0, 0);
            KeyEvent.getModifierMetaStateMask();
            ExpandableListView.getPackedPositionForGroup(0);
            AudioTrack.getMinVolume();
            PointF.length(0.0F, 0.0F);
            android.os.Process.getElapsedCpuTime();
            // The frame pairs the field message from buildMessage with the serialized request
            // bytes.
            final FramedMessage frame = new FramedMessage(message, data);
            final TransformLayout layout = new TransformLayout(frame);
            // The result is computed before the lock is taken. Concurrent calls each produce their
            // own result, and cachedResult keeps whichever context is written last.
            final byte[] result = (byte[]) TransformLayout.invoke(new Object[]{layout, channel},
                    -1246953527, 1246953534, System.identityHashCode(layout));
            final ReentrantLock lock = this.sessionLock;
            lock.lock();
            try {
                this.cachedResult = new ContextHolder(seq, mode, channel,
                        (Dispatcher.Channel) TransformLayout.invoke(new Object[]{layout},
                                -1905337688, 1905337689, System.identityHashCode(layout)),
                        holder);
            } finally {
                lock.unlock();
            }
            final int next = (stateB = (stateA + 7) % 128) + 121;
            stateA = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return result;
        } finally {
            // the serialized request is wiped on every exit
            ArrayWiper.wipe(new Object[]{data}, -1821864722, 1821864723, (int) System.currentTimeMillis());
        }
    }

    /**
     * Builds a 28-byte seed, then applies it and the caller's key to a cipher created from
     * keyHolder. The SecureChannel returned wraps that cipher.
     */
    public final SecureChannel createSession(final byte[] key) {
        final Object[] sourceHolder = new Object[1];
        final CipherPrimitives cipher = new CipherPrimitives(this.keyHolder);
        sourceHolder[0] = cipher.createSource();
        System.currentTimeMillis();
        final ByteStreamSource source = (ByteStreamSource) sourceHolder[0];
        final int seed = TokenCodec.stateA;
        final int xored = seed & ~0x49 | ~seed & 0x49;
        final int carry = -(-((seed & 0x49) << 1));
        TokenCodec.stateB = (((xored | carry) << 1) - (carry ^ xored)) % 128;
        // Layout: bytes 0-15 come from the source, the value 60 is written at offset 16, and the
        // clock value is written at offset 20. That leaves 4 bytes for the first write and 8 for
        // the second.
        final byte[] pair = new byte[28];
        source.readInto(0, 16, pair);
        ByteCodec.invoke(new Object[]{pair, 16, 60}, 1231025819, -1231025790, 16);
        // Keeps the nanosecond clock below 60 seconds: 125000000000 becomes 5000000000.
        final long nanos = System.nanoTime() % 60000000000L;
        ByteCodec.invoke(new Object[]{pair, 20, nanos}, 840860619, -840860611, 20);
        TokenCodec.stateA = (TokenCodec.stateB + 75) % 128;
        // The seed is applied before the key; the key call passes null where the seed call passes
        // a TokenCodec.
        cipher.apply(0, pair, new TokenCodec(0));
        cipher.apply(-1408952976, key, null);
        final SecureChannel channel = new SecureChannel(cipher);
        final int next = stateA + 87;
        stateB = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return channel;
    }
}
