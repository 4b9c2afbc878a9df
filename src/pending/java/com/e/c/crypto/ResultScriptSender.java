/*
 * Adds authenticated counter-mode processing on top of CipherStream2. Each public override packs
 * its arguments into an Object array and calls the static dispatch, where selector plus salt picks
 * the operation. readBlock lets the superclass write the data and then appends a 16-byte tag.
 * encryptBlock processes all but the last 16 input bytes, recomputes the tag and compares it with
 * the received one. flush and writeByte encrypt the counter held in outputBuffer, advance it,
 * combine the result with blockBuffer and update the Galois state, and close resets that state and
 * wipes both buffers.
 */
package com.e.c.crypto;

import support.IntMath;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Every instance shares the static opCounter and opPhase, and dispatch keeps both in the range 0
 * to 127.
 */
public final class ResultScriptSender extends CipherStream2 {

    /**
     * Galois state that receives the processed blocks and the two bit lengths, and from which the
     * tag is read.
     */
    public final GaloisCounterCipher galoisCipher;
    public final BlockCipher blockCipher;
    /**
     * Block that is encrypted to mask the finished tag and is wiped on close; the tag step clones
     * it so the encryption never overwrites it.
     */
    public final byte[] inputBuffer;
    /**
     * Running counter block: it is encrypted into keystream and then advanced before the next
     * block is processed.
     */
    public final byte[] outputBuffer;
    /**
     * Its keyHolder length, in bits, is the first length fed into the tag; if keyHolder is null, 0
     * bits are used.
     */
    public final BlockCipher.Spec keyedStream;
    public final BlockCipher2 blockCipher2;

