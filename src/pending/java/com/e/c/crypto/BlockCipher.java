/*
 * Implements a 16-byte block cipher base that turns single-block encrypt and decrypt into
 * byte-array operations and builds stream objects (counter, chaining, direct and keyed) that run
 * over the same cipher instance. Almost every operation goes through one static dispatch routine,
 * which picks a branch from an arithmetic mix of three integer arguments and receives its real
 * inputs in an Object array. The inner CipherStream binds each stream to its enclosing cipher and
 * closes that cipher when the stream is closed. KeyedStream builds a session by encrypting a zero
 * block to derive a hash key, absorbing the key bytes into a BlockHash and preparing counter
 * blocks. Each step also rewrites the static action and counter fields from one another modulo
 * 128.
 */
package com.e.c.crypto;

import arith.Arithmetic;

import java.io.Closeable;
import java.io.IOException;

/**
 * Subclasses supply only encryptBlock and decryptBlock; the encrypt and decrypt entry points and
 * the stream factories are built on those two methods.
 */
public abstract class BlockCipher implements Hasher, Resource {
    /**
     * action and counter are static and are shared by every cipher and thread with no locking.
     * Each dispatch branch reassigns one of them from the other, reduced modulo 128.
     */
    public static int action;
    public static int counter = 1;

    /**
     * args always carries the target cipher in slot 0, and any iv, key, input or mode in the later
     * slots. The three ints only choose the branch. Callers pass System.identityHashCode of the
     * cipher as i2, so the selector depends on that value as well as on the two constants. A
     * branch either returns its value directly or leaves a stream in the local variable for the
     * shared return at the end.
     */
    public static Object dispatch(Object[] args, int i, int i1, int i2) {
        int i3 = ~i1;
        int i4 = i | i2;
        Object result;
        CipherStream stream;
        // The selector is a linear combination of bitwise mixes of i, i1 and i2. Values 1 to 11
        // pick a numbered case, and any other value falls to the default branch, which builds a
        // ChainingStream.
        switch ((i3 | i4) * 668 + ((i | ~(i2 | i3)) * 1336 + ((~i4 | i3) * -668 + (i1 * -667 + i * -1335)))) {
            case 1:
                {
                    // Builds nothing itself. It re-enters dispatch with the cipher and a null
                    // second argument and returns the stream that call produces.
                    BlockCipher cipher = (BlockCipher) args[0];
                    int i5 = -2 - ~(action + 86);
                    counter = i5 % 128;
                    if (i5 % 2 == 0) {
                        CipherStream ignored = (CipherStream) dispatch(new Object[]{cipher, null},
                                1087951009, -1087951009, System.identityHashCode(cipher));
                        throw null;
                    }
                    result = (CipherStream) dispatch(new Object[]{cipher, null},
                            1087951009, -1087951009, System.identityHashCode(cipher));
                    int i6 = action;
                    int i7 = i6 & 0x37;
                    int i8 = -(-(i6 ^ 0x37 | i7));
                    int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                    counter = i9 % 128;
                    if (i9 % 2 == 0) {
                        throw null;
                    }
                    return result;
                }
            case 2:
                {
                    BlockCipher cipher = (BlockCipher) args[0];
                    // iv may be null. Otherwise it must be exactly 16 bytes, one cipher block, so
                    // a 12-byte or 32-byte iv raises InvalidLengthException before any stream is
                    // built.
                    byte[] iv = (byte[]) args[1];
                    int i5 = counter;
                    int i6 = i5 & 0x41;
                    int i7 = ((i5 | 0x41) & ~i6) + (i6 << 1);
                    action = i7 % 128;
                    if (i7 % 2 != 0) {
                        throw null;
                    }
                    if (iv != null && iv.length != 16) {
                        throw new InvalidLengthException();
                    }
                    // The same cipher instance fills both constructor roles: the block transform
                    // and the second argument.
                    result = new CounterStream(cipher, iv, cipher);
                    int i8 = action;
                    int i9 = (i8 & 0xb) - ~-(-(i8 | 0xb)) - 1;
                    counter = i9 % 128;
                    if (i9 % 2 == 0) {
                        int i10 = 50 / 0;
                    }
                    return result;
                }
            case 3:
                {
                    // Forwards the cipher alone, as a one-element array, to another branch and
                    // returns the stream it yields.
                    BlockCipher cipher = (BlockCipher) args[0];
                    int i5 = counter;
                    int i6 = (i5 | 0x3b) << 1;
                    int i7 = -(~i5 & 0x3b | i5 & ~0x3b);
                    int i8 = (i6 & i7) + (i7 | i6);
                    action = i8 % 128;
                    if (i8 % 2 != 0) {
                        CipherStream ignored = (CipherStream) dispatch(new Object[]{cipher},
                                122316797, -122316793, System.identityHashCode(cipher));
                        throw null;
                    }
                    result = (CipherStream) dispatch(new Object[]{cipher},
                            122316797, -122316793, System.identityHashCode(cipher));
                    int i9 = counter;
                    int i10 = i9 & 0x7b;
                    int i11 = i9 ^ 0x7b | i10;
                    int i12 = (i10 & i11) + (i11 | i10);
                    action = i12 % 128;
                    if (i12 % 2 != 0) {
                        throw null;
                    }
                    return result;
                }
            case 4:
                {
                    // Builds a three-slot array of cipher, iv and key with both the iv and the key
                    // left null, the same shape that case 8 reads. The stream from the nested call
                    // is returned unchanged.
                    Object[] forwardArgs = new Object[3];
                    BlockCipher cipher = (BlockCipher) (forwardArgs[0] = (BlockCipher) args[0]);
                    forwardArgs[1] = null;
                    forwardArgs[2] = null;
                    int i5 = counter;
                    action = (((i5 ^ 0x25 | i5 & 0x25) << 1) - (~i5 & 0x25 | i5 & ~0x25)) % 128;
                    result = (CipherStream) dispatch(forwardArgs,
                            -1127789494, 1127789502, System.identityHashCode(cipher));
                    int i6 = action;
                    counter = ((i6 & 0x4f) + (i6 | 0x4f)) % 128;
                    return result;
                }
            case 5:
                {
                    // Decrypts one block from input into a newly allocated array and returns that
                    // array. The input array itself is left unchanged.
                    BlockCipher cipher = (BlockCipher) args[0];
                    byte[] input = (byte[]) args[1];
                    int i5 = action;
                    int i6 = i5 & 0x21;
                    int i7 = i6 - ~-(-(i5 ^ 0x21 | i6)) - 1;
                    counter = i7 % 128;
                    byte[] output;
                    if (i7 % 2 == 0) {
                        output = new byte[53];
                        cipher.decryptBlock(input, output);
                    } else {
                        output = new byte[16];
                        cipher.decryptBlock(input, output);
                    }
                    return output;
                }
            case 6:
                {
                    // Forwards the cipher with a null second slot to another branch and returns
                    // that stream.
                    BlockCipher cipher = (BlockCipher) args[0];
                    int i5 = counter;
                    int i6 = ((i5 | 0x3a) << 1) - (i5 ^ 0x3a);
                    int i7 = ~i6 + (i6 << 1);
                    action = i7 % 128;
                    if (i7 % 2 != 0) {
                        CipherStream ignored = (CipherStream) dispatch(new Object[]{cipher, null},
                                940891445, -940891443, System.identityHashCode(cipher));
                        throw null;
                    }
                    result = (CipherStream) dispatch(new Object[]{cipher, null},
                            940891445, -940891443, System.identityHashCode(cipher));
                    int i8 = action;
                    int i9 = i8 & 0x19;
                    int i10 = (i8 | 0x19) & ~i9;
                    int i11 = -(-(i9 << 1));
                    counter = ((i10 ^ i11) + ((i10 & i11) << 1)) % 128;
                    return result;
                }
            case 7:
                {
                    BlockCipher cipher = (BlockCipher) args[0];
                    // The mode is read through Number, so any boxed numeric type is accepted. Only
                    // its intValue is used.
                    int mode = ((Number) args[1]).intValue();
                    action = (counter + 1) % 128;
                    // The stream type is chosen by bits 4-7 of the mode
                    int i5 = mode & 0xf0;
                    // The low four bits and the bits above 7 are ignored. For example, 0x05
                    // selects the outermost stream, 0x12 gives 16, 0x2F gives 32 and 0x31 gives
                    // 48. A mode such as 0x41 masks to 0x40, matches none of the four values and
                    // raises IllegalArgumentException.
                    if (i5 != 0) {
                        if (i5 != 16) {
                            if (i5 != 32) {
                                if (i5 != 48) {
                                    throw new IllegalArgumentException();
                                }
                                stream = (CipherStream) dispatch(new Object[]{cipher},
                                        1025616876, -1025616873, System.identityHashCode(cipher));
                                int i6 = counter;
                                int i7 = i6 & 0x2f;
                                int i8 = -(-(i6 ^ 0x2f | i7));
                                action = ((i7 ^ i8) + ((i8 & i7) << 1)) % 128;
                                break;
                            }
                            stream = (CipherStream) dispatch(new Object[]{cipher},
                                    -864213911, 864213917, System.identityHashCode(cipher));
                            int i6 = action;
                            counter = Arithmetic.Modular.subtractMod((i6
                                    ^ 0x21 | i6 & 0x21) << 1, ~-(~i6 & 0x21 | i6 & ~0x21), 1, 128);
                            break;
                        }
                        stream = (CipherStream) dispatch(new Object[]{cipher},
                                -915174109, 915174110, System.identityHashCode(cipher));
                        int i6 = counter;
                        action = (((i6 | 0x43) << 1) - (i6 ^ 0x43)) % 128;
                        break;
                    }
                    // Reached when bits 4 to 7 of the mode are all zero, as with mode 0 or 0x0F.
                    stream = (CipherStream) dispatch(new Object[]{cipher},
                            1331792087, -1331792078, System.identityHashCode(cipher));
                    int i6 = action;
                    int i7 = -2 - ~((i6 ^ 0xc) + ((i6 & 0xc) << 1));
                    counter = i7 % 128;
                    if (i7 % 2 == 0) {
                        throw null;
                    }
                    break;
                }
            case 8:
                {
                    // Slot 1 holds the iv and slot 2 the key. Either may be null.
                    BlockCipher cipher = (BlockCipher) args[0];
                    byte[] iv = (byte[]) args[1];
                    byte[] key = (byte[]) args[2];
                    int i5 = counter;
                    int i6 = i5 & 0x2f;
                    int i7 = i5 ^ 0x2f | i6;
                    action = ((i6 & i7) + (i6 | i7)) % 128;
                    // With no iv, the work is passed on to another branch with only the cipher and
                    // the key, so no IvKeyHolder is created.
                    if (iv == null) {
                        int i8 = (i5 & 0x67) + (i5 | 0x67);
                        action = i8 % 128;
                        if (i8 % 2 != 0) {
                            CipherStream ignored = (CipherStream) dispatch(new Object[]{cipher, key},
                                    -873600918, 873600928, System.identityHashCode(cipher));
                            throw null;
                        }
                        stream = (CipherStream) dispatch(new Object[]{cipher, key},
                                -873600918, 873600928, System.identityHashCode(cipher));
                        int i9 = counter;
                        int i10 = (i9 ^ 0x72) + ((i9 & 0x72) << 1) - 1;
                        action = i10 % 128;
                        if (i10 % 2 != 0) {
                            throw null;
                        }
                        break;
                    }
                    // The holder carries the iv into the keyed stream. The stream is an inner
                    // instance of this cipher, so it later encrypts through the same subclass.
                    IvKeyHolder holder = new IvKeyHolder();
                    holder.iv = iv;
                    result = cipher.new KeyedStream(holder, key);
                    int i8 = action;
                    int i9 = i8 & 0x15;
                    int i10 = -(-(i8 ^ 0x15 | i9));
                    counter = (((i9 | i10) << 1) - (i10 ^ i9)) % 128;
                    return result;
                }
            case 9:
                {
                    BlockCipher cipher = (BlockCipher) args[0];
                    // Wraps the cipher with no iv or key. The cipher fills both constructor roles,
                    // as it does in the counter and chaining streams.
                    result = new DirectStream(cipher, cipher);
                    int i5 = counter;
                    int i6 = i5 & ~7 | ~i5 & 7;
                    int i7 = -(-((i5 & 7) << 1));
                    int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
                    action = i8 % 128;
                    if (i8 % 2 != 0) {
                        throw null;
                    }
                    return result;
                }
            case 10:
                {
                    BlockCipher cipher = (BlockCipher) args[0];
                    byte[] key = (byte[]) args[1];
                    // Same as the iv path of case 8, except that a DefaultKeyHolder supplies the
                    // counter block instead of an iv.
                    DefaultKeyHolder holder = new DefaultKeyHolder();
                    result = cipher.new KeyedStream(holder, key);
                    int i5 = action;
                    counter = Arithmetic.Modular.combineMod(i5 ^ 0x46, (i5 & 0x46) << 1, 1, 128);
                    return result;
                }
            case 11:
                {
                    BlockCipher cipher = (BlockCipher) args[0];
                    byte[] input = (byte[]) args[1];
                    int i5 = action;
                    counter = Arithmetic.Modular.subtractMod(i5
                            & ~0x1b | ~i5 & 0x1b, ~((i5 & 0x1b) << 1), 1, 128);
                    // Encryption always writes into a fresh 16-byte array, so the caller's input
                    // array is never overwritten.
                    byte[] output = new byte[16];
                    result = output;
                    cipher.encryptBlock(input, output);
                    int i6 = counter + 87;
                    action = i6 % 128;
                    if (i6 % 2 != 0) {
                        throw null;
                    }
                    return result;
                }
            default:
                {
                    // Builds a ChainingStream. Like case 2, it checks the iv length only when an
                    // iv is given.
                    BlockCipher cipher = (BlockCipher) args[0];
                    byte[] iv = (byte[]) args[1];
                    int i5 = action;
                    int i6 = Arithmetic.Modular.subtractMod((i5 | 0x46) << 1, i5 ^ 0x46, 1, 128);
                    counter = i6;
                    // A null iv skips the length check entirely and is passed to ChainingStream as
                    // null.
                    if (iv != null) {
                        int i7 = i6 & 9;
                        int i8 = i6 ^ 9 | i7;
                        int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                        action = i9 % 128;
                        if (i9 % 2 != 0 ? iv.length != 109 : iv.length != 16) {
                            throw new InvalidLengthException();
                        }
                    }
                    // The same cipher instance fills both constructor roles.
                    result = new ChainingStream(cipher, iv, cipher);
                    int i7 = action;
                    int i8 = i7 | 0x65;
                    int i9 = (i8 << 1) - ~-(~(i7 & 0x65) & i8) - 1;
                    counter = i9 % 128;
                    if (i9 % 2 == 0) {
                        int i10 = 55 / 0;
                    }
                    return result;
                }
        }
        // Only case 7 and the null-iv path of case 8 break out of the switch. Every other case
        // returns or throws on its own. stream is always assigned before each of those breaks.
        result = stream;
        return result;
    }

