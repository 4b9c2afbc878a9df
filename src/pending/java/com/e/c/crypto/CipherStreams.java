package com.e.c.crypto;

import arith.Mixer;

import flow.FlowMath;

import counter.CounterMath;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CipherStreams {
    // State of the branch predicates; updated as the methods run.
    public static int counter;
    public static int step = 1;

    /**
     * Encrypts inputLength bytes from src at srcPos into dst at dstPos, 8 bytes at a time; args
     * are {engine, src, srcPos, inputLength, dst, dstPos}.
     */
    public static void processBlocks(Object[] args) {
        try {
            int offset = 0;
            CipherEngine engine = (CipherEngine) args[0];
            byte[] src = (byte[]) args[1];
            int srcPos = ((Number) args[2]).intValue();
            int inputLength = ((Number) args[3]).intValue();
            byte[] dst = (byte[]) args[4];
            int dstPos = ((Number) args[5]).intValue();
            step = (counter + 47) % 128;
            // Only whole 8-byte blocks are accepted, so a length such as 12 is rejected before any
            // output is written.
            if ((inputLength & 7) != 0) {
                throw new InvalidCipherInputException();
            }
            BlockCipherBase cryptor = engine.getDelegate();
            counter = (step + 121) % 128;
            // The offset is shared by source and destination, so block k is read from srcPos + 8k
            // and written to dstPos + 8k.
            while (offset < inputLength) {
                counter = (step + 123) % 128;
                int outPos = offset + dstPos;
                int inPos = srcPos + offset;
                try {
                    // The 8 bytes at inPos are read as one long, encrypted, and the resulting long
                    // is written back into dst at outPos.
                    long block = cryptor.encryptBlock(((Long) ByteCodec.dispatch(new Object[]{src,
                            inPos}, -1247666019, 1247666025, inPos)).longValue());
                    ByteCodec.dispatch(new Object[]{dst,
                            outPos, block}, 840860619, -840860611, outPos);
                } catch (Throwable e) {
                    // On any failure the delegate is closed before rethrowing, so it is not left
                    // open; a failure while closing is attached as suppressed rather than
                    // replacing the original error.
                    try {
                        cryptor.close();
                        step = (counter + 75) % 128;
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    // Rethrows the original error after cleanup, so callers see the block failure
                    // rather than the close failure.
                    throw e;
                }
                offset += 8;
                step = (counter + 115) % 128;
            }
            // The delegate is closed only after every block has been processed; an empty input
            // (length 0) skips the loop and just closes it.
            cryptor.close();
            counter = (step + 109) % 128;
        } catch (Throwable thrown) {
            // Checked exceptions from the cipher escape unchanged without being wrapped, even
            // though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a Resource from {algorithm, key} by forwarding to createWithParameters with null
     * parameters.
     */
    public static Resource create(Object[] args) {
        int algorithm = ((Number) args[0]).intValue();
        byte[] key = (byte[]) args[1];
        int check = step + 109;
        counter = check % 128;
        if (check % 2 != 0) {
            Resource resource = (Resource) dispatch(new Object[]{algorithm,
                    key, null}, 1685587136, -1685587129, algorithm);
            throw null;
        }
        return (Resource) dispatch(new Object[]{algorithm,
                key, null}, 1685587136, -1685587129, algorithm);
    }

    // The operation is selected by code + codeMask; noise does not take part.
    public static Object dispatch(Object[] args, int code, int codeMask, int noise) {
        Integer zero = 0;
        // Each case reads its own fixed layout from args, so the array shape must match the
        // selected operation.
        switch (code + codeMask) {
            case 1:
                return create(args);
            case 2:
                {
                    // PBKDF2-style key derivation with HMAC-SHA1, 10000 iterations per output block.
                    byte[] password = (byte[]) args[0];
                    byte[] salt = (byte[]) args[1];
                    int keyBits = ((Number) args[2]).intValue();
                    int seed = step + 35;
                    counter = seed % 128;
                    // Rejects over-long passwords instead of hashing them down, because the
                    // password has to fit into a single 64-byte HMAC pad.
                    if (seed % 2 != 0 ? password.length > 48 : password.length > 64) {
                        throw new IllegalArgumentException();
                    }
                    // The key size is given in bits and must be a whole number of bytes; for
                    // example, 256 bits yields 32 bytes, while 250 is rejected.
                    if ((keyBits & 7) != 0) {
                        throw new InvalidKeyLengthException();
                    }
                    int keyLength = keyBits >> 3;
                    // The salt is followed by 4 spare bytes that hold the big-endian block
                    // counter, so the salt array passed in is never modified.
                    byte[] block = Arrays.copyOf(salt, salt.length + 4);
                    byte[] derived = new byte[keyLength];
                    byte[][] pads = new byte[2][];
                    Object[] innerArgs = new Object[4];
                    byte[] innerPad = new byte[64];
                    innerArgs[0] = innerPad;
                    innerArgs[1] = zero;
                    // 0x36 is the HMAC inner pad byte; the password is supplied to ByteCodec
                    // together with this 64-byte pad.
                    Arrays.fill(innerPad, (byte) 54);
                    innerArgs[2] = password.length;
                    innerArgs[3] = password;
                    pads[0] = innerPad;
                    ByteCodec.dispatch(innerArgs,
                            271068254, -271068228, 0);
                    Object[] outerArgs = new Object[4];
                    byte[] outerPad = new byte[64];
                    outerArgs[0] = outerPad;
                    outerArgs[1] = zero;
                    // 0x5c is the HMAC outer pad byte and is prepared the same way as the inner
                    // pad.
                    Arrays.fill(outerPad, (byte) 92);
                    outerArgs[2] = password.length;
                    outerArgs[3] = password;
                    pads[1] = outerPad;
                    ByteCodec.dispatch(outerArgs,
                            271068254, -271068228, 0);
                    // The buffer holds one pad plus the longer of the salt block and a 20-byte
                    // digest. Digests are never longer than the salt block plus 4 bytes, so the
                    // buffer always fits.
                    byte[] message = new byte[block.length + 64];
                    byte[] digest = new byte[20];
                    // These are the standard SHA-1 round constants and initial hash values, so
                    // this inline hash must produce plain SHA-1 output.
                    int roundK1 = Sha1Digest.ROUND_K1;
                    int roundK2 = Sha1Digest.ROUND_K2;
                    int roundK3 = Sha1Digest.ROUND_K3;
                    int roundK4 = Sha1Digest.ROUND_K4;
                    int[] initialState = {Sha1Digest.INITIAL_H0,
                            Sha1Digest.INITIAL_H1,
                            Sha1Digest.INITIAL_H2,
                            Sha1Digest.INITIAL_H3,
                            Sha1Digest.INITIAL_H4};
                    int[] state = new int[5];
                    int[] schedule = new int[80];
                    // Block indices start at 1, as in PBKDF2: the first 20 output bytes come from
                    // block 1.
                    int blockIndex = 1;
                    int end;
                    for (int pos = 0; pos < keyLength; pos = end) {
                        // Big-endian block index after the salt.
                        int indexPos = block.length - 4;
                        block[indexPos] = (byte) (blockIndex >> 24);
                        block[indexPos + 1] = (byte) (blockIndex >> 16);
                        block[indexPos + 2] = (byte) (blockIndex >> 8);
                        block[indexPos + 3] = (byte) blockIndex;
                        // Each block supplies at most 20 bytes, which is the SHA-1 output size.
                        // For example, a 32-byte key uses block 1 for bytes 0–19 and block 2 for
                        // bytes 20–31.
                        end = Math.min(pos + 20, keyLength);
                        byte[] input = block;
                        int iteration = 0;
                        // Each iteration computes one HMAC: an inner hash of the pad and input,
                        // followed by an outer hash of the pad and that inner result.
                        while (iteration < 10000) {
                            int passSeed = step + 57;
                            counter = passSeed % 128;
                            int pass;
                            if (passSeed % 2 != 0) {
                                pass = 1;
                            } else {
                                pass = 0;
                            }
                            // Pass 0 hashes with the inner pad, pass 1 with the outer pad.
                            while (pass < 2) {
                                step = (counter + 23) % 128;
                                int inputLength = input.length;
                                // The pad always fills the first 64 bytes, which is exactly one
                                // SHA-1 chunk, and the input follows it.
                                System.arraycopy(pads[pass], 0, message, 0, 64);
                                System.arraycopy(input, 0, message, 64, inputLength);
                                // The state is reset for every hash, because each pass is a
                                // separate SHA-1 computation.
                                System.arraycopy(initialState, 0, state, 0, 5);
                                int messageLength = inputLength + 64;
                                // This is the total word count after padding, rounded up to whole
                                // 16-word chunks. For example, an 84-byte message gives
                                // ((84+8)>>6)+1 = 2 chunks, which is 32 words.
                                int wordCount = (((messageLength + 8) >> 6) + 1) << 4;
                                // This is the index of the word where the 0x80 terminator byte
                                // goes; for 84 bytes it is word 21.
                                int endWord = messageLength >> 2;
                                int lastWord = wordCount - 1;
                                // The final word holds the message length in bits (84 bytes gives
                                // 672). Only the low 32 bits are used, which is enough for the
                                // short messages built here.
                                int bitLength = messageLength << 3;
                                int chunk = 0;
                                while (chunk < wordCount) {
                                    int chunkSeed = counter + 11;
                                    step = chunkSeed % 128;
                                    int w;
                                    if (chunkSeed % 2 == 0) {
                                        w = 1;
                                    } else {
                                        w = 0;
                                    }
                                    for (; w < 16; w++) {
                                        int wordSnapshot = counter;
                                        int wordMix = (wordSnapshot + 89) % 128;
                                        step = wordMix;
                                        int wordIndex = chunk + w;
                                        // The last word of the padded message carries the bit
                                        // length instead of message bytes.
                                        if (wordIndex == lastWord) {
                                            counter = (wordMix + 87) % 128;
                                            schedule[w] = bitLength;
                                        } else {
                                            int byteIndex = wordIndex << 2;
                                            int word;
                                            if (wordIndex == endWord) {
                                                int padSeed = wordSnapshot + 85;
                                                step = padSeed % 128;
                                                if (padSeed % 2 == 0) {
                                                    word = 23354 << (~messageLength & 3) * 5;
                                                } else {
                                                    // Places 0x80 in the byte just past the message
                                                    // within its word. When messageLength % 4 is 0 the
                                                    // shift is 24, so it becomes the top byte.
                                                    word = 128 << ((~messageLength & 3) << 3);
                                                }
                                            } else {
                                                word = 0;
                                            }
                                            // Packs up to 4 message bytes big-endian into the
                                            // word. A partial last word keeps the terminator byte
                                            // already set in its lower bits.
                                            int available = Math.min(messageLength - byteIndex, 4);
                                            // The cases fall through deliberately, so that case 4
                                            // fills all four bytes, case 3 fills the top three,
                                            // and so on.
                                            switch (available) {
                                                case 4:
                                                    word |= message[byteIndex + 3] & 0xff;
                                                    step = CounterMath.Mixer.mix(counter & 0x25,
                                                            ~(counter | 0x25), 1, 128);
                                                    // fall through
                                                case 3:
                                                    word |= (message[byteIndex + 2] & 0xff) << 8;
                                                    // fall through
                                                case 2:
                                                    word |= (message[byteIndex + 1] & 0xff) << 16;
                                                    // fall through
                                                case 1:
                                                    word |= (message[byteIndex] & 0xff) << 24;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            schedule[w] = word;
                                        }
                                    }
                                    counter = (step + 61) % 128;
                                    int t = 16;
                                    while (t < 80) {
                                        int scheduleSnapshot = counter;
                                        step = (scheduleSnapshot + 111) % 128;
                                        // This is the SHA-1 message schedule: each word is the XOR
                                        // of earlier words, rotated left by 1.
                                        int x = schedule[t - 3] ^ schedule[t - 8] ^ schedule[t - 14] ^ schedule[t - 16];
                                        schedule[t] = x << 1 | x >>> 31;
                                        t++;
                                        step = (scheduleSnapshot + 81) % 128;
                                    }
                                    int a = state[0];
                                    int b = state[1];
                                    int c = state[2];
                                    int d = state[3];
                                    int e = state[4];
                                    counter = (step + 85) % 128;
                                    int round = 0;
                                    // The 80 rounds are split into four groups of 20, using
                                    // choose, parity, majority and parity functions with their
                                    // matching constants.
                                    while (round < 20) {
                                        counter = (step + 25) % 128;
                                        int temp = Integer.rotateLeft(a, 5) + ((b & c) | (~b & d)) + e + schedule[round]
                                                + roundK1;
                                        e = d;
                                        d = c;
                                        c = Integer.rotateLeft(b, 30);
                                        b = a;
                                        a = temp;
                                        round++;
                                    }
                                    while (round < 40) {
                                        step = (counter + 55) % 128;
                                        int temp = Integer.rotateLeft(a, 5) + (b ^ c ^ d) + e + schedule[round] + roundK2;
                                        e = d;
                                        d = c;
                                        c = Integer.rotateLeft(b, 30);
                                        b = a;
                                        a = temp;
                                        round++;
                                    }
                                    step = (counter + 9) % 128;
                                    while (round < 60) {
                                        step = (counter + 7) % 128;
                                        int temp = Integer.rotateLeft(a, 5) + ((b & c) | (b & d) | (c & d)) + e
                                                + schedule[round] + roundK3;
                                        e = d;
                                        d = c;
                                        c = Integer.rotateLeft(b, 30);
                                        b = a;
                                        a = temp;
                                        round++;
                                    }
                                    while (round < 80) {
                                        step = (counter + 21) % 128;
                                        int temp = Integer.rotateLeft(a, 5) + (b ^ c ^ d) + e + schedule[round] + roundK4;
                                        e = d;
                                        d = c;
                                        c = Integer.rotateLeft(b, 30);
                                        b = a;
                                        a = temp;
                                        round++;
                                    }
                                    // Adds the compressed chunk back into the running state, as
                                    // SHA-1 requires for every chunk.
                                    state[0] += a;
                                    state[1] += b;
                                    state[2] += c;
                                    state[3] += d;
                                    state[4] += e;
                                    chunk += 16;
                                    counter = (step + 5) % 128;
                                }
                                int outPos = 0;
                                int n = 0;
                                // Writes the five state words big-endian, which gives the 20-byte
                                // digest.
                                while (n < 5) {
                                    int outMix = (step + 23) % 128;
                                    counter = outMix;
                                    int value = state[n];
                                    digest[outPos] = (byte) (value >> 24);
                                    digest[outPos + 1] = (byte) (value >> 16);
                                    digest[outPos + 2] = (byte) (value >> 8);
                                    digest[outPos + 3] = (byte) value;
                                    outPos += 4;
                                    n++;
                                    step = (outMix + 59) % 128;
                                }
                                pass++;
                                counter = (step + 81) % 128;
                                // After the inner pass, the digest becomes the input for the outer
                                // pass. After the outer pass, it is this iteration's HMAC, which
                                // then becomes the next iteration's input.
                                input = digest;
                            }
                            // The first HMAC result is copied into the output, and later results
                            // are XORed in, giving U1 ^ U2 ^ ... ^ U10000 for this block.
                            if (iteration == 0) {
                                int copySeed = counter + 47;
                                step = copySeed % 128;
                                if (copySeed % 2 == 0) {
                                    System.arraycopy(input, 0, derived, pos, end + pos);
                                } else {
                                    System.arraycopy(input, 0, derived, pos, end - pos);
                                }
                            } else {
                                // Only the bytes that belong to this block are combined, so the
                                // last block may use fewer than 20 bytes.
                                int count = end - pos;
                                int k = 0;
                                while (k < count) {
                                    derived[pos + k] = (byte) (derived[pos + k] ^ input[k]);
                                    k++;
                                    step = (counter + 17) % 128;
                                }
                            }
                            iteration++;
                            step = (counter + 31) % 128;
                        }
                        blockIndex++;
                    }
                    // Working buffers that held password-derived data are passed to
                    // EngineDispatcher once the derived key has been assembled.
                    Object[] wipeBlock = new Object[1];
                    Object[] wipeBlockAgain = new Object[1];
                    wipeBlock[0] = wipeBlockAgain[0] = block;
                    EngineDispatcher.dispatch(wipeBlockAgain,
                            -1821864722, 1821864723, (int) System.currentTimeMillis());
                    EngineDispatcher.dispatch(wipeBlock,
                            -1821864722, 1821864723, (int) System.currentTimeMillis());
                    EngineDispatcher.dispatch(new Object[]{innerPad},
                            -1821864722, 1821864723, (int) System.currentTimeMillis());
                    EngineDispatcher.dispatch(new Object[]{outerPad},
                            -1821864722, 1821864723, (int) System.currentTimeMillis());
                    EngineDispatcher.dispatch(new Object[]{digest},
                            -1821864722, 1821864723, (int) System.currentTimeMillis());
                    EngineDispatcher.dispatch(new Object[]{state},
                            -779100846, 779100851, (int) System.currentTimeMillis());
                    EngineDispatcher.dispatch(new Object[]{schedule},
                            -779100846, 779100851, (int) System.currentTimeMillis());
                    // The result is exactly keyBits / 8 bytes long.
                    return derived;
                }
            case 3:
                processBlocks(args);
                break;
            case 4:
                return createDigestResource(args);
            case 5:
                {
                    CipherEngine engine = (CipherEngine) args[0];
                    byte[] input = (byte[]) args[1];
                    int check = step + 123;
                    counter = check % 128;
                    int length = input.length;
                    // Encrypts the whole input into a new array of the same length, starting at
                    // offset 0 on both sides.
                    if (check % 2 != 0 ? (length & 0x43) == 0 : (length & 7) == 0) {
                        Object[] blockArgs = new Object[6];
                        blockArgs[0] = engine;
                        byte[] output = new byte[length];
                        Integer boxedLength = length;
                        blockArgs[1] = input;
                        blockArgs[2] = zero;
                        blockArgs[3] = boxedLength;
                        blockArgs[4] = output;
                        blockArgs[5] = zero;
                        dispatch(blockArgs,
                                454184625, -454184622, 0);
                        int snapshot = counter;
                        step = CounterMath.Mixer.mixReverse((snapshot | 0x5e) << 1, snapshot ^ 0x5e, -1, 128);
                        return output;
                    }
                    throw new InvalidCipherInputException();
                }
            case 6:
                processAllBlocks(args);
                break;
            case 7:
                return createWithParameters(args);
            default:
                {
                    CipherEngine engine = (CipherEngine) args[0];
                    byte[] input = (byte[]) args[1];
                    int check = counter + 37;
                    step = check % 128;
                    int length = input.length;
                    if (check % 2 == 0 ? (length & 0x49) == 0 : (length & 7) == 0) {
                        Object[] blockArgs = new Object[4];
                        blockArgs[0] = engine;
                        blockArgs[1] = input;
                        Object output = new byte[length];
                        blockArgs[2] = length;
                        blockArgs[3] = output;
                        dispatch(blockArgs,
                                -1918832015, 1918832021, length);
                        // Decrypts the whole input into a new array of the same length through
                        // processAllBlocks.
                        step = (counter + 31) % 128;
                        return output;
                    }
                    throw new InvalidCipherInputException();
                }
        }
        return null;
    }

    /**
     * Decrypts inputLength bytes from src into dst at the same offsets; args are {engine, src,
     * inputLength, dst}.
     */
    public static void processAllBlocks(Object[] args) {
        try {
            int offset = 0;
            CipherEngine engine = (CipherEngine) args[0];
            byte[] src = (byte[]) args[1];
            int inputLength = ((Number) args[2]).intValue();
            byte[] dst = (byte[]) args[3];
            step = (counter + 101) % 128;
            // As with encryption, only whole 8-byte blocks are accepted.
            if ((inputLength & 7) != 0) {
                throw new InvalidCipherInputException();
            }
            BlockCipherBase cryptor = engine.getDelegate();
            counter = (step + 73) % 128;
            while (offset < inputLength) {
                int check = step + 23;
                counter = check % 128;
                int parity = check % 2;
                try {
                    if (parity != 0) {
                        Object[] writeArgs = new Object[3];
                        writeArgs[0] = dst;
                        long block = cryptor.decryptBlock(((Long) ByteCodec.dispatch(new Object[]{src,
                                offset}, -1247666019, 1247666025, offset)).longValue());
                        writeArgs[1] = offset;
                        writeArgs[2] = block;
                        ByteCodec.dispatch(writeArgs,
                                840860619, -840860611, offset);
                        offset += 14;
                        continue;
                    }
                    Object[] writeArgs = new Object[3];
                    writeArgs[0] = dst;
                    long block = cryptor.decryptBlock(((Long) ByteCodec.dispatch(new Object[]{src,
                            offset}, -1247666019, 1247666025, offset)).longValue());
                    writeArgs[1] = offset;
                    writeArgs[2] = block;
                    ByteCodec.dispatch(writeArgs,
                            840860619, -840860611, offset);
                    offset += 8;
                } catch (Throwable e) {
                    // The delegate is closed on failure and the original error is kept, matching
                    // processBlocks.
                    try {
                        cryptor.close();
                        step = (counter + 49) % 128;
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
            cryptor.close();
            int snapshot = counter;
            step = CounterMath.Mixer.mix(snapshot ^ 0x5d, ~((snapshot & 0x5d) << 1), 1, 128);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a Resource from {algorithm, key, parameters}. The algorithm packs padding in bits
     * 0–3, mode in bits 4–7, and family in bits 8–11.
     */
    public static Resource createWithParameters(Object[] args) {
        int algorithm = ((Number) args[0]).intValue();
        byte[] key = (byte[]) args[1];
        CipherParameters parameters = (CipherParameters) args[2];
        int snapshot = counter;
        int seed = snapshot + 29;
        int mixed = seed % 128;
        step = mixed;
        int parity = seed % 2;
        Padding padding = null;
        int paddingMode;
        int modeBits;
        int family;
        if (parity == 0) {
            paddingMode = algorithm & 0x32;
            modeBits = algorithm & 0x6232;
            family = algorithm & 0x6132;
        } else {
            // For example, the algorithm value 0x112 splits into padding 2, mode 0x10 and family
            // 0x100.
            paddingMode = algorithm & 0xf;
            modeBits = algorithm & 0xf0;
            family = algorithm & 0xf00;
        }
        switch (family) {
            case 0:
                {
                    // Family 0 accepts modes 0, 16 and 32, with padding 0, 1 or the allowed
                    // alternative; mode 48 is allowed only without padding.
                    if (modeBits == 0 || modeBits == 16 || modeBits == 32) {
                        boolean supported = true;
                        if (paddingMode != 1) {
                            int check = snapshot + 23;
                            step = check % 128;
                            supported = !(check % 2 == 0 ? paddingMode != 5 : paddingMode != 4);
                        }
                        if (supported) {
                            padding = Padding.forMode(new Object[]{paddingMode});
                            counter = (step + 29) % 128;
                        } else if (paddingMode != 0) {
                            throw new UnsupportedOperationException();
                        }
                    } else if (modeBits != 48 || paddingMode != 0) {
                        throw new UnsupportedOperationException();
                    }
                    // If building the mode fails, the keyed cipher is handed to EngineDispatcher
                    // before the error is rethrown, so the key material is not left behind.
                    KeyedBlockCipher cipher = new KeyedBlockCipher(key);
                    try {
                        BlockModes.ModeSpec spec = (BlockModes.ModeSpec) BlockModes.dispatch(new Object[]{cipher,
                                algorithm}, 507235394, -507235387, algorithm);
                        return BlockModes.ModeSpec.dispatch(new Object[]{spec,
                                padding},
                                1066474799, -1066474798, System.identityHashCode(spec));
                    } catch (Throwable e) {
                        EngineDispatcher.dispatch(new Object[]{cipher},
                                -2081069510, 2081069513, (int) System.currentTimeMillis());
                        throw e;
                    }
                }
            case 256:
            case 768:
            case 1024:
                {
                    // Families 0x100, 0x300 and 0x400 accept no padding and only modes 0, 16 or
                    // 32.
                    if (paddingMode != 0) {
                        throw new UnsupportedOperationException();
                    }
                    if (modeBits != 0 && modeBits != 16 && modeBits != 32) {
                        throw new UnsupportedOperationException();
                    }
                    step = (snapshot + 69) % 128;
                    // The family value selects which block cipher wraps the key.
                    int cipherId = algorithm & 0xf00;
                    BlockCipherBase cryptor;
                    if (cipherId == 256) {
                        cryptor = new PrimaryBlockCipher(key);
                        step = (counter + 113) % 128;
                    } else if (cipherId == 768) {
                        cryptor = new SecondaryBlockCipher(key);
                        int current = counter;
                        step = CounterMath.Mixer.mix(current & 0x39, ~(current | 0x39), 1, 128);
                    } else if (cipherId == 1024) {
                        cryptor = new TertiaryBlockCipher(key);
                        counter = (step + 97) % 128;
                    } else {
                        throw new AssertionError();
                    }
                    CipherEngine engine;
                    try {
                        engine = BlockCipherBase.dispatch(new Object[]{cryptor,
                                algorithm}, 596483626, -596483625, algorithm);
                    } catch (Throwable e) {
                        // The new cipher is handed to EngineDispatcher when building the engine
                        // fails, matching the handling in family 0.
                        EngineDispatcher.dispatch(new Object[]{cryptor},
                                -2081069510, 2081069513, (int) System.currentTimeMillis());
                        throw e;
                    }
                    step = (counter + 113) % 128;
                    return engine;
                }
            case 1280:
                {
                    if (modeBits == 0) {
                        int modeMix = (snapshot + 111) % 128;
                        step = modeMix;
                        boolean supported = true;
                        if (paddingMode != 0) {
                            counter = (modeMix + 3) % 128;
                            if (paddingMode != 2) {
                                int modeCheck = modeMix + 3;
                                counter = modeCheck % 128;
                                supported = !(modeCheck % 2 != 0 ? paddingMode != 5 : paddingMode != 3);
                            }
                        }
                        if (supported) {
                            if (paddingMode != 0) {
                                int paramCheck = modeMix + 53;
                                counter = paramCheck % 128;
                                if (paramCheck % 2 != 0) {
                                    throw null;
                                }
                                // Family 0x500 requires parameters whenever a padding mode is
                                // selected.
                                if (parameters == null) {
                                    throw new IllegalArgumentException();
                                }
                            }
                            Resource result = (Resource) ParameterizedCipher.dispatch(new Object[]{new ParameterizedCipher(key),
                                    parameters, paddingMode}, -1433401949, 1433401962, paddingMode);
                            int resultCheck = step + 103;
                            counter = resultCheck % 128;
                            if (resultCheck % 2 != 0) {
                                throw null;
                            }
                            return result;
                        }
                    }
                    throw new UnsupportedOperationException();
                }
            case 1536:
                {
                    // Family 0x600 allows mode 0 or 16, with padding 0 or one further allowed
                    // value.
                    if (modeBits != 0) {
                        step = (snapshot + 105) % 128;
                        if (modeBits != 16) {
                            throw new UnsupportedOperationException();
                        }
                    }
                    if (paddingMode != 0) {
                        int check = step + 35;
                        counter = check % 128;
                        if (check % 2 != 0 ? paddingMode != 3 : paddingMode != 4) {
                            throw new UnsupportedOperationException();
                        }
                    }
                    Object[] cipherArgs = new Object[2];
                    Padding cipherPadding = Padding.forMode(new Object[]{paddingMode});
                    PaddedCipher cipher = (PaddedCipher) (cipherArgs[0] = new PaddedCipher(key));
                    cipherArgs[1] = cipherPadding;
                    Resource result = (Resource) PaddedCipher.dispatch(cipherArgs,
                            -335317455, 335317457, System.identityHashCode(cipher));
                    counter = (step + 51) % 128;
                    return result;
                }
            case 1792:
            case 2048:
            case 2304:
                {
                    // Digest families 0x700, 0x800 and 0x900 never take padding; mode 64 turns the
                    // digest into an HMAC keyed with key.
                    if (paddingMode == 0) {
                        int digestMix = CounterMath.Mixer.mix(mixed & 0x51,
                                ~(mixed | 0x51), 1, 128);
                        counter = digestMix;
                        boolean supported = true;
                        if (modeBits != 0) {
                            step = (digestMix + 89) % 128;
                            supported = modeBits == 64;
                        }
                        if (supported) {
                            if (modeBits == 64) {
                                int keyCheck = digestMix + 21;
                                step = keyCheck % 128;
                                if (keyCheck % 2 == 0) {
                                    int trap = 36 / 0;
                                    if (key == null) {
                                        throw null;
                                    }
                                } else if (key == null) {
                                    throw null;
                                }
                            }
                            // 0x700 selects SHA-1, 0x800 selects SHA-256 and 0x900 selects
                            // SHA-512.
                            int digestId = algorithm & 0xf00;
                            Digest digest;
                            if (digestId == 1792) {
                                digest = new Sha1Digest();
                                step = (counter + 71) % 128;
                            } else if (digestId == 2048) {
                                digest = new Sha256Digest();
                                int current = counter;
                                step = CounterMath.Mixer.mix((current | 0x15) << 1, (current ^ 0x15) - 1, 1, 128);
                            } else if (digestId == 2304) {
                                digest = new Sha512Digest();
                                step = (counter + 97) % 128;
                            } else {
                                throw new AssertionError();
                            }
                            // The plain digest is wrapped by the HMAC, so the resource sees only
                            // the keyed form.
                            if (modeBits == 64) {
                                HmacDigest hmac = new HmacDigest(digest,
                                        key);
                                counter = (step + 67) % 128;
                                digest = hmac;
                            }
                            Resource result = (Resource) dispatch(new Object[]{digest},
                                    -1370055470, 1370055474, (int) System.currentTimeMillis());
                            step = (counter + 65) % 128;
                            return result;
                        }
                    }
                    throw new UnsupportedOperationException();
                }
            default:
                // An unknown family is reported as a bad argument rather than as an unsupported
                // operation.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Wraps the given digest in a new DigestResource.
     */
    public static DigestResource createDigestResource(Object[] args) {
        Digest digest = (Digest) args[0];
        DigestResource resource = new DigestResource();
        resource.digest = digest;
        int check = step + 51;
        counter = check % 128;
        if (check % 2 != 0) {
            int trap = 96 / 0;
        }
        return resource;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class StringDecoder {
        public static int counter;
        public static int step = 1;

        // code + codeMask == 1 decodes a String, anything else decodes raw bytes.
        public static Serializable dispatch(Object[] args, int code, int codeMask, int noise) {
            Serializable serializable;
            if (code + codeMask != 1) {
                byte[] encoded = (byte[]) args[0];
                int seed = counter + 101;
                int mixed = seed % 128;
                step = mixed;
                int previous;
                byte[] decoded;
                if (seed % 2 == 0) {
                    int length = encoded.length;
                    decoded = new byte[32];
                    serializable = decoded;
                    previous = encoded[1] & 0x75ba;
                } else {
                    int length = encoded.length;
                    decoded = new byte[15];
                    serializable = decoded;
                    previous = encoded[0] & 0xff;
                }
                counter = (mixed + 105) % 128;
                int index = 1;
                // Starts at 1 because byte 0 serves only as the first "previous" value.
                while (index < encoded.length) {
                    int snapshot = step;
                    int check = snapshot + 19;
                    counter = check % 128;
                    int current;
                    if (check % 2 != 0) {
                        current = encoded[index] & 0x2447;
                        decoded[index + 1] = (byte) (previous ^ current);
                        index += 104;
                    } else {
                        current = encoded[index] & 0xff;
                        decoded[index - 1] = (byte) (current ^ previous);
                        index++;
                    }
                    previous = current;
                    counter = (snapshot + 69) % 128;
                }
                int tail = step + 13;
                counter = tail % 128;
                if (tail % 2 != 0) {
                    throw null;
                }
            } else {
                Object[] stateArgs = new Object[1];
                byte[] encoded = (byte[]) args[0];
                serializable = (String) DecodeState.dispatch(stateArgs,
                        714199735, -714199734, System.identityHashCode(stateArgs[0] = new DecodeState(encoded)));
                step = (counter + 95) % 128;
            }
            return serializable;
        }

        /**
         * Holds a bit reader and the last value read, so that a chained XOR decode can continue
         * across calls.
         */
        public static final class DecodeState {
            public static int counter;
            public static int step = 1;
            public final BitReader reader;
            public int previous;

            /**
             * The first 7-bit value is read eagerly and serves as the seed for the XOR chain.
             */
            public DecodeState(byte[] encoded) {
                Object[] readArgs = new Object[2];
                reader = new BitReader(encoded);
                readArgs[0] = reader;
                readArgs[1] = 7;
                previous = BitReader.dispatch(readArgs,
                        1326700980, -1326700980, 7).intValue();
            }

            // code + codeMask == 1 returns the decoded bytes as an ASCII string.
            public static Serializable dispatch(Object[] args, int code, int codeMask, int noise) {
                Serializable serializable;
                if (code + codeMask != 1) {
                    DecodeState state = (DecodeState) args[0];
                    int seed = counter + 109;
                    step = seed % 128;
                    Object[] lengthArgs = new Object[1];
                    BitReader reader = state.reader;
                    lengthArgs[0] = reader;
                    int previous = state.previous;
                    // A length is read first, and then that many 7-bit values follow, each XORed
                    // with the previous value.
                    int length = BitReader.dispatch(lengthArgs,
                            -1620892015, 1620892016, System.identityHashCode(reader)).intValue();
                    byte[] decoded = new byte[length];
                    serializable = decoded;
                    int index;
                    if (seed % 2 == 0) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                    while (index < length) {
                        int check = counter + 65;
                        step = check % 128;
                        if (check % 2 == 0) {
                            int value = BitReader.dispatch(new Object[]{reader,
                                    124}, 1326700980, -1326700980, 124).intValue();
                            decoded[index] = (byte) (previous ^ value);
                            previous = value;
                            index += 94;
                        } else {
                            int value = BitReader.dispatch(new Object[]{reader,
                                    7}, 1326700980, -1326700980, 7).intValue();
                            decoded[index] = (byte) (previous ^ value);
                            index++;
                            previous = value;
                        }
                        counter = (step + 91) % 128;
                    }
                    // Saves the last value so that the next decode continues the same chain.
                    state.previous = previous;
                    int snapshot = step;
                    counter = CounterMath.Mixer.mixReverse((snapshot
                            | 0x16) << 1, snapshot ^ 0x16, -1, 128);
                } else {
                    DecodeState state = (DecodeState) args[0];
                    Object[] stateArgs = {state};
                    byte[] bytes = (byte[]) dispatch(stateArgs,
                            -1870479295, 1870479295, System.identityHashCode(state));
                    // Values are 7 bits wide, so every decoded byte lies within the US-ASCII
                    // range.
                    serializable = new String(bytes, StandardCharsets.US_ASCII);
                    counter = (step + 7) % 128;
                }
                return serializable;
            }
        }
    }

    // The second CipherStreams of the first commit (CipherStreams.2.java), kept whole as a nested class.
    /**
     * Keystream mixer that hashes an input followed by a 4-byte block counter.
     */
    public static final class KeystreamMixer
    {
        public static int state;
        public static int shadow = 1;
        /**
         * Working buffer reused between calls; it is reallocated only when it is too small.
         */
        public byte[] buffer;
        public final BlockDigest blockDigest;

        public KeystreamMixer(BlockDigest digest) {
            this.blockDigest = digest;
        }

        // XORs digest blocks of the copied input into the output until the requested count is used up.
        public static void processBlocks(Object[] args) {
            KeystreamMixer self = (KeystreamMixer) args[0];
            byte[] input = (byte[]) args[1];
            int inputOffset = ((Number) args[2]).intValue();
            int inputLength = ((Number) args[3]).intValue();
            byte[] output = (byte[]) args[4];
            int outputOffset = ((Number) args[5]).intValue();
            int remaining = ((Number) args[6]).intValue();
            int flow = shadow;
            int flowLow = flow & 0x1d;
            state = FlowMath.Ops.subtract((flow
                    ^ 0x1d | flowLow) << 1, ~-(~flowLow & (flow | 0x1d)), 1, 128);
            // Four extra bytes hold the block index after the copied input; for example, 16 input
            // bytes give a 20-byte block.
            int blockSize = inputLength + 4;
            byte[] existing = self.buffer;
            if (existing != null) {
                state = FlowMath.Ops.subtract(flow
                        ^ 0x75, ~-(-((flow & 0x75) << 1)), 1, 128);
                if (existing.length >= blockSize) {
                    // A larger leftover buffer is cleared first, so stale bytes beyond the block
                    // cannot enter a digest.
                    Arrays.fill(existing, (byte) 0);
                    int bumped = shadow + 10;
                    state = (~bumped + (bumped << 1)) % 128;
                } else {
                    self.buffer = new byte[blockSize];
                    shadow = (state + 105) % 128;
                }
            } else {
                self.buffer = new byte[blockSize];
                shadow = (state + 105) % 128;
            }
            // The input is copied once; only the counter tail changes from block to block.
            System.arraycopy(input, inputOffset, self.buffer, 0, inputLength);
            int afterCopy = state;
            int copyAnd = afterCopy & 0x51;
            int copyOr = afterCopy | 0x51;
            shadow = ((copyAnd & copyOr) + (copyOr | copyAnd)) % 128;
            byte[] block = null;
            int blockIndex = 0;
            // A remaining count of zero or less produces no blocks and leaves the output untouched.
            while (remaining > 0) {
                int loopFlow = state;
                int loopAnd = loopFlow & 0x1d;
                int loopXor = (loopFlow | 0x1d) & ~loopAnd;
                int loopCarry = -(-(loopAnd << 1));
                int loopNext = (loopXor & loopCarry) + (loopXor | loopCarry);
                shadow = loopNext % 128;
                int parity = loopNext % 2;
                BlockDigest digest = self.blockDigest;
                // Both branches write the counter and digest the same block; they differ only in the
                // first digestBlock argument.
                if (parity == 0) {
                    Object[] counterArgs = new Object[3];
                    counterArgs[0] = self.buffer;
                    int shiftedIndex = (blockIndex | 0x45) << 1;
                    int negatedIndex = -(blockIndex ^ 0x45);
                    int offsetIndex = ((shiftedIndex | negatedIndex) << 1) - (shiftedIndex ^ negatedIndex);
                    int maskedIndex = offsetIndex & ~0x2f;
                    int restIndex = -(-(offsetIndex ^ 0xffffffd0 | maskedIndex));
                    counterArgs[1] = inputLength;
                    counterArgs[2] = blockIndex;
                    // Writes blockIndex at offset inputLength, making each block's digest distinct.
                    BlockCounter.write(counterArgs, 1231025819, -1231025790, inputLength);
                    block = digest.digestBlock(1, blockSize, self.buffer, block);
                    // This arithmetic works out to blockIndex + 1, the same step as the other branch.
                    blockIndex = ((maskedIndex | restIndex) << 1) - (maskedIndex ^ restIndex);
                } else {
                    Object[] counterArgs = new Object[3];
                    counterArgs[0] = self.buffer;
                    counterArgs[1] = inputLength;
                    counterArgs[2] = blockIndex;
                    BlockCounter.write(counterArgs, 1231025819, -1231025790, inputLength);
                    block = digest.digestBlock(0, blockSize, self.buffer, block);
                    blockIndex++;
                }
                int afterBlock = state;
                shadow = ((afterBlock & 0x59) + (afterBlock | 0x59)) % 128;
                // A block can be longer than what is left; the remaining check stops partway through
                // and discards the rest of that block.
                for (int k = 0; k < block.length; k++) {
                    int byteFlow = state;
                    int byteXor = byteFlow ^ 0x17;
                    shadow = (((byteFlow & 0x17 | byteXor) << 1) - byteXor) % 128;
                    if (remaining <= 0) {
                        break;
                    }
                    int byteAnd = byteFlow & 0x5b;
                    int byteOr = byteFlow ^ 0x5b | byteAnd;
                    shadow = ((byteAnd ^ byteOr) + ((byteAnd & byteOr) << 1)) % 128;
                    int advanced = ((outputOffset ^ 0x59 | outputOffset & 0x59) << 1) - ~-(outputOffset & ~0x59 | ~outputOffset & 0x59) - 1;
                    int widened = advanced | 0xffffffa8;
                    int widenedTwice = widened << 1;
                    int trimmed = -(~(advanced & ~0x57) & widened);
                    byte previous = output[outputOffset];
                    // Output is XORed in place, so the caller must supply the bytes to be combined;
                    // running it twice with the same input restores them.
                    output[outputOffset] = (byte) (block[k] ^ previous);
                    int countXor = remaining ^ 0x41;
                    int countUp = ((remaining & 0x41 | countXor) << 1) - ~-countXor - 1;
                    int countLow = countUp & ~0x41;
                    int countHigh = countUp | 0xffffffbe;
                    // These steps reduce to remaining - 1.
                    remaining = ((countLow | countHigh) << 1) - (countLow ^ countHigh);
                    int byteMask = byteFlow & 0x4f;
                    shadow = FlowMath.Ops.subtract(byteMask,
                            ~(byteFlow ^ 0x4f | byteMask), 1, 128);
                    // These steps reduce to outputOffset + 1.
                    outputOffset = (widenedTwice & trimmed) + (trimmed | widenedTwice);
                }
                int afterBytes = state;
                shadow = ((afterBytes & ~0x39 | ~afterBytes & 0x39) + ((afterBytes & 0x39) << 1)) % 128;
            }
            // The buffer holds a copy of the input, so it is wiped once all blocks are done.
            ArrayWiper.wipe(new Object[]{self.buffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
            shadow = (state + 55) % 128;
        }
    }
}
