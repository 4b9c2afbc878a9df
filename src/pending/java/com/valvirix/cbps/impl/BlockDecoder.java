/*
 * Treats a block as a 16-byte header followed by a body and converts it in either direction. In
 * the decrypting branch the header is stripped and the body is run through a cipher that
 * CipherFactory builds around a TeaCipher. The body is then hashed with BlockHasher, and the first
 * 16 input bytes must equal the digest or DecodeException is thrown. In the encrypting branch the
 * input is copied behind 16 free bytes in an array padded to a multiple of 8, then hashed and
 * ciphered from offset 16. As in ValueHolder, the static state pair is rewritten mod 128 and its
 * parity selects between paired paths.
 */
package com.valvirix.cbps.impl;

import com.renvatec.core.crypto.BlockHasher;
import com.renvatec.core.crypto.CipherFactory;
import com.e.c.crypto.CipherStreams;
import com.e.c.crypto.DecodeException;
import com.e.c.crypto.InvalidCipherInputException;
import com.e.c.crypto.TeaCipher;

public class BlockDecoder {
    /**
     * Static, so this state is shared by every call and thread.
     */
    public static int lastState;
    public static int initialState = 1;

    /**
     * args[0] is the byte array; a null input returns null in both branches. Otherwise it returns
     * the decrypted body or a new padded array from the encrypting branch.
     */
    public static Object decryptBlock(Object[] args, int op, int dispatchKey, int branchSeed) {
        int notSeed = ~branchSeed;
        int notKey = ~dispatchKey;
        // Header length; the encrypting branch passes it to the hasher and the cipher as the
        // body's start offset.
        Integer headerSize = 16;
        byte[] result = null;
        // Opaque selector: 1 picks the encrypting branch, anything else the decrypting one
        if ((~(op | dispatchKey | branchSeed) | (~(notSeed | notKey) | ~(~op | notKey))) * 757
                + (~(notKey | op | branchSeed) * 1514 + ((op | notSeed) * -757 + (dispatchKey * -756 + op * 758))) != 1) {
            byte[] input = (byte[]) args[0];
            int state = initialState;
            int stateAnd = state & 0x75;
            lastState = (stateAnd
                    + (state ^ 0x75 | stateAnd)) % 128;
            if (input == null) {
                state += 79;
                lastState = state
                        % 128;
                if (state % 2 != 0) {
                    int trap = 57 / 0;
                }
            } else {
                int length = input.length;
                // length - 16
                int bodyLength = ((length | 0xfffffff0) << 1) - (length ^ 0xfffffff0);
                // Inputs shorter than the header are rejected; an input of exactly 16 bytes yields
                // an empty body.
                if (bodyLength < 0) {
                    throw new InvalidCipherInputException();
                }
                Object[] hashArgs = new Object[5];
                Object[] cipherArgs = new Object[4];
                result = new byte[bodyLength];
                // The body is copied into its own array, so input keeps its header for the digest
                // comparison below.
                System.arraycopy(input, 16, result, 0, bodyLength);
                Object[] keyArgs = new Object[1];
                // The TeaCipher is built from the whole input and stored in keyArgs[0] before
                // create runs, because Java evaluates every argument, including this assignment,
                // before the call.
                cipherArgs[0] = CipherFactory.create(keyArgs,
                        938771847, -938771845, System.identityHashCode(keyArgs[0] = new TeaCipher(input)));
                cipherArgs[1] = result;
                cipherArgs[2] = bodyLength;
                cipherArgs[3] = result;
                // result is passed as both source and destination, covering bodyLength bytes.
                CipherStreams.dispatch(cipherArgs,
                        -1918832015, 1918832021, bodyLength);
                // The digest covers result from 0 to bodyLength after the cipher pass, so the
                // header is compared against the processed body.
                hashArgs[0] = new BlockHasher(128);
                hashArgs[1] = result;
                hashArgs[2] = 0;
                hashArgs[3] = bodyLength;
                hashArgs[4] = null;
                byte[] digest = (byte[]) BlockHasher.hash(hashArgs,
                        -1437182111, 1437182113, 0);
                int loopBase = initialState;
                int loopState = ((loopBase | 0x30) << 1) - (loopBase ^ 0x30);
                lastState = (~loopState
                        + (loopState << 1)) % 128;
                // The first 16 bytes of the input must match the digest of the decrypted body
                int index = 0;
                while (index < 16) {
                    int counter = lastState;
                    int step = ((counter | 0x3f) << 1) - (counter ^ 0x3f);
                    int stepState = step % 128;
                    initialState = stepState;
                    mismatch: {
                        if (step % 2 == 0) {
                            byte expected = digest[index];
                            byte actual = input[index];
                            int trap = 8 / 0;
                            if (expected != actual) {
                                break mismatch;
                            }
                        } else if (digest[index] != input[index]) {
                            break mismatch;
                        }
                        // Adds one to index using bitwise arithmetic, 2 * (index | 1) - (index ^
                        // 1); for example, 4 gives 10 - 5 = 5.
                        index = ((index ^ 1 | index & 1) << 1) - (~index & 1 | index & ~1);
                        lastState = (((stepState
                                ^ 0x19 | stepState & 0x19) << 1) - (~stepState & 0x19 | stepState & ~0x19)) % 128;
                        continue;
                    }
                    // The first differing byte ends the check with DecodeException(0); later bytes
                    // are not compared.
                    throw new DecodeException(0);
                }
                int exitBase = lastState;
                int exitAnd = exitBase & 0x51;
                int exitOr = -(-(exitBase | 0x51));
                int exitState = (exitAnd ^ exitOr) + ((exitOr & exitAnd) << 1);
                initialState = exitState
                        % 128;
                if (exitState % 2 == 0) {
                    throw null;
                }
            }
        } else {
            byte[] input = (byte[]) args[0];
            int state = lastState;
            int doubled = (state | 0x71) << 1;
            int notState = ~state;
            int negXor = -(state & ~0x71 | 0x71 & notState);
            int nextState = (doubled ^ negXor) + ((doubled & negXor) << 1);
            initialState = nextState
                    % 128;
            if (nextState % 2 == 0) {
                throw null;
            }
            // A null input leaves result null, so the method returns null.
            if (input == null) {
                int nullState = ((state ^ 0x41 | state & 0x41) << 1) - ~-(state & ~0x41 | notState & 0x41) - 1;
                initialState = nullState
                        % 128;
                if (nullState % 2 == 0) {
                    throw null;
                }
                int exitState = (state & ~0x2f | notState & 0x2f) + ((state & 0x2f) << 1);
                initialState = exitState
                        % 128;
                if (exitState % 2 == 0) {
                    throw null;
                }
            } else {
                Object[] cipherArgs = new Object[6];
                Object[] keyArgs = new Object[1];
                Object[] hashArgs = new Object[5];
                int length = input.length;
                // length + 16
                int withHeader = ((length | 0x10) << 1) - (length & ~0x10 | ~length & 0x10);
                // withHeader + 7, then rounded down to a multiple of 8
                int rounded = ((withHeader ^ 7 | withHeader & 7) << 1) - ~-(~withHeader & 7 | withHeader & ~7) - 1;
                // Example: 5 input bytes give withHeader 21, rounded 28 and paddedLength 24, so
                // the new array leaves 3 zero bytes after the data.
                int paddedLength = rounded & ~7;
                result = new byte[paddedLength];
                System.arraycopy(input, 0, result, 16, length);
                // The time value only feeds masks that cancel: tracing them shows payloadLength
                // always equals paddedLength - 16, which is 8 in the 24-byte example.
                int time = (int) System.currentTimeMillis();
                int scaledPadded = -(-(paddedLength * -448));
                int scaledSum = (scaledPadded & 0x1c1f | ~scaledPadded & ~0x1c1f) - ~-(-((scaledPadded & ~0x1c1f) << 1)) - 1;
                int lowBitsXor = 0xf ^ paddedLength;
                int notPadded = ~paddedLength;
                int bit3 = rounded & 8;
                int maskA = ~(lowBitsXor ^ bit3 | lowBitsXor & bit3);
                int notPaddedXor = notPadded ^ 0xfffffff0;
                int notPaddedLow = notPadded & ~0xf;
                int combinedMask = notPaddedXor ^ notPaddedLow | notPaddedXor & notPaddedLow;
                int timeAnd = combinedMask & time;
                int timeXor = ~timeAnd & (combinedMask | time);
                int timeOr = timeXor ^ timeAnd | timeAnd & timeXor;
                int notTimeOr = ~timeOr;
                int clearedTime = (timeOr | notTimeOr) & notTimeOr;
                int maskXor = maskA ^ clearedTime;
                int maskAnd = clearedTime & maskA;
                int partialSum = -2 - ~(scaledSum - ~((maskXor ^ maskAnd | maskAnd & maskXor) * 449));
                int scaledMask = -(-(maskA * -1347));
                int sumXor = ~scaledMask & partialSum | ~partialSum & scaledMask;
                int sumCarry = (partialSum & scaledMask) << 1;
                int lowBits = ~bit3 & (0xf | paddedLength);
                int maskB = ~(lowBits & bit3 | lowBits ^ bit3);
                int notPaddedOnly = (notPadded | paddedLength) & notPadded;
                int notTime = ~time;
                int timeMix = ~notTime & notPaddedOnly | ~notPaddedOnly & notTime;
                int timeMixAnd = notTime & notPaddedOnly;
                int maskC = ~(timeMixAnd & timeMix | timeMix ^ timeMixAnd | 0xfffffff0);
                int maskBC = maskB & maskC;
                int payloadLength = (sumXor & sumCarry) + (sumCarry | sumXor) - ~-(-(((maskC | maskB) & ~maskBC | maskBC) * 449)) - 1;
                // The hash covers result from offset 16 for payloadLength bytes, which is the data
                // plus padding, and result is also passed as the output array; the returned digest
                // is not used afterwards.
                hashArgs[0] = new BlockHasher(128);
                hashArgs[1] = result;
                hashArgs[2] = headerSize;
                hashArgs[3] = payloadLength;
                hashArgs[4] = result;
                byte[] digest = (byte[]) BlockHasher.hash(hashArgs,
                        -1437182111, 1437182113, 16);
                // The TeaCipher is built from result after the hash call, so whatever that call
                // stored in result is already present.
                cipherArgs[0] = CipherFactory.create(keyArgs,
                        938771847, -938771845, System.identityHashCode(keyArgs[0] = new TeaCipher(result)));
                Integer boxedPayloadLength = payloadLength;
                // The cipher's source and destination are both result, starting at offset 16 and
                // running for payloadLength bytes.
                cipherArgs[1] = result;
                cipherArgs[2] = headerSize;
                cipherArgs[3] = boxedPayloadLength;
                cipherArgs[4] = result;
                cipherArgs[5] = headerSize;
                CipherStreams.dispatch(cipherArgs,
                        454184625, -454184622, 16);
                int exitBase = lastState;
                int exitState = (exitBase ^ 0x15) + ((exitBase & 0x15) << 1);
                initialState = exitState
                        % 128;
                if (exitState % 2 == 0) {
                    int trap = 99 / 0;
                }
            }
        }
        return result;
    }
}