    /**
     * Passes this cipher and the input to dispatch and casts whatever array that branch returns.
     */
    @Override
    public final byte[] decrypt(byte[] input) {
        return (byte[]) dispatch(new Object[]{this, input}, -591666426, 591666431, System.identityHashCode(this));
    }

    /**
     * Passes this cipher and the input to dispatch and returns the resulting ciphertext array.
     */
    @Override
    public final byte[] encrypt(byte[] input) {
        return (byte[]) dispatch(new Object[]{this, input}, -1595251400, 1595251411, System.identityHashCode(this));
    }

    /**
     * Must read one block from source and write the plaintext into target.
     */
    public abstract void decryptBlock(byte[] source, byte[] target);

    /**
     * Must read one block from source and write into target. KeyedStream.route calls it with the
     * same array as both source and target, so implementations have to tolerate the two arguments
     * being the same array.
     */
    public abstract void encryptBlock(byte[] source, byte[] target);

    /**
     * Each stream is an inner instance bound to the BlockCipher that created it. Closing the
     * stream closes that cipher, so a cipher shared by several streams is closed by the first one
     * closed.
     */
    public abstract class CipherStream implements Resource {
        /**
         * baseSequence and step are static counters shared by all streams. Each create and close
         * call rewrites one of them from the other modulo 128.
         */
        public static int baseSequence;
        public static int step = 1;

