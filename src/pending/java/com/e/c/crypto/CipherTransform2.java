/*
 * Converts between a caller's bytes and a fixed-size padded block held in the instance's buffer.
 * Encode places bytes from a source, a header, a 1 marker and the input into the buffer and mixes
 * its two regions with Codec. It then passes the buffer through a key schedule. Decode runs those
 * steps in reverse, checks the layout, and returns the bytes after the marker. Both public methods
 * call the static dispatch; once a branch is past its length check, it dispatches checker and
 * wipes seed and buffer, whether the inner work returns or throws. The static stateCounter and
 * branchCounter are stepped throughout and their parity steers some inner branches.
 */
package com.e.c.crypto;

import java.util.Arrays;

public final class CipherTransform2 implements Hasher {

    /**
     * Static, so every instance moves the same counter; only its parity and later arithmetic on it
     * are read.
     */
    public static int stateCounter;
    /**
     * Starts at 1 and is likewise shared by every instance; each step stores its value mod 128.
     */
    public static int branchCounter = 1;
    /**
     * Upper bound on the input length that encode accepts.
     */
    public int maxLength;
    /**
     * Supplies the headerLength bytes that encode writes starting at index 1.
     */
    public ByteStreamSource source;
    /**
     * Working block reused by every call on this instance and wiped at the end of each branch; its
     * length fixes where the data region ends.
     */
    public byte[] buffer;
    /**
     * Minimum input length for decode, and for encode the position the payload is laid out
     * against: payloadStart = size - input.length.
     */
    public int size;
    /**
     * Codec handed to both mixing calls in each branch.
     */
    public Codec table;
    /**
     * Work array that is zeroed before the Dispatcher call, expanded by the key schedule, and
     * wiped afterwards.
     */
    public int[] seed;
    /**
     * Dispatched during cleanup on both the normal and the exceptional exit of each branch.
     */
    public BlockDigest checker;
    /**
     * Passed to Dispatcher to obtain the KeySchedule whose expand(seed) feeds the final Dispatcher
     * call.
     */
    public Dispatcher dispatcher;

    @Override
    public final byte[] decode(byte[] bytes) {
        // selector + check is -328978615 + 328978615 = 0, so dispatch takes its first branch; the
        // identity hash is the noise argument, which cancels out of the branch test.
        return (byte[]) dispatch(new Object[]{this, bytes}, -328978615, 328978615, System.identityHashCode(this));
    }

    @Override
    public final byte[] encode(byte[] bytes) {
        // selector + check is 1250333241 - 1250333240 = 1, the only sum that skips the first
        // branch and reaches encode.
        return (byte[]) dispatch(new Object[]{this, bytes}, 1250333241, -1250333240, System.identityHashCode(this));
    }