        /**
         * Returns an Integer only for cases 3, 6 and the default; the other cases leave result
         * null, so their callers ignore it. Operations: 1 flush, 2 close, 3 readBlock, 4
         * writeByte, 5 tag computation, 6 readByte, and any other sum (0 from encryptBlock) lands
         * in the default.
         */
        public static Integer dispatch(Object[] args, int selector, int salt, int seed) {
            Integer zero = 0;
            Integer result = null;
            // selector and salt always add up to the number of the operation
            switch (selector + salt) {
                // Processes one block for flush: encrypts the counter into keystream, advances the
                // counter and combines keystream with blockBuffer over length bytes. Unlike case
                // 4, it then passes the keystream array, not blockBuffer, to the Galois update.
                case 1: {
                    Object[] ghashArgs = new Object[4];
                    Object[] xorArgs = new Object[4];
                    Object[] counterArgs = new Object[1];
                    ResultScriptSender sender = (ResultScriptSender) args[0];
                    int length = ((Number) args[1]).intValue();
                    opPhase = (opCounter + 93) % 128;
                    BlockCipher cipher = sender.blockCipher;
                    byte[] counter = sender.outputBuffer;
                    byte[] keystream = sender.keystream;
                    // The counter must be encrypted before ByteCodec advances it; reversing the
                    // two calls would skip a counter value.
                    cipher.encrypt(counter, keystream);
                    counterArgs[0] = sender.outputBuffer;
                    xorArgs[0] = keystream;
                    xorArgs[1] = zero;
                    // ByteCodec with sum 4 acts on outputBuffer, which is the counter block.
                    ByteCodec.dispatch(counterArgs, -1039125821, 1039125825, (int) System.currentTimeMillis());
                    xorArgs[2] = length;
                    xorArgs[3] = sender.blockBuffer;
                    // ByteCodec with sum 26 combines keystream and blockBuffer over bytes 0 to
                    // length-1, the same sum case 5 uses to apply the 16-byte mask.
                    ByteCodec.dispatch(xorArgs, 271068254, -271068228, 0);
                    ghashArgs[0] = sender.galoisCipher;
                    ghashArgs[1] = keystream;
                    ghashArgs[2] = zero;
                    ghashArgs[3] = length;
                    // The Galois update with sum 0 takes the state, an array, offset 0 and length;
                    // the returned value is not used further.
                    GaloisCounterCipher updated = (GaloisCounterCipher) GaloisCounterCipher.transform(ghashArgs, -539889693, 539889693, 0);
                    opPhase = (opCounter + 93) % 128;
                    break;
                }
                // close path: resets the Galois state (sum 2) and blockCipher2 (sum 1), then wipes
                // the initial block and the counter.
                case 2: {
                    ResultScriptSender sender = (ResultScriptSender) args[0];
                    int next = opPhase + 13;
                    opCounter = next % 128;
                    if (next % 2 == 0) {
                        Object[] galoisArgs = new Object[1];
                        GaloisCounterCipher.transform(galoisArgs, 27373772, -27373770, System.identityHashCode(galoisArgs[0] = sender.galoisCipher));
                        Object[] blockArgs = new Object[1];
                        BlockCipher2.dispatchBlock(blockArgs, -693032817, 693032818, System.identityHashCode(blockArgs[0] = sender.blockCipher2));
                        // Both buffers are wiped separately, so each one is cleared even if the
                        // other is the same array.
                        SecureMemory.wipe(new Object[]{sender.inputBuffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                        SecureMemory.wipe(new Object[]{sender.outputBuffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                        int check = opPhase + 41;
                        opCounter = check % 128;
                        if (check % 2 != 0) {
                            throw null;
                        }
                        break;
                    }
                    Object[] galoisArgs = new Object[1];
                    GaloisCounterCipher.transform(galoisArgs, 27373772, -27373770, System.identityHashCode(galoisArgs[0] = sender.galoisCipher));
                    Object[] blockArgs = new Object[1];
                    BlockCipher2.dispatchBlock(blockArgs, -693032817, 693032818, System.identityHashCode(blockArgs[0] = sender.blockCipher2));
                    SecureMemory.wipe(new Object[]{sender.inputBuffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    SecureMemory.wipe(new Object[]{sender.outputBuffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    throw null;
                }
                // readBlock path: the superclass writes the processed data, and case 5 then writes
                // the tag into the same output array.
                case 3: {
                    Object[] tagArgs = new Object[4];
                    CipherStream2 stream = (ResultScriptSender) args[0];
                    byte[] input = (byte[]) args[1];
                    int inputOffset = ((Number) args[2]).intValue();
                    int length = ((Number) args[3]).intValue();
                    byte[] output = (byte[]) args[4];
                    int outputOffset = ((Number) args[5]).intValue();
                    int counterValue = opCounter;
                    opPhase = IntMath.Modular.linearMod(counterValue & 0x44, counterValue | 0x44, -1, 128);
                    // written is the superclass's count of bytes written, and the tag offset below
                    // is computed from it.
                    int written = ((ResultScriptSender) stream).superReadBlock(input, inputOffset, length, output, outputOffset);
                    // the tag goes right after the written data
                    tagArgs[0] = stream;
                    tagArgs[1] = length;
                    tagArgs[2] = output;
                    tagArgs[3] = written + outputOffset;
                    dispatch(tagArgs, 1764391465, -1764391460, length);
                    int check = opCounter + 57;
                    opPhase = check % 128;
                    if (check % 2 == 0) {
                        throw null;
                    }
                    // Adds the 16-byte tag to the count: for example, 32 bytes written make the
                    // method return 48.
                    result = written + 16;
                    break;
                }
                // Processes one block for writeByte. It follows the steps of case 1, but the
                // Galois update receives blockBuffer, read after keystream and blockBuffer have
                // been combined.
                case 4: {
                    Object[] ghashArgs = new Object[4];
                    Object[] xorArgs = new Object[4];
                    Object[] counterArgs = new Object[1];
                    ResultScriptSender sender = (ResultScriptSender) args[0];
                    int length = ((Number) args[1]).intValue();
                    opPhase = (opCounter + 121) % 128;
                    BlockCipher cipher = sender.blockCipher;
                    byte[] counter = sender.outputBuffer;
                    counterArgs[0] = counter;
                    byte[] keystream = sender.keystream;
                    cipher.encrypt(counter, keystream);
                    xorArgs[0] = keystream;
                    xorArgs[1] = zero;
                    ByteCodec.dispatch(counterArgs, -1039125821, 1039125825, (int) System.currentTimeMillis());
                    xorArgs[2] = length;
                    byte[] block = (byte[]) (xorArgs[3] = sender.blockBuffer);
                    ByteCodec.dispatch(xorArgs, 271068254, -271068228, 0);
                    ghashArgs[0] = sender.galoisCipher;
                    ghashArgs[1] = block;
                    ghashArgs[2] = zero;
                    ghashArgs[3] = length;
                    GaloisCounterCipher updated = (GaloisCounterCipher) GaloisCounterCipher.transform(ghashArgs, -539889693, 539889693, 0);
                    int check = opCounter + 11;
                    opPhase = check % 128;
                    if (check % 2 == 0) {
                        int trap = 28 / 0;
                    }
                    break;
                }
                // Finishes the tag and writes 16 bytes at tagOutput[tagOffset]: it feeds both bit
                // lengths, reads out the Galois state, then applies the mask.
                case 5: {
                    ResultScriptSender sender = (ResultScriptSender) args[0];
                    int length = ((Number) args[1]).intValue();
                    byte[] tagOutput = (byte[]) args[2];
                    int tagOffset = ((Number) args[3]).intValue();
                    int phase = opPhase;
                    int next = phase + 109;
                    int nextCounter = opCounter = next % 128;
                    GaloisCounterCipher ghash;
                    long aadBits;
                    // Chooses the first length: keyHolder length times 8, or 0 when keyHolder is
                    // null. For example, a 13-byte keyHolder gives 104.
                    lengths: {
                        if (next % 2 != 0) {
                            ghash = sender.galoisCipher;
                            BlockCipher.Spec spec = sender.keyedStream;
                            int trap = 99 / 0;
                            if (spec.keyHolder != null) {
                                aadBits = sender.keyedStream.keyHolder.length << 3;
                                opPhase = (nextCounter + 3) % 128;
                                break lengths;
                            }
                        } else {
                            ghash = sender.galoisCipher;
                            if (sender.keyedStream.keyHolder != null) {
                                aadBits = sender.keyedStream.keyHolder.length << 3;
                                opPhase = (nextCounter + 3) % 128;
                                break lengths;
                            }
                        }
                        opCounter = (phase + 33) % 128;
                        aadBits = 0L;
                    }
                    // Passes both lengths in bits: for example, length 20 gives 160 as the second
                    // value.
                    GaloisCounterCipher.transform(new Object[]{ghash, aadBits, (long) (length << 3)}, -550192234, 550192240, System.identityHashCode(ghash));
                    // The Galois state writes its output straight into tagOutput at tagOffset, and
                    // the next step then modifies those bytes in place.
                    byte[] digest = (byte[]) GaloisCounterCipher.transform(new Object[]{sender.galoisCipher, tagOutput, tagOffset}, 280604041, -280604036, tagOffset);
                    // A clone is used so that encrypting in place leaves inputBuffer unchanged for
                    // later tags.
                    byte[] mask = sender.inputBuffer.clone();
                    try {
                        sender.blockCipher.encrypt(mask, mask);
                        ByteCodec.dispatch(new Object[]{tagOutput, tagOffset, 16, mask}, 271068254, -271068228, tagOffset);
                    } finally {
                        // The encrypted mask is wiped even when encryption or the combine step
                        // throws.
                        SecureMemory.wipe(new Object[]{mask}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    }
                    int counterValue = opCounter;
                    opPhase = IntMath.Modular.sumMod(counterValue ^ 0x6c, (counterValue & 0x6c) << 1, 1, 128);
                    break;
                }
                // readByte path: returns the superclass size plus 16 bytes of tag room, so 100
                // becomes 116.
                case 6: {
                    CipherStream2 stream = (ResultScriptSender) args[0];
                    int length = ((Number) args[1]).intValue();
                    opCounter = (opPhase + 119) % 128;
                    int size = ((ResultScriptSender) stream).superReadByte(length);
                    int phase = opPhase;
                    int masked = phase & 0x79;
                    opCounter = IntMath.Modular.differenceMod(masked, ~(phase ^ 0x79 | masked), 1, 128);
                    result = size + 16;
                    break;
                }
                // encryptBlock path: length covers the data plus the tag, so it must be at least
                // 16. For example, 48 input bytes give 32 data bytes and a tag read from
                // input[inputOffset+32] to input[inputOffset+47].
                default: {
                    Object[] tagArgs = new Object[4];
                    CipherStream2 stream = (ResultScriptSender) args[0];
                    byte[] input = (byte[]) args[1];
                    int inputOffset = ((Number) args[2]).intValue();
                    int length = ((Number) args[3]).intValue();
                    byte[] output = (byte[]) args[4];
                    int outputOffset = ((Number) args[5]).intValue();
                    opCounter = (opPhase + 113) % 128;
                    // the last 16 bytes of the input are the received tag
                    int dataLength = length - 16;
                    // Only dataLength bytes go through the superclass, so the received tag never
                    // reaches the output.
                    int written = ((ResultScriptSender) stream).superEncryptBlock(input, inputOffset, dataLength, output, outputOffset);
                    byte[] receivedTag = stream.blockBuffer;
                    // The received tag is copied into blockBuffer before the tag is recomputed
                    // into keystream; the two checks below need both copies to exist at once.
                    System.arraycopy(input, inputOffset + dataLength, receivedTag, 0, 16);
                    byte[] computedTag = stream.keystream;
                    tagArgs[0] = stream;
                    tagArgs[1] = dataLength;
                    tagArgs[2] = computedTag;
                    tagArgs[3] = zero;
                    // Recomputes the tag over dataLength into keystream, starting at offset 0.
                    dispatch(tagArgs, 1764391465, -1764391460, dataLength);
                    // MessageDigest.isEqual compares the whole arrays, so blockBuffer and
                    // keystream must hold exactly the 16 tag bytes.
                    if (!MessageDigest.isEqual(receivedTag, computedTag)) {
                        // On a mismatch the output is zeroed, so none of the unverified data stays
                        // in the caller's buffer.
                        Arrays.fill(output, outputOffset, outputOffset + dataLength, (byte) 0);
                        throw new DecodeException(257);
                    }
                    opPhase = (opCounter + 75) % 128;
                    // Returns only the data byte count, without the 16 tag bytes.
                    result = written;
                    break;
                }
            }
            return result;
        }

        @Override
        public final int readByte(int length) {
            // Sum 6: returns the superclass size plus 16.
            return (Integer)dispatch(new Object[]{this, length}, -1120306496, 1120306502, length);
        }

        @Override
        public final int readBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
            // Sum 3: output followed by a 16-byte tag, and the count includes that tag.
            return (Integer)dispatch(new Object[]{this, input, 0, length, output, 0}, 261111398, -261111395, 0);
        }

        @Override
        public final void writeByte(int length) {
            // Sum 4: one block, with blockBuffer as the array passed to the Galois update.
            dispatch(new Object[]{this, length}, -125288656, 125288660, length);
        }

        @Override
        public final int encryptBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
            // Sum 0, which reaches the default case: checks the trailing tag and throws
            // DecodeException(257) on a mismatch.
            return (Integer)dispatch(new Object[]{this, input, 0, length, output, 0}, -1937429659, 1937429659, 0);
        }

        @Override
        public final void flush(int length) {
            // Sum 1: one block, with keystream as the array passed to the Galois update.
            dispatch(new Object[]{this, length}, 624510805, -624510804, length);
        }

        @Override
        public final void close() {
            // Sum 2: resets the Galois state and blockCipher2 and wipes inputBuffer and
            // outputBuffer.
            dispatch(new Object[]{this}, -1913537947, 1913537949, System.identityHashCode(this));
        }

        /**
         * Calls the superclass method from the static dispatch; super cannot be used from a static
         * context.
         */
        private int superReadBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
            return super.readBlock(input, inputOffset, length, output, outputOffset);
        }

        private int superReadByte(int length) {
            return super.readByte(length);
        }

        private int superEncryptBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
            return super.encryptBlock(input, inputOffset, length, output, outputOffset);
        }


    /**
     * All six collaborators are stored as given, and the superclass receives null.
     */
    public ResultScriptSender(BlockCipher.Spec keyedStream, GaloisCounterCipher galoisCipher, BlockCipher2 blockCipher2, byte[] inputBuffer, byte[] outputBuffer, BlockCipher blockCipher) {
        super(null);
        this.keyedStream = keyedStream;
        this.galoisCipher = galoisCipher;
        this.blockCipher2 = blockCipher2;
        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;
        this.blockCipher = blockCipher;
    }

        /**
         * Both fields are static, so every instance and thread shares and updates them.
         */
        public static int opCounter;
        public static int opPhase = 1;

}