        /**
         * Produces a StreamHandle for the stream in args[0]. When the selector equals 1, it binds
         * the stream to the CipherInput in args[1]. For any other value, it substitutes
         * CipherInput.DEFAULT and calls itself again with arguments that reach the binding branch.
         */
        public static StreamHandle create(Object[] args, int i, int i1, int i2) {
            int i3 = ~i;
            int i4 = ~i1;
            StreamHandle handle;
            if ((~(i | i4) | ~(i1 | i3)) * 662
                    + ((~(i2 | i1) | ~(i | i2)) * -1324 + ((~i2 | ~(i3 | i4)) * 1324 + (i1 * -661 + i * -661))) != 1) {
                // This path ignores any caller-supplied input and always binds
                // CipherInput.DEFAULT.
                Object[] defaultArgs = new Object[2];
                CipherStream stream = (CipherStream) args[0];
                defaultArgs[0] = stream;
                step = (baseSequence + 27) % 128;
                defaultArgs[1] = CipherInput.DEFAULT;
                handle = create(defaultArgs, 1066474799, -1066474798, System.identityHashCode(stream));
                int identityHashCode = System.identityHashCode(stream);
                int i5 = ~identityHashCode;
                int i6 = 0x17dd9810 & i5;
                int i7 = 0xe82267ef & identityHashCode | i6;
                int i8 = identityHashCode & 0x17dd9810;
                int i9 = ~(i8 & i7 | i7 ^ i8);
                int i10 = 0xa02007a2 ^ i9;
                int i11 = i9 & 0xa02007a2;
                int i12 = (i5 | 0x17dd9810) & ~i6;
                int i13 = i12 & i6 | i12 ^ i6;
                int i14 = ~i13;
                int i15 = (i13 | i14) & i14;
                int i16 = (i15 & 0xa0718fa2 | (~i15 & 0xa0718fa2 | 0x5f8e705d & i15)) * 305
                        + ((i11 & i10 | i10 ^ i11) * 305 - 1088285524);
                int i17 = ~System.identityHashCode(stream);
                int i18 = 0x47ca00a2 & i17;
                int i19 = (0x47ca00a2 | i17) & ~i18;
                int i20 = ~(i19 & i18 | i19 ^ i18);
                int i21 = (i20 & 0x816730d7 | 0x816730d7 ^ i20) * -933;
                int i22 = 0x30af7fae & i21;
                int i23 = (0x30af7fae ^ i21 | i22) << 1;
                int i24 = -((i21 | 0x30af7fae) & ~i22);
                int i25 = (i23 & i24) + (i24 | i23);
                int i26 = i17 & 0x816730d7 | 0x816730d7 ^ i17;
                int i27 = ~i26;
                int i28 = (i26 | i27) & i27;
                int i29 = 0xb977ffdf & i28 | ~i28 & 0x46880020;
                int i30 = i28 & 0x46880020;
                int i31 = (i30 & i29 | i29 ^ i30) * 933;
                int i32 = i25 & i31;
                int i33 = i31 ^ i25 | i32;
                if (i16 <= (i32 ^ i33) + ((i33 & i32) << 1) - 1785996854) {
                    throw null;
                }
            } else {
                CipherStream stream = (CipherStream) args[0];
                CipherInput input = (CipherInput) args[1];
                // The binding records the stream twice, as the stream and as its source, together
                // with the input it reads.
                StreamBinding binding = new StreamBinding();
                binding.stream = stream;
                binding.input = input;
                binding.source = stream;
                int i5 = baseSequence;
                int i6 = i5 & 0x29;
                int i7 = -(-(i5 ^ 0x29 | i6));
                step = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
                handle = binding;
            }
            return handle;
        }