    // The mixed expression over selector and check picks the decode or the encode branch.
    public static Object dispatch(Object[] args, int selector, int check, int noise) {
        try {
            int notNoise = ~noise;
            int notCheck = ~check;
            // Boxed because Codec.encode takes an Object[]; it is the start index of the region
            // that lies just after byte 0.
            Integer one = 1;
            byte[] result;
            // The expression equals selector + check for any noise. Checking all eight bit
            // combinations of selector, check and noise gives that sum per bit; for example,
            // selector bit 1 and check bit 1 give 164 + 164 - 328 - 163 + 165 = 2. Any sum other
            // than 1 runs decode.
            if ((~(selector | notNoise | check) | (~(noise | notCheck) | ~(~selector | notCheck))) * 164
                    + ((selector | noise) * 164 + ((~(notNoise | check) | selector) * -328 + (check * -163 + selector * 165))) != 1) {
                // Arguments are unpacked in the order the public methods packed them: the
                // instance, then the bytes.
                CipherTransform2 instance = (CipherTransform2) args[0];
                byte[] input = (byte[]) args[1];
                // Only stateCounter moves here; later parity tests read it.
                stateCounter = (branchCounter + 25) % 128;
                int inputLength = input.length;
                int minLength = instance.size;
                BlockDigest checker = instance.checker;
                int[] seed = instance.seed;
                byte[] buffer = instance.buffer;
                // This length test sits outside the try, so this exception leaves seed and buffer
                // untouched and skips the wipe.
                if (inputLength < minLength) {
                    throw new InvalidCipherInputException();
                }
                try {
                    // Clearing seed first keeps the next Dispatcher call from seeing whatever the
                    // array held before.
                    Arrays.fill(seed, 0);
                    int[] seedState = (int[]) Dispatcher.dispatch(new Object[]{input, seed}, 1607620121, -1607620110, (int) System.currentTimeMillis());
                    // A KeySchedule is obtained from the instance's dispatcher, expanded from
                    // seed, and sent to Dispatcher together with buffer, which is the array
                    // inspected right after.
                    byte[] unpacked = (byte[]) Dispatcher.dispatch(new Object[]{((KeySchedule) Dispatcher.dispatch(new Object[]{instance.dispatcher}, 848586045, -848586038, (int) System.currentTimeMillis())).expand(seed), buffer}, 542636105, -542636100, (int) System.currentTimeMillis());
                    // A valid block begins with a zero byte. Every layout failure in this branch
                    // throws the same DecodeException(0x201), so callers cannot tell which check
                    // failed.
                    if (buffer[0] != 0) {
                        throw new DecodeException(0x201);
                    }
                    // The header is the byte array Dispatcher returns for an empty argument list;
                    // encode copies it, and the loop below compares against it.
                    int headerLength = ((byte[]) Dispatcher.dispatch(new Object[0], 1054697728, -1054697722, (int) System.currentTimeMillis())).length;
                    int hash = System.identityHashCode(instance);
                    // The terms from here down to dataStart reduce to headerLength + 1 for any
                    // hash. The first two give -903 * headerLength + 905, and 904 times the
                    // remaining bit terms adds 904 * (headerLength - 1); for example, headerLength
                    // 20 gives 21, just past the region at index 1.
                    int startTerm1 = -~(headerLength * -903);
                    int startTerm2 = (0x389 & startTerm1) + (startTerm1 | 0x389) - 1;
                    int startTerm3 = 0xfffffffe ^ hash;
                    int startTerm4 = ~hash;
                    int startTerm5 = ~1 & hash;
                    int startTerm6 = startTerm3 ^ startTerm5 | startTerm3 & startTerm5;
                    int startTerm7 = ~startTerm6;
                    int startTerm8 = (startTerm6 | startTerm7) & startTerm7;
                    int startTerm9 = startTerm4 & headerLength;
                    int startTerm10 = ~headerLength;
                    int startTerm11 = ~(startTerm9 | ~startTerm9 & (startTerm4 | headerLength));
                    int startTerm12 = startTerm8 ^ startTerm11;
                    int startTerm13 = startTerm8 & startTerm11;
                    int startTerm14 = -(-((startTerm13 & startTerm12 | startTerm12 ^ startTerm13) * -1808));
                    int startTerm15 = startTerm2 | startTerm14;
                    int startTerm16 = (startTerm15 << 1) - ~-(~(startTerm14 & startTerm2) & startTerm15) - 1;
                    int startTerm17 = ~1 & startTerm10;
                    int startTerm18 = 0xfffffffe ^ startTerm10 | startTerm17;
                    int startTerm19 = ~(startTerm18 & hash | startTerm18 ^ hash);
                    int startTerm20 = startTerm4 & 1;
                    int startTerm21 = ~startTerm20 & (startTerm4 | 1) | startTerm20;
                    int startTerm22 = startTerm21 & startTerm10 | ~startTerm21 & headerLength;
                    int startTerm23 = startTerm21 & headerLength;
                    int startTerm24 = ~(startTerm22 ^ startTerm23 | startTerm23 & startTerm22);
                    int startTerm25 = startTerm19 & startTerm24;
                    int startTerm26 = (startTerm19 | startTerm24) & ~startTerm25;
                    int startTerm27 = (startTerm26 & startTerm25 | startTerm26 ^ startTerm25) * 904;
                    int startTerm28 = ~startTerm27 & startTerm16 | ~startTerm16 & startTerm27;
                    int startTerm29 = -(-((startTerm27 & startTerm16) << 1));
                    int startTerm30 = (startTerm28 & startTerm29) + (startTerm29 | startTerm28);
                    int startTerm31 = headerLength & 1 | startTerm17;
                    int startTerm32 = ~1 & headerLength;
                    int startTerm33 = ~(startTerm31 & startTerm32 | startTerm31 ^ startTerm32);
                    int startTerm34 = startTerm10 & hash;
                    int startTerm35 = (hash | startTerm10) & ~startTerm34;
                    int startTerm36 = startTerm35 & startTerm34 | startTerm35 ^ startTerm34;
                    int startTerm37 = ~startTerm36;
                    int startTerm38 = (startTerm36 | startTerm37) & startTerm37;
                    int startTerm39 = startTerm38 & startTerm33 | (~startTerm38 & startTerm33 | ~startTerm33 & startTerm38);
                    int startTerm40 = startTerm4 ^ 1;
                    int startTerm41 = ~(startTerm40 ^ startTerm20 | startTerm20 & startTerm40);
                    int startTerm42 = startTerm39 ^ startTerm41;
                    int startTerm43 = startTerm39 & startTerm41;
                    int startTerm44 = -(-((startTerm43 & startTerm42 | startTerm42 ^ startTerm43) * 904));
                    int dataStart = (~startTerm44 & startTerm30 | ~startTerm30 & startTerm44) + ((startTerm44 & startTerm30) << 1);
                    int bufferLength = buffer.length;
                    // The span terms reduce to dataLength = bufferLength - dataStart for any
                    // hash2, so the data region runs to the end of buffer; for example, length 128
                    // with dataStart 21 gives 107.
                    int negStart = -dataStart;
                    int hash2 = System.identityHashCode(instance);
                    int spanTerm1 = negStart * 868 - ~-(-(bufferLength * 868)) - 1;
                    int spanTerm2 = ~negStart;
                    int spanTerm3 = ~spanTerm2;
                    int spanTerm4 = ~hash2;
                    int spanTerm5 = (spanTerm4 | hash2) & spanTerm4;
                    int spanTerm6 = ~spanTerm5 & spanTerm2 | spanTerm5 & spanTerm3 | spanTerm2 & spanTerm5;
                    int spanTerm7 = ~spanTerm6;
                    int spanTerm8 = spanTerm7 & (spanTerm6 | spanTerm7);
                    int spanTerm9 = ~bufferLength;
                    int spanTerm10 = spanTerm9 ^ spanTerm4;
                    int spanTerm11 = spanTerm4 & spanTerm9;
                    int spanTerm12 = ~(spanTerm10 ^ spanTerm11 | spanTerm10 & spanTerm11);
                    int spanTerm13 = -~((~spanTerm12 & spanTerm8 | ~spanTerm8 & spanTerm12 | spanTerm12 & spanTerm8) * -867);
                    int spanTerm14 = ((spanTerm1 | spanTerm13) << 1) - (spanTerm13 ^ spanTerm1) - 1;
                    int spanTerm15 = ~spanTerm9 & spanTerm2 | spanTerm9 & spanTerm3;
                    int spanTerm16 = spanTerm2 & spanTerm9;
                    int spanTerm17 = ~(spanTerm15 & spanTerm16 | spanTerm15 ^ spanTerm16);
                    int spanTerm18 = spanTerm2 ^ hash2;
                    int spanTerm19 = spanTerm2 & hash2;
                    int spanTerm20 = ~(spanTerm18 & spanTerm19 | spanTerm18 ^ spanTerm19);
                    int spanTerm21 = spanTerm17 ^ spanTerm20;
                    int spanTerm22 = spanTerm17 & spanTerm20;
                    int spanTerm23 = spanTerm22 & spanTerm21 | spanTerm21 ^ spanTerm22;
                    int spanTerm24 = spanTerm9 & hash2;
                    int spanTerm25 = spanTerm24 | ~spanTerm24 & (spanTerm9 | hash2);
                    int spanTerm26 = ~spanTerm25;
                    int spanTerm27 = (spanTerm25 | spanTerm26) & spanTerm26;
                    int spanTerm28 = -(-((spanTerm23 & spanTerm27 | spanTerm23 ^ spanTerm27) * -1734));
                    int spanTerm29 = ((spanTerm14 | spanTerm28) << 1) - ~-(spanTerm28 ^ spanTerm14) - 1;
                    int spanTerm30 = spanTerm2 | spanTerm9 | spanTerm5;
                    int spanTerm31 = ~spanTerm30;
                    int spanTerm32 = (spanTerm30 | spanTerm31) & spanTerm31;
                    int spanTerm33 = spanTerm2 ^ bufferLength;
                    int spanTerm34 = spanTerm2 & bufferLength;
                    int spanTerm35 = spanTerm34 & spanTerm33 | spanTerm33 ^ spanTerm34;
                    int spanTerm36 = spanTerm35 ^ hash2;
                    int spanTerm37 = spanTerm35 & hash2;
                    int spanTerm38 = ~(spanTerm37 & spanTerm36 | spanTerm36 ^ spanTerm37);
                    int spanTerm39 = ~spanTerm38 & spanTerm32 | ~spanTerm32 & spanTerm38;
                    int spanTerm40 = spanTerm32 & spanTerm38;
                    int spanTerm41 = spanTerm40 & spanTerm39 | spanTerm39 ^ spanTerm40;
                    int spanTerm42 = (bufferLength | spanTerm9) & spanTerm9;
                    int spanTerm43 = spanTerm42 ^ negStart;
                    int spanTerm44 = spanTerm42 & negStart;
                    int spanTerm45 = spanTerm44 & spanTerm43 | spanTerm43 ^ spanTerm44;
                    int spanTerm46 = ~(spanTerm45 & hash2 | spanTerm45 ^ hash2);
                    int spanTerm47 = spanTerm41 & spanTerm46;
                    int spanTerm48 = (spanTerm41 | spanTerm46) & ~spanTerm47;
                    int spanTerm49 = (spanTerm48 & spanTerm47 | spanTerm48 ^ spanTerm47) * 867;
                    int dataLength = ((spanTerm29 | spanTerm49) << 1) - (spanTerm49 ^ spanTerm29);
                    Codec codec = instance.table;
                    byte[] target = instance.buffer;
                    // Decode makes the same two Codec calls as encode but in the opposite order,
                    // so encode's last mixing step is repeated first. This first call lists the
                    // data region before the headerLength region at index 1.
                    Codec.encode(new Object[]{codec, target, dataStart, dataLength, target, one, headerLength});
                    codec = instance.table;
                    target = instance.buffer;
                    // The second call lists the regions the other way round and sees buffer as the
                    // first call left it.
                    Codec.encode(new Object[]{codec, target, one, headerLength, target, dataStart, dataLength});
                    int previous = branchCounter;
                    // Sets stateCounter to branchCounter + 21: doubling (previous | 22) and
                    // subtracting previous ^ 22 gives previous + 22, and -2 - ~x is x - 1.
                    stateCounter = (-2 - ~(((previous | 0x16) << 1) - (previous ^ 0x16))) % 128;
                    // Compare the stored header against the expected one.
                    int index = 0;
                    // Runs once per header byte; the header is fetched from Dispatcher again on
                    // each pass.
                    while (index < ((byte[]) Dispatcher.dispatch(new Object[0], 1054697728, -1054697722, (int) System.currentTimeMillis())).length) {
                        int state = stateCounter;
                        int doubled = (state ^ 0x1b | state & 0x1b) << 1;
                        int negated = -(~state & 0x1b | state & ~0x1b);
                        // next equals stateCounter + 27, because 2 * (state | 27) - (state ^ 27)
                        // is state + 27. It is even exactly when stateCounter is odd.
                        int next = (doubled ^ negated) + ((negated & doubled) << 1);
                        branchCounter = next % 128;
                        if (next % 2 == 0) {
                            if (((byte[]) Dispatcher.dispatch(new Object[0], 1054697728, -1054697722,
                                    (int) System.currentTimeMillis()))[index] != buffer[dataStart % index]) {
                                throw new DecodeException(0x201);
                            }
                        } else {
                            byte expected = ((byte[]) Dispatcher.dispatch(new Object[0], 1054697728, -1054697722,
                                    (int) System.currentTimeMillis()))[index];
                            // following is index + 1.
                            int following = -~index;
                            // (dataStart & following) + (following | dataStart) - 1 is dataStart +
                            // index, so header byte index must match buffer[dataStart + index];
                            // for example, dataStart 21 and index 3 read buffer[24].
                            if (expected != buffer[(dataStart & following) + (following | dataStart) - 1]) {
                                throw new DecodeException(0x201);
                            }
                        }
                        index++;
                        int branch = branchCounter;
                        int shared = branch & 0x2d;
                        // (branch | 0x2d) & ~shared is branch ^ 0x2d; Modulo.evaluate folds it
                        // with ~(2 * shared) into the next stateCounter.
                        stateCounter = arith.Modulo.evaluate((branch | 0x2d) & ~shared, ~(shared << 1), 1, 128);
                    }
                    int overlap = dataStart & headerLength;
                    // (dataStart & headerLength) + (dataStart | headerLength) is dataStart +
                    // headerLength, the first byte after the stored header; for example, 21 + 20 =
                    // 41.
                    int scan = overlap + (dataStart ^ headerLength | overlap);
                    int current = branchCounter;
                    // Sets stateCounter to branchCounter + 43 mod 128, using the same doubled-OR
                    // minus XOR identity.
                    stateCounter = (((current ^ 0x2b | current & 0x2b) << 1) - (~current & 0x2b | current & ~0x2b)) % 128;
                    // Skip the zero padding up to the marker byte.
                    byte markerByte;
                    while (true) {
                        markerByte = buffer[scan];
                        if (markerByte != 0) {
                            break;
                        }
                        int state = stateCounter;
                        int merged = state | 0x4f;
                        // next is stateCounter + 79, so it is even exactly when stateCounter is
                        // odd.
                        int next = (merged << 1) - (~(state & 0x4f) & merged);
                        branchCounter = next % 128;
                        if (next % 2 == 0) {
                            int doubled = (scan | 0xffffffe4) << 1;
                            int negated = -(~scan & ~0x1b | scan & 0x1b);
                            int step = (doubled ^ negated) + ((negated & doubled) << 1);
                            scan = -2 - ~(((step | 0x51) << 1) - (step ^ 0x51));
                            if (scan >= buffer.length) {
                                throw new DecodeException(0x201);
                            }
                        } else {
                            // In this branch scan advances by one: (scan & 32) + (scan | 32) - 1
                            // is scan + 31.
                            int step = (scan & 0x20) + (scan | 0x20) - 1;
                            // Adding step & ~0x1d to step | ~0x1d gives step - 30, completing the
                            // net step of +1.
                            scan = (step & ~0x1d) + (step | 0xffffffe2);
                            // Reaching the end of buffer with only zero bytes after the header is
                            // a format error.
                            if (scan >= buffer.length) {
                                throw new DecodeException(0x201);
                            }
                        }
                    }
                    int orBoth = (scan | 1) << 1;
                    int negXor = -(scan ^ 1);
                    // 2 * (scan | 1) - (scan ^ 1) is scan + 1, the byte after the marker; for
                    // example, a marker at 60 puts the payload at 61.
                    int payloadStart = (orBoth ^ negXor) + ((negXor & orBoth) << 1);
                    // The first nonzero byte after the header must be exactly 1; any other value
                    // is rejected.
                    if (markerByte != 1) {
                        throw new DecodeException(0x201);
                    }
                    // copyOfRange returns a new array, so the result survives the wipe of buffer
                    // below; a marker in the last byte yields an empty array.
                    result = Arrays.copyOfRange(buffer, payloadStart, buffer.length);
                } catch (Throwable e) {
                    // Wipe key material and buffers before rethrowing.
                    BlockDigest.dispatch(new Object[]{checker}, 560666207, -560666202, System.identityHashCode(checker));
                    ArrayWiper.wipe(new Object[]{seed}, -779100846, 779100851, (int) System.currentTimeMillis());
                    ArrayWiper.wipe(new Object[]{buffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    // The original throwable is rethrown so the outer catch can pass it on through
                    // sneakyThrow.
                    throw e;
                }
                // Normal exit runs the same cleanup as the catch block, after result has already
                // been copied out of buffer.
                BlockDigest.dispatch(new Object[]{checker}, 560666207, -560666202, System.identityHashCode(checker));
                ArrayWiper.wipe(new Object[]{seed}, -779100846, 779100851, (int) System.currentTimeMillis());
                ArrayWiper.wipe(new Object[]{buffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                int latest = stateCounter;
                // Sets branchCounter to stateCounter + 53 mod 128: 2 * (latest | 53) minus latest
                // ^ 53.
                branchCounter = (((latest | 0x35) << 1) - (~latest & 0x35 | latest & ~0x35)) % 128;
                return result;
            }
            // Encode branch, reached only when selector + check is 1.
            CipherTransform2 instance = (CipherTransform2) args[0];
            byte[] input = (byte[]) args[1];
            int state = stateCounter;
            int common = state & 0x25;
            int rest = state ^ 0x25 | common;
            int next = ((common | rest) << 1) - (common ^ rest);
            // next is (state & 37) + (state | 37), which is stateCounter + 37.
            branchCounter = next % 128;
            if (next % 2 == 0) {
                int inputLength = input.length;
                int limit = instance.maxLength;
                throw null;
            }
            // Inputs longer than maxLength are refused before the try, so this exception skips the
            // cleanup.
            if (input.length > instance.maxLength) {
                throw new InvalidCipherInputException();
            }
            int headerLength = ((byte[]) Dispatcher.dispatch(new Object[0], 1054697728, -1054697722, (int) System.currentTimeMillis())).length;
            int[] seed = instance.seed;
            byte[] buffer = instance.buffer;
            try {
                ByteStreamSource source = instance.source;
                // Source bytes go into buffer starting at 1 for headerLength bytes, the same start
                // and length that the Codec calls use for the first region.
                source.fillBuffer(1, headerLength, buffer);
                int hash = System.identityHashCode(instance);
                // The offset terms reduce to dataStart = headerLength + 1, as in decode. The first
                // term is -375 * headerLength - 375, and 376 times the bit terms adds 376 *
                // (headerLength + 1); for example, headerLength 20 gives 21.
                int offsetTerm1 = -2 - ~(-375 - ~-(-(headerLength * -375)));
                int offsetTerm2 = ~headerLength;
                int offsetTerm3 = 0xfffffffe ^ offsetTerm2 | ~1 & offsetTerm2;
                int offsetTerm4 = ~offsetTerm3;
                int offsetTerm5 = (offsetTerm3 | offsetTerm4) & offsetTerm4;
                int offsetTerm6 = ~hash;
                int offsetTerm7 = ~offsetTerm5 & hash | offsetTerm5 & offsetTerm6;
                int offsetTerm8 = offsetTerm5 & hash;
                int offsetTerm9 = offsetTerm7 ^ offsetTerm8 | offsetTerm8 & offsetTerm7;
                int offsetTerm10 = headerLength & 1;
                int offsetTerm11 = ~offsetTerm10 & (headerLength | 1);
                int offsetTerm12 = ~(offsetTerm11 ^ offsetTerm10 | offsetTerm11 & offsetTerm10);
                int offsetTerm13 = offsetTerm9 ^ offsetTerm12;
                int offsetTerm14 = offsetTerm9 & offsetTerm12;
                int offsetTerm15 = (offsetTerm13 ^ offsetTerm14 | offsetTerm14 & offsetTerm13) * 376;
                int offsetTerm16 = offsetTerm1 & offsetTerm15;
                int offsetTerm17 = (offsetTerm6 | hash) & offsetTerm6;
                int offsetTerm18 = (offsetTerm12 | ~(offsetTerm17 & 1 | offsetTerm17 ^ 1)) * -376 + (offsetTerm16 + (offsetTerm1 ^ offsetTerm15 | offsetTerm16));
                int offsetTerm19 = ~1 & offsetTerm6 | hash & 1;
                int offsetTerm20 = hash & ~1;
                int offsetTerm21 = offsetTerm20 & offsetTerm19 | offsetTerm19 ^ offsetTerm20;
                int offsetTerm22 = ~offsetTerm21;
                int offsetTerm23 = -(-(((offsetTerm21 | offsetTerm22) & offsetTerm22 | headerLength) * 376));
                int dataStart = ((offsetTerm18 & offsetTerm23) << 1) + (offsetTerm18 ^ offsetTerm23);
                // The data region runs to the end of buffer, matching the span decode computes.
                int dataLength = buffer.length - dataStart;
                int blockSize = instance.size;
                int negInputLength = -input.length;
                int hash2 = System.identityHashCode(instance);
                // The payload terms reduce to payloadStart = blockSize - input.length. The first
                // two give 860 * -length - 858 * blockSize, and 859 times the bit terms adds 859 *
                // (blockSize + length); for example, size 128 and 10 input bytes give 118.
                int payloadTerm1 = negInputLength * 860;
                int payloadTerm2 = -(-(blockSize * -858));
                int payloadTerm3 = ((payloadTerm1 | payloadTerm2) << 1) - (payloadTerm2 ^ payloadTerm1);
                int payloadTerm4 = ~hash2;
                int payloadTerm5 = negInputLength & payloadTerm4;
                int payloadTerm6 = ~negInputLength;
                int payloadTerm7 = payloadTerm5 | hash2 & payloadTerm6;
                int payloadTerm8 = negInputLength & hash2;
                int payloadTerm9 = -(-((payloadTerm7 ^ payloadTerm8 | payloadTerm7 & payloadTerm8) * -859));
                int payloadTerm10 = (payloadTerm3 ^ payloadTerm9) + ((payloadTerm3 & payloadTerm9) << 1);
                int payloadTerm11 = payloadTerm4 & payloadTerm6 | ~payloadTerm4 & negInputLength;
                int payloadTerm12 = payloadTerm11 ^ payloadTerm5 | payloadTerm5 & payloadTerm11;
                int payloadTerm13 = ~payloadTerm12;
                int payloadTerm14 = (payloadTerm12 | payloadTerm13) & payloadTerm13;
                int payloadTerm15 = payloadTerm6 & (payloadTerm6 | negInputLength);
                int payloadTerm16 = ~blockSize;
                int payloadTerm17 = ~payloadTerm15 & payloadTerm16 | ~payloadTerm16 & payloadTerm15;
                int payloadTerm18 = payloadTerm15 & payloadTerm16;
                int payloadTerm19 = payloadTerm17 & payloadTerm18 | payloadTerm17 ^ payloadTerm18;
                int payloadTerm20 = payloadTerm19 & hash2 | (payloadTerm19 & payloadTerm4 | ~payloadTerm19 & hash2);
                int payloadTerm21 = ~payloadTerm20;
                int payloadTerm22 = (payloadTerm20 | payloadTerm21) & payloadTerm21;
                int payloadTerm23 = (payloadTerm22 & payloadTerm14 | payloadTerm14 ^ payloadTerm22) * 859;
                int payloadTerm24 = ~payloadTerm23 & payloadTerm10 | ~payloadTerm10 & payloadTerm23;
                int payloadTerm25 = (payloadTerm23 & payloadTerm10) << 1;
                int payloadTerm26 = (payloadTerm24 ^ payloadTerm25) + ((payloadTerm25 & payloadTerm24) << 1);
                int payloadTerm27 = payloadTerm16 ^ payloadTerm4;
                int payloadTerm28 = payloadTerm16 & payloadTerm4;
                int payloadTerm29 = payloadTerm27 & payloadTerm28 | payloadTerm27 ^ payloadTerm28;
                int payloadTerm30 = ~payloadTerm29;
                int payloadTerm31 = (payloadTerm29 | payloadTerm30) & payloadTerm30;
                int payloadTerm32 = payloadTerm16 & negInputLength;
                int payloadTerm33 = (payloadTerm16 | negInputLength) & ~payloadTerm32;
                int payloadTerm34 = payloadTerm33 & payloadTerm32 | payloadTerm33 ^ payloadTerm32;
                int payloadTerm35 = ~payloadTerm34;
                int payloadTerm36 = (payloadTerm34 | payloadTerm35) & payloadTerm35;
                int payloadTerm37 = ~payloadTerm36 & payloadTerm31 | ~payloadTerm31 & payloadTerm36;
                int payloadTerm38 = payloadTerm36 & payloadTerm31;
                int payloadTerm39 = (payloadTerm38 & payloadTerm37 | payloadTerm37 ^ payloadTerm38) * 859;
                int payloadStart = ((payloadTerm26 | payloadTerm39) << 1) - ~-(payloadTerm39 ^ payloadTerm26) - 1;
                // Header, then a 1 marker right before the payload.
                System.arraycopy((byte[]) Dispatcher.dispatch(new Object[0], 1054697728, -1054697722, (int) System.currentTimeMillis()), 0, buffer, dataStart, headerLength);
                // ~payloadStart + 2 * payloadStart is payloadStart - 1; for example, 118 puts the
                // marker at 117.
                buffer[~payloadStart + (payloadStart << 1)] = 1;
                System.arraycopy(input, 0, buffer, payloadStart, input.length);
                Codec codec = instance.table;
                byte[] target = instance.buffer;
                // Encode mixes the headerLength region at index 1 before the data region; decode
                // repeats these two calls in reverse order.
                Codec.encode(new Object[]{codec, target, one, headerLength, target, dataStart, dataLength});
                codec = instance.table;
                target = instance.buffer;
                Codec.encode(new Object[]{codec, target, dataStart, dataLength, target, one, headerLength});
                // Seed is cleared as in decode, but here Dispatcher receives the laid-out buffer
                // instead of the input.
                Arrays.fill(seed, 0);
                int[] seedState = (int[]) Dispatcher.dispatch(new Object[]{buffer, seed}, 1607620121, -1607620110, (int) System.currentTimeMillis());
                // The block returned by this Dispatcher call is what encode returns.
                result = (byte[]) Dispatcher.dispatch(new Object[]{((KeySchedule) Dispatcher.dispatch(new Object[]{instance.dispatcher}, 848586045, -848586038, (int) System.currentTimeMillis())).expand(seed), null}, 542636105, -542636100, (int) System.currentTimeMillis());
            } catch (Throwable e) {
                // Wipe key material and buffers before rethrowing.
                BlockDigest checker = instance.checker;
                BlockDigest.dispatch(new Object[]{checker}, 560666207, -560666202, System.identityHashCode(checker));
                ArrayWiper.wipe(new Object[]{instance.seed}, -779100846, 779100851, (int) System.currentTimeMillis());
                ArrayWiper.wipe(new Object[]{instance.buffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                throw e;
            }
            // Same cleanup on normal exit; result was produced by Dispatcher, so wiping buffer
            // does not affect it.
            BlockDigest checker = instance.checker;
            BlockDigest.dispatch(new Object[]{checker}, 560666207, -560666202, System.identityHashCode(checker));
            ArrayWiper.wipe(new Object[]{seed}, -779100846, 779100851, (int) System.currentTimeMillis());
            ArrayWiper.wipe(new Object[]{buffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
            // checkValue and the bound it is compared with below depend only on this instance's
            // identity hash and fixed constants, not on the input.
            int checkHash = System.identityHashCode(instance);
            int checkTerm1 = ~checkHash;
            int checkTerm2 = (checkTerm1 | checkHash) & checkTerm1;
            int checkTerm3 = checkTerm2 & 0x8dc0f1ca | checkTerm2 ^ 0x8dc0f1ca;
            int checkTerm4 = checkTerm3 ^ 0xcc4de74;
            int checkTerm5 = checkTerm3 & 0xcc4de74;
            int checkTerm6 = ~(checkTerm5 & checkTerm4 | checkTerm4 ^ checkTerm5);
            int checkTerm7 = 0xcc0d040 ^ checkTerm6;
            int checkTerm8 = checkTerm6 & 0xcc0d040;
            int checkTerm9 = -(-((checkTerm8 & checkTerm7 | checkTerm7 ^ checkTerm8) * 220));
            int checkTerm10 = 0x73266e26 & checkTerm9;
            int checkTerm11 = checkTerm10 + (checkTerm9 ^ 0x73266e26 | checkTerm10);
            int checkTerm12 = checkTerm1 & 0xcc4de74;
            int checkTerm13 = (checkTerm1 | 0xcc4de74) & ~checkTerm12;
            int checkTerm14 = ~(checkTerm13 & checkTerm12 | checkTerm13 ^ checkTerm12);
            int checkTerm15 = ~checkTerm14 & 0x8dc0f1ca | 0x723f0e35 & checkTerm14;
            int checkTerm16 = checkTerm14 & 0x8dc0f1ca;
            int checkTerm17 = -~((checkTerm16 & checkTerm15 | checkTerm15 ^ checkTerm16) * -440);
            int checkTerm18 = 0x8dc4fffe ^ checkHash;
            int checkTerm19 = checkHash & 0x8dc4fffe;
            int checkValue = (checkTerm19 & checkTerm18 | checkTerm18 ^ checkTerm19) * 220 + (((checkTerm11 | checkTerm17) << 1) - (checkTerm17 ^ checkTerm11) - 1);
            int limitHash = System.identityHashCode(instance);
            int limitTerm1 = ~limitHash;
            int limitTerm2 = ~(0xbee635bf & limitTerm1 | 0xbee635bf ^ limitTerm1);
            int limitTerm3 = 0xebffeaee & limitTerm2 | ~limitTerm2 & 0x14001511;
            int limitTerm4 = limitTerm2 & 0x14001511;
            int limitTerm5 = limitTerm4 & limitTerm3 | limitTerm3 ^ limitTerm4;
            int limitTerm6 = 0x695bcaee ^ limitHash;
            int limitTerm7 = 0x695bcaee & limitHash;
            int limitTerm8 = limitTerm6 & limitTerm7 | limitTerm6 ^ limitTerm7;
            int limitTerm9 = ~limitTerm8;
            int limitTerm10 = (limitTerm8 | limitTerm9) & limitTerm9;
            int limitTerm11 = limitTerm5 ^ limitTerm10;
            int limitTerm12 = limitTerm5 & limitTerm10;
            int limitTerm13 = -(-((limitTerm12 & limitTerm11 | limitTerm11 ^ limitTerm12) * -68));
            int limitTerm14 = ~limitTerm13 & 0x2f2a06f6 | 0xd0d5f909 & limitTerm13;
            int limitTerm15 = -(-((limitTerm13 & 0x2f2a06f6) << 1));
            int limitTerm16 = (limitTerm14 & limitTerm15) + (limitTerm15 | limitTerm14);
            int limitTerm17 = (limitHash | limitTerm1) & limitTerm1;
            int limitTerm18 = 0x3c4215bf ^ limitTerm17;
            int limitTerm19 = limitTerm17 & 0x3c4215bf;
            int limitTerm20 = limitTerm19 & limitTerm18 | limitTerm18 ^ limitTerm19;
            int limitTerm21 = ~(limitTerm20 & 0x695bcaee | (limitTerm20 & 0x96a43511 | ~limitTerm20 & 0x695bcaee)) * -68;
            int limitTerm22 = (limitTerm16 ^ limitTerm21 | limitTerm16 & limitTerm21) << 1;
            int limitTerm23 = -(limitTerm21 & ~limitTerm16 | ~limitTerm21 & limitTerm16);
            int limitTerm24 = (limitTerm22 ^ limitTerm23) + ((limitTerm23 & limitTerm22) << 1);
            int limitTerm25 = ~(0x96a43511 ^ limitTerm1 | limitTerm1 & 0x96a43511);
            int limitTerm26 = 0x3c4215bf ^ limitTerm25;
            int limitTerm27 = limitTerm25 & 0x3c4215bf;
            int limitTerm28 = (limitTerm27 & limitTerm26 | limitTerm26 ^ limitTerm27) * 68;
            int limitTerm29 = limitTerm24 & limitTerm28;
            int limitTerm30 = -(-(limitTerm28 ^ limitTerm24 | limitTerm29));
            // Consistency trap computed from the instance hash.
            if (checkValue > ((limitTerm29 | limitTerm30) << 1) - (limitTerm30 ^ limitTerm29)) {
                throw null;
            }
            // Returns the array from the final Dispatcher call.
            return result;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves dispatch unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased at runtime, so the original throwable propagates as
     * is; the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