        /**
         * Subclasses turn a CipherInput into a CipherSession. KeyedStream accepts only null or
         * CipherInput.DEFAULT.
         */
        public abstract CipherSession wrap(CipherInput input);

        /**
         * Returns a new stream over the same cipher for the given iv. It is used to rekey with a
         * fresh iv while keeping the key.
         */
        public abstract CipherStream transform(byte[] iv);

        @Override
        public final void close() throws IOException {
            int i = step;
            int i1 = (i & 0x34) + (i | 0x34) - 1;
            baseSequence = i1 % 128;
            int i2 = i1 % 2;
            // The assignment compiles only because Resource is a Closeable. The enclosing cipher
            // is the object actually released.
            Closeable closeable = BlockCipher.this;
            if (i2 != 0) {
                closeable.close();
                int i3 = 73 / 0;
            } else {
                closeable.close();
            }
            int i3 = step;
            int i4 = i3 & 0x45;
            int i5 = i3 | 0x45;
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            baseSequence = i6 % 128;
            if (i6 % 2 != 0) {
                int i7 = 59 / 0;
            }
        }
    }

    /**
     * A stream whose session authenticates with a BlockHash keyed from the cipher. The KeyHolder
     * decides how the counter block is formed, for example from an iv or by default.
     */
    public final class KeyedStream extends CipherStream {
        /**
         * firstFlag and secondFlag are static counters shared by every KeyedStream. route rewrites
         * them from one another modulo 128.
         */
        public static int firstFlag;
        public static int secondFlag = 1;
        /**
         * Despite its name, this holds the KeyHolder that derives the initial counter block, not
         * the block cipher. The cipher is reached through getOuter.
         */
        public final KeyHolder cipher;
        /**
         * Optional key bytes that are absorbed into the hash when a session is built. When null,
         * nothing is absorbed.
         */
        public final byte[] key;

        public KeyedStream(KeyHolder cipher, byte[] key) {
            super();
            this.cipher = cipher;
            this.key = key;
        }

        /**
         * Serves both wrap and transform. The branch that reads args[1] as a byte[] iv builds a
         * replacement stream. The branch that reads it as a CipherInput builds a KeyedSession.
         */
        public static Resource route(Object[] args, int i, int i1, int i2) {
            int i3 = ~i;
            int i4 = ~i1;
            int i5 = i3 | i4;
            int i6 = ~i2;
            Resource result;
            if ((~(i | i4 | i2) | (~(i1 | i3 | i2) | ~(i5 | i6))) * 920
                    + ((~i5 | ~(i3 | i6)) * 920 + ((~(i5 | i2) | ~(i4 | i6 | i)) * 920 + (i1 * -919 + i * -919))) != 1) {
                // Rekeying keeps this stream's key but takes the new iv. It hands cipher, iv and
                // key in that order to BlockCipher.dispatch, the three-slot shape read by case 8.
                // That case returns a plain KeyedStream for a non-null iv.
                Object[] forwardArgs = new Object[3];
                KeyedStream stream = (KeyedStream) args[0];
                byte[] iv = (byte[]) args[1];
                secondFlag = (firstFlag + 53) % 128;
                BlockCipher cipher = (BlockCipher) (forwardArgs[0] = stream.getOuter());
                forwardArgs[1] = iv;
                forwardArgs[2] = stream.key;
                result = (CipherStream) BlockCipher.dispatch(forwardArgs,
                        -1127789494, 1127789502, System.identityHashCode(cipher));
                int i7 = firstFlag;
                int i8 = (i7 ^ 0x3d | i7 & 0x3d) << 1;
                int i9 = -(~i7 & 0x3d | i7 & ~0x3d);
                secondFlag = ((i8 & i9) + (i9 | i8)) % 128;
            } else {
                // The boxed zero is reused as the read offset for the high half of the hash key
                // and as the start offset for absorbing the key.
                Integer zero = 0;
                KeyedStream stream = (KeyedStream) args[0];
                CipherInput input = (CipherInput) args[1];
                int i7 = firstFlag;
                int i8 = (i7 & 2) + (i7 | 2);
                int i9 = ~i8 + (i8 << 1);
                int i10 = i9 % 128;
                secondFlag = i10;
                if (i9 % 2 == 0) {
                    throw null;
                }
                // Only the default input is supported
                validated: {
                    // A null input is treated as the default. A non-null input must be the DEFAULT
                    // instance itself, because the check compares references, not contents. Any
                    // other input raises UnsupportedOperationException.
                    if (input != null) {
                        int i11 = i10 & 0x1d;
                        int i12 = (i10 | 0x1d) & ~i11;
                        int i13 = i11 << 1;
                        int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
                        firstFlag = i14 % 128;
                        int i15 = i14 % 2;
                        CipherBuffer defaultInput = CipherInput.DEFAULT;
                        if (i15 != 0) {
                            int i16 = 0 / 0;
                            if (input == defaultInput) {
                                break validated;
                            }
                        } else if (input == defaultInput) {
                            break validated;
                        }
                        throw new UnsupportedOperationException();
                    }
                }
                BlockCipher cipher = stream.getOuter();
                Object[] lowArgs = new Object[2];
                Object[] highArgs = new Object[2];
                // Java zero-fills new arrays, so encrypting this block in place turns it into the
                // cipher's output for the all-zero block.
                byte[] zeroBlock = new byte[16];
                highArgs[0] = zeroBlock;
                highArgs[1] = zero;
                // The hash key is the encryption of an all-zero block
                cipher.encryptBlock(zeroBlock, zeroBlock);
                BlockKey hashKey = new BlockKey();
                lowArgs[0] = zeroBlock;
                // The argument pairs the encrypted block with offset 0, and the Long result
                // becomes the high half of the 128-bit hash key.
                hashKey.high = ((Long) ByteCodec.dispatch(highArgs,
                        -1247666019, 1247666025, 0)).longValue();
                lowArgs[1] = 8;
                // This uses the same block at offset 8. Together, high and low cover all 16 bytes.
                hashKey.low = ((Long) ByteCodec.dispatch(lowArgs,
                        -1247666019, 1247666025, 8)).longValue();
                BlockHash hash = new BlockHash(hashKey);
                // The KeyHolder derives the starting counter block from the hash key. For
                // IvKeyHolder, the iv it carries is the input.
                byte[] initialBlock = stream.cipher.counterBlock(hashKey);
                // The clone lets initialBlock keep its original bytes while the copy is advanced
                // by the following ByteCodec call, so the session gets both the starting block and
                // a working counter.
                byte[] counterBlock = initialBlock.clone();
                ByteCodec.dispatch(new Object[]{counterBlock},
                        -1039125821, 1039125825, (int) System.currentTimeMillis());
                byte[] keyBytes = stream.key;
                // When key bytes are present, they are absorbed into the hash before any data. A
                // null key skips this step.
                if (keyBytes != null) {
                    int i11 = firstFlag;
                    int i12 = i11 & 7;
                    secondFlag = Arithmetic.Modular.subtractMod((i11
                            ^ 7 | i12) << 1, ~-((i11 | 7) & ~i12), 1, 128);
                    Object[] updateArgs = new Object[4];
                    updateArgs[0] = hash;
                    int length = keyBytes.length;
                    updateArgs[1] = keyBytes;
                    updateArgs[2] = zero;
                    updateArgs[3] = length;
                    // The arguments give the hash, the key array, start offset 0 and the full key
                    // length, so the whole key is absorbed. For a 16-byte key, the range is 0 to
                    // 16.
                    BlockHash.dispatch(updateArgs, -539889693, 539889693, 0);
                    int i13 = secondFlag;
                    int i14 = i13 & 0x55;
                    int i15 = (i13 ^ 0x55 | i14) << 1;
                    int i16 = -((i13 | 0x55) & ~i14);
                    firstFlag = ((i15 ^ i16) + ((i16 & i15) << 1)) % 128;
                }
                // The session receives everything it needs: the stream, the primed hash, the hash
                // key, the untouched initial block, the working counter block and the cipher used
                // to encrypt counters.
                result = new KeyedSession(stream, hash, hashKey, initialBlock, counterBlock, cipher);
                int i11 = firstFlag;
                int i12 = (i11 & 0x49) + (i11 | 0x49);
                secondFlag = i12 % 128;
                if (i12 % 2 == 0) {
                    int i13 = 73 / 0;
                }
            }
            return result;
        }

        /**
         * Passes the input to route, which accepts only null or CipherInput.DEFAULT and returns a
         * fresh KeyedSession on each call.
         */
        @Override
        public final CipherSession wrap(CipherInput input) {
            return (CipherSession) route(new Object[]{this, input},
                    1807493327, -1807493326, System.identityHashCode(this));
        }

        /**
         * Passes the iv to route, which returns a new keyed stream over the same cipher with this
         * stream's key.
         */
        @Override
        public final CipherStream transform(byte[] iv) {
            return (CipherStream) route(new Object[]{this, iv}, 793909637, -793909637, System.identityHashCode(this));
        }

        /**
         * The static route method has no enclosing instance of its own, so it uses this accessor
         * to reach the cipher that owns a given stream.
         */
        private BlockCipher getOuter() {
            return BlockCipher.this;
        }
    }
}
