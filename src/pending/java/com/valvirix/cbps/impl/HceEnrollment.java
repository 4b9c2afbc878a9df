/*
 * Puts the HceSessionManager into an enrolled state and answers enrollment queries, routing every
 * public method through the static dispatch method, which picks an operation from the sum of two
 * integer arguments. The password path turns the code and password into bytes and derives a secret
 * from the password, a key-sequence entry and the provider binding. It uses that secret with the
 * stored salt to find the profile record, then installs a derived key and stores an
 * ActiveEnrollment on the provider. The payload path decrypts a request with the key manager's
 * cipher and takes the key and secret from it instead. Both paths open a store editor and then a
 * CloseableBuffer and close them in reverse order, with close errors added as suppressed; the
 * static flowCounter and flowSeed are rewritten along the way and shared by all instances.
 */
package com.valvirix.cbps.impl;

import arith.Arithmetic;

import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.FrameException;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.c.crypto.ByteCodec;
import com.e.c.crypto.CloseableBuffer;
import com.e.c.crypto.Codec2;
import com.e.c.crypto.DecodeException;
import com.e.c.crypto.Resource;
import com.engine.crypto.encoding.Segment;
import com.valvirix.cbps.AlreadyEnrolledException;
import com.valvirix.cbps.AlreadyInitializedException;
import com.valvirix.cbps.impl.repo.HceProfile;
import com.valvirix.cbps.impl.repo.HceProperties;

import java.util.Objects;

/**
 * Enrollment for one HceSessionManager; all four overrides forward to dispatch with this instance
 * as args[0], so what each does depends only on the selector sum it passes.
 */
public class HceEnrollment extends AbstractHceEnrollment {
    /**
     * Static and shared by every instance; dispatch recomputes it from flowSeed at several steps,
     * and the two fields are derived from each other and from HceProperties.flowCounter.
     */
    public static int flowCounter;
    /**
     * Starts at 1; read as the base for flowCounter at the start of the payload and query paths,
     * and rewritten from flowCounter after each success or cleanup step.
     */
    public static int flowSeed = 1;
    /**
     * The session manager whose keyStore, store, binding and state the enrollment paths read or
     * replace.
     */
    public final HceSessionManager provider;

    public HceEnrollment(final HceSessionManager provider) {
        super(provider);
        this.provider = provider;
    }

    /**
     * Runs the operation picked by {@code part + offset}; {@code args[0]} is always the enrollment instance.
     */
    public static Boolean dispatch(Object[] args, int part, int offset, int noise) {
        // Everything thrown below, checked or not, leaves through rethrow in the final catch, so
        // callers receive the original throwable.
        try {
            // Only part and offset reach the selector, because the terms built with noise cancel
            // out, so callers can pass any hash or clock value as the fourth argument; enroll
            // passes 1807820292 and -1807820292, giving 0, and isEnrolled gives 920438222 -
            // 920438221 = 1.
            int notOffset = ~offset;
            int notEither = ~(offset | noise);
            // Evaluates to part + offset.
            int selector = (~(~part | notOffset) | notEither) * 196 + ((offset | part) * 392 + ((~(notOffset | part) | notEither) * -196 + (offset * -195 + part * -391)));
            Boolean result;
            // Selector 1 returns TRUE; 2 throws AlreadyInitializedException; 3 runs the payload
            // path; 4 throws AlreadyEnrolledException; any other value, such as 0 from enroll,
            // runs the password path.
            if (selector != 1) {
                if (selector == 2) {
                    HceEnrollment self = (HceEnrollment) args[0];
                    CharSequence codeText = (CharSequence) args[1];
                    byte[] initialization = (byte[]) args[2];
                    // The casts still reject wrong argument types with ClassCastException before
                    // this exception is thrown.
                    throw new AlreadyInitializedException();
                }
                result = null;
                if (selector != 3) {
                    if (selector != 4) {
                        Object[] keyArgs = new Object[1];
                        HceEnrollment self = (HceEnrollment) args[0];
                        CharSequence codeText = (CharSequence) args[1];
                        CharSequence passwordText = (CharSequence) args[2];
                        // A null code or password fails before the key store or store editor is
                        // touched, so nothing needs closing.
                        Objects.requireNonNull(codeText);
                        Objects.requireNonNull(passwordText);
                        // keyArgs[0] is assigned inside the argument list, so it holds the
                        // provider's key store before HceCrypto.dispatch runs.
                        KeyManager keys = (KeyManager) HceCrypto.dispatch(keyArgs,
                                -1976666354, 1976666362,
                                System.identityHashCode(keyArgs[0] = self.provider.keyStore));
                        // The editor opens before the buffer, and the labelled blocks below close
                        // them in the opposite order, as nested try-with-resources would.
                        HceStore.Editor editor = self.provider.store.edit();
                        Throwable failure;
                        // Leaving editorFailed with failure set skips the success return and runs
                        // the editor cleanup after the block.
                        editorFailed: {
                            CloseableBuffer buffer;
                            Throwable bufferFailure;
                            // Leaving bufferFailed with bufferFailure set closes the buffer first
                            // and then passes the error to the editor cleanup.
                            bufferFailed: {
                                byte[] code;
                                byte[] password;
                                byte[] sealedSecret;
                                byte[] profileKey;
                                byte[] profileCode;
                                long counter;
                                try {
                                    // A failure here comes before buffer exists, so the outer
                                    // catch sends it straight to editor cleanup.
                                    buffer = new CloseableBuffer();
                                    try {
                                        // These code bytes are later compared with the profile
                                        // owner and stored in ActiveEnrollment.
                                        code = (byte[]) Segment.dispatch(new Object[]{codeText},
                                                555660586, -555660582, (int) System.currentTimeMillis());
                                        HceProperties properties = editor.getSnapshot()
                                                .getProperties();
                                        int propertiesSeed = HceProperties.flowCounter;
                                        // Since (x & m) + (x | m) equals x + m, this is
                                        // HceProperties.flowCounter + 93; a counter of 10 gives
                                        // 103, which is odd, so the lookup below goes ahead.
                                        int propertiesNext = (propertiesSeed & 0x5e) + (propertiesSeed | 0x5e) - 1;
                                        HceProperties.flowSeed = propertiesNext
                                                % 128;
                                        int parity = propertiesNext % 2;
                                        EntryList keySequence = properties.keySequence;
                                        if (parity == 0) {
                                            byte[] latest = (byte[]) EntryList.dispatch(new Object[]{keySequence,
                                                    447518875}, -2043086592, 2043086635, 447518875);
                                            throw null;
                                        }
                                        Object[] lookupArgs = new Object[2];
                                        Object[] secretArgs = new Object[2];
                                        Object[] deriveArgs = new Object[3];
                                        byte[] latest = (byte[]) EntryList.dispatch(new Object[]{keySequence,
                                                447518875}, -2043086592, 2043086635, 447518875);
                                        byte[] salt = properties.getSalt();
                                        // The password bytes from ByteCodec go through the same
                                        // buffer call used for every derived array in this method,
                                        // and its return value is what later steps use.
                                        password = (byte[]) (deriveArgs[0] = (byte[]) CloseableBuffer.dispatch(new Object[]{buffer,
                                                (byte[]) ByteCodec.dispatch(new Object[]{passwordText},
                                                2008405479, -2008405446, (int) System.currentTimeMillis())}, 1074955465,
                                                -1074955463, System.identityHashCode(buffer)));
                                        deriveArgs[1] = latest;
                                        deriveArgs[2] = self.provider.binding;
                                        secretArgs[0] = buffer;
                                        // The secret is derived from password, key-sequence entry
                                        // and binding, in that order in deriveArgs.
                                        secretArgs[1] = (byte[]) HceCrypto.dispatch(deriveArgs,
                                                -1615508355, 1615508356, (int) System.currentTimeMillis());
                                        lookupArgs[0] = buffer;
                                        sealedSecret = (byte[]) CloseableBuffer.dispatch(secretArgs,
                                                1074955465, -1074955463, System.identityHashCode(buffer));
                                        // The record key is built from the derived secret and the
                                        // salt held in properties, then passed through the buffer
                                        // and used as a Codec2.
                                        lookupArgs[1] = KeyManager.keyFor(sealedSecret)
                                                .salted(salt);
                                        Codec2 recordKey = (Codec2) (Resource) CloseableBuffer.dispatch(lookupArgs,
                                                -327507863, 327507864, System.identityHashCode(buffer));
                                        try {
                                            // A NullPointerException or FrameException while
                                            // looking up or reading the profile becomes
                                            // SecurityException, so callers cannot tell which step
                                            // failed.
                                            HceProfile profile = (HceProfile) (Resource) CloseableBuffer.dispatch(new Object[]{buffer,
                                                    properties.getRecord(recordKey)},
                                                    -327507863, 327507864, System.identityHashCode(buffer));
                                            profileKey = profile.getKey();
                                            profileCode = profile.getCode();
                                            counter = profile.getCounter();
                                            TaggedBuffer owner = profile.getBuffer();
                                            // A profile with an owner buffer accepts only
                                            // identical code bytes, and one without an owner
                                            // accepts any code; the IllegalArgumentException is
                                            // not caught by the handler below and reaches the
                                            // caller after cleanup.
                                            if (owner != null && !new ByteSlice(code)
                                                    .equals((ByteSlice) TaggedBuffer.dispatch(new Object[]{owner},
                                                    -213662060, 213662063, System.identityHashCode(owner)))) {
                                                throw new IllegalArgumentException();
                                            }
                                        } catch (NullPointerException | FrameException ex) {
                                            throw new com.valvirix.cbps.SecurityException();
                                        }
                                    } catch (Throwable thrown) {
                                        bufferFailure = thrown;
                                        break bufferFailed;
                                    }
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break editorFailed;
                                }
                                // flowCounter becomes (flowSeed + 71) % 128; a flowSeed of 60
                                // gives 131 % 128 = 3.
                                flowCounter = (flowSeed
                                        + 71) % 128;
                                try {
                                    try {
                                        // The installed key comes from the code text, password,
                                        // profile key and binding, so it can only be computed
                                        // after the profile is read.
                                        keys.install((byte[]) CloseableBuffer.dispatch(new Object[]{buffer,
                                                (byte[]) HceCrypto.dispatch(new Object[]{codeText,
                                                password, profileKey,
                                                self.provider.binding},
                                                -2137403904, 2137403908, (int) System.currentTimeMillis())}, 1074955465,
                                                -1074955463, System.identityHashCode(buffer)));
                                        // The code is sealed with the derived secret, and this
                                        // sealed value is what ActiveEnrollment keeps.
                                        byte[] sealed = keys.seal(code,
                                                sealedSecret);
                                        KeyManager.dispatch(new Object[]{keys},
                                                -1345599783, 1345599784,
                                                System.identityHashCode(keys));
                                        HceSessionManager provider = self.provider;
                                        // This is the only state change on this path and follows
                                        // every check on the input, so a rejected code or password
                                        // leaves the previous state in place; the stage is fixed
                                        // at 3, while the payload path takes it from the caller.
                                        provider.state = new ActiveEnrollment(provider,
                                                3, code, sealed, profileCode, counter);
                                    } catch (Throwable thrown) {
                                        bufferFailure = thrown;
                                        break bufferFailed;
                                    }
                                    // On success the buffer closes first; an error from this close
                                    // goes to editor cleanup without the buffer being closed
                                    // again.
                                    buffer.close();
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break editorFailed;
                                }
                                int closeSeed = flowCounter;
                                int closeLow = closeSeed & 3;
                                flowSeed = Arithmetic.Modular.subtract(closeLow,
                                        ~(closeSeed ^ 3 | closeLow), 1, 128);
                                // The editor closes last; an error here leaves dispatch through
                                // the outer catch with no further cleanup.
                                editor.close();
                                int finalSeed = flowCounter;
                                int finalShared = finalSeed & 0x6f;
                                // Since (x & m) + (x ^ m | x & m) equals x + m, this is
                                // (flowCounter + 111) % 128.
                                flowSeed = (finalShared
                                        + (finalSeed ^ 0x6f | finalShared)) % 128;
                                // result is still null, so enroll has only side effects.
                                return result;
                            }
                            // Closes the buffer after a failed step, keeping the original error
                            // with any close error attached as suppressed; the rethrow is caught
                            // at once so the editor cleanup receives it.
                            try {
                                try {
                                    buffer.close();
                                } catch (Throwable closeFailure) {
                                    bufferFailure.addSuppressed(closeFailure);
                                }
                                throw bufferFailure;
                            } catch (Throwable thrown) {
                                failure = thrown;
                            }
                        }
                        // If editor.close also fails, that error is suppressed into the original,
                        // which is thrown at once and skips the counter update.
                        if (editor
                                != null) {
                            try {
                                editor.close();
                            } catch (Throwable closeFailure) {
                                failure.addSuppressed(closeFailure);
                                throw failure;
                            }
                            int errorSeed = flowCounter;
                            int errorShared = errorSeed & 0x2b;
                            // Since 2(x | m) - (x ^ m) equals x + m, this is (flowCounter + 43) %
                            // 128.
                            flowSeed = (((errorSeed
                                    ^ 0x2b | errorShared) << 1) - ((errorSeed | 0x2b) & ~errorShared)) % 128;
                        }
                        throw failure;
                    }
                    HceEnrollment self = (HceEnrollment) args[0];
                    CharSequence codeText = (CharSequence) args[1];
                    CharSequence passwordText = (CharSequence) args[2];
                    CharSequence command = (CharSequence) args[3];
                    // deriveKey reaches this point with selector 4, so it always ends in
                    // AlreadyEnrolledException and returns no bytes.
                    throw new AlreadyEnrolledException();
                }
                // Payload path for selector 3: arguments are the code text, an encrypted payload
                // and a stage number.
                Object[] readyArgs = new Object[1];
                Object[] keyArgs = new Object[1];
                HceEnrollment self = (HceEnrollment) args[0];
                CharSequence codeText = (CharSequence) args[1];
                byte[] payload = (byte[]) args[2];
                // Any Number is accepted; its int value goes to ActiveEnrollment unchanged.
                int stage = ((Number) args[3]).intValue();
                int entrySeed = flowSeed;
                int entryXor = entrySeed ^ 0x4d;
                int entryCarry = (entrySeed & 0x4d) << 1;
                // Reduces to (flowSeed + 77) % 128; a flowSeed of 1 gives 78.
                flowCounter = (((entryXor
                        | entryCarry) << 1) - (entryCarry ^ entryXor)) % 128;
                Objects.requireNonNull(codeText);
                Objects.requireNonNull(payload);
                KeyManager keys = (KeyManager) HceCrypto.dispatch(keyArgs,
                        -1976666354, 1976666362,
                        System.identityHashCode(keyArgs[0] = self.provider.keyStore));
                readyArgs[0] = keys;
                // When HceCrypto answers false for this key manager, the request fails before the
                // store is opened, so there is nothing to close.
                if (!(Boolean) HceCrypto.dispatch(readyArgs,
                        191524789, -191524787,
                        System.identityHashCode(keys))) {
                    throw new com.valvirix.cbps.SecurityException();
                }
                HceStore.Editor editor = self.provider.store.edit();
                Throwable failure;
                editorFailed: {
                    CloseableBuffer buffer;
                    Throwable bufferFailure;
                    bufferFailed: {
                        byte[] code;
                        byte[] decrypted;
                        try {
                            buffer = new CloseableBuffer();
                            try {
                                code = (byte[]) Segment.dispatch(new Object[]{codeText},
                                        555660586, -555660582, (int) System.currentTimeMillis());
                                try {
                                    // A DecodeException from the cipher becomes SecurityException;
                                    // other errors pass through unchanged after buffer cleanup.
                                    decrypted = (byte[]) CloseableBuffer.dispatch(new Object[]{buffer,
                                            keys.cipher.decrypt(payload)},
                                            1074955465, -1074955463, System.identityHashCode(buffer));
                                } catch (DecodeException ex) {
                                    throw new com.valvirix.cbps.SecurityException();
                                }
                            } catch (Throwable thrown) {
                                bufferFailure = thrown;
                                break bufferFailed;
                            }
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break editorFailed;
                        }
                        int decodedSeed = flowCounter;
                        int decodedXor = decodedSeed & ~3 | ~decodedSeed & 3;
                        int decodedCarry = (decodedSeed & 3) << 1;
                        // With x = s ^ 3 and c = (s & 3) << 1, (x & c) + (c | x) equals s + 3, so
                        // this is (flowCounter + 3) % 128.
                        flowSeed = ((decodedXor
                                & decodedCarry) + (decodedCarry | decodedXor)) % 128;
                        EnrollmentRequest request;
                        byte[] profileCode;
                        long counter;
                        try {
                            try {
                                // A new request goes through the buffer, then
                                // EnrollmentRequest.dispatch is applied to it with the decrypted
                                // bytes; its code, key and secret are read afterwards.
                                request = (EnrollmentRequest) (Resource) CloseableBuffer.dispatch(new Object[]{buffer,
                                        new EnrollmentRequest(0)},
                                        -327507863, 327507864, System.identityHashCode(buffer));
                                EnrollmentRequest.dispatch(new Object[]{request,
                                        decrypted}, 832731975, -832731975,
                                        System.identityHashCode(request));
                                // The code in the decrypted request must equal the caller's code
                                // byte for byte, or SecurityException is thrown.
                                if (!new ByteSlice(code)
                                        .equals(new ByteSlice(request.code))) {
                                    throw new com.valvirix.cbps.SecurityException();
                                }
                                HceProperties properties = editor.getSnapshot()
                                        .getProperties();
                                byte[] salt = properties.getSalt();
                                try {
                                    // Unlike the password path, the record key comes from
                                    // request.key, and only NullPointerException is turned into
                                    // SecurityException.
                                    HceProfile profile = (HceProfile) (Resource) CloseableBuffer.dispatch(new Object[]{buffer,
                                            properties.getRecord((Codec2) (Resource) CloseableBuffer.dispatch(new Object[]{buffer,
                                            KeyManager.keyFor(request.key)
                                            .salted(salt)},
                                            -327507863, 327507864, System.identityHashCode(buffer)))}, -327507863,
                                            327507864, System.identityHashCode(buffer));
                                    profileCode = profile.getCode();
                                    counter = profile.getCounter();
                                    TaggedBuffer owner = profile.getBuffer();
                                    if (owner != null && !new ByteSlice(code)
                                            .equals((ByteSlice) TaggedBuffer.dispatch(new Object[]{owner},
                                            -213662060, 213662063, System.identityHashCode(owner)))) {
                                        throw new IllegalArgumentException();
                                    }
                                } catch (NullPointerException ex) {
                                    throw new com.valvirix.cbps.SecurityException();
                                }
                            } catch (Throwable thrown) {
                                bufferFailure = thrown;
                                break bufferFailed;
                            }
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break editorFailed;
                        }
                        int loadedSeed = flowCounter;
                        int loadedXor = loadedSeed & ~0x2d | ~loadedSeed & 0x2d;
                        int loadedCarry = (loadedSeed & 0x2d) << 1;
                        // Same sum identity as the entry step, giving (flowCounter + 45) % 128.
                        flowSeed = (((loadedXor
                                | loadedCarry) << 1) - (loadedCarry ^ loadedXor)) % 128;
                        try {
                            try {
                                // The request supplies the secret to install directly, and the
                                // request itself is what gets sealed.
                                keys.install(request.secret);
                                byte[] sealed = keys.sealRequest(request);
                                KeyManager.dispatch(new Object[]{keys},
                                        -1345599783, 1345599784,
                                        System.identityHashCode(keys));
                                HceSessionManager provider = self.provider;
                                // State changes only after decryption, the code check, the profile
                                // lookup and install have all succeeded.
                                provider.state = new ActiveEnrollment(provider,
                                        stage, code, sealed, profileCode, counter);
                            } catch (Throwable thrown) {
                                bufferFailure = thrown;
                                break bufferFailed;
                            }
                            buffer.close();
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break editorFailed;
                        }
                        int closedSeed = flowCounter;
                        int closedLow = closedSeed & 0x1d;
                        int closedHigh = closedSeed | 0x1d;
                        // With low = s & m and high = s | m, 2(low | high) - (high ^ low) equals s
                        // + m, giving (flowCounter + 29) % 128.
                        flowSeed = (((closedLow
                                | closedHigh) << 1) - (closedHigh ^ closedLow)) % 128;
                        editor.close();
                        int finalSeed = flowCounter;
                        // (s ^ 9) + ((s & 9) << 1) equals s + 9; a flowCounter of 78 gives 87.
                        int finalSum = (finalSeed & ~9 | ~finalSeed & 9) + ((finalSeed & 9) << 1);
                        flowSeed = finalSum
                                % 128;
                        if (finalSum % 2 == 0) {
                            throw null;
                        }
                        return result;
                    }
                    // Same buffer cleanup as the password path: close, attach any close error as
                    // suppressed, pass the original on.
                    try {
                        try {
                            buffer.close();
                        } catch (Throwable closeFailure) {
                            bufferFailure.addSuppressed(closeFailure);
                        }
                        throw bufferFailure;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Editor cleanup for the payload path; a close error is attached to the original
                // failure, which is thrown at once.
                if (editor
                        != null) {
                    try {
                        editor.close();
                    } catch (Throwable closeFailure) {
                        failure.addSuppressed(closeFailure);
                        throw failure;
                    }
                    int errorSeed = flowCounter;
                    flowSeed = Arithmetic.Modular.subtract(errorSeed
                            & ~0x73 | ~errorSeed & 0x73, ~((errorSeed & 0x73) << 1), 1, 128);
                }
                throw failure;
            }
            // Selector 1, used by isEnrolled: only casts the instance and always returns TRUE.
            HceEnrollment self = (HceEnrollment) args[0];
            int seed = flowSeed;
            flowCounter = Arithmetic.Modular.add(seed
                    ^ 0x1c, (seed & 0x1c) << 1, 1, 128);
            result = Boolean.TRUE;
            return result;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw only lets this catch end in a throw statement.
            throw rethrow(undeclared);
        }
    }

    @Override
    public final byte[] deriveKey(final String localeTag,
            final CharSequence passwordRecord, final CharSequence command) {
        // 561927510 + -561927506 = 4, which always throws, so the cast never runs.
        return (byte[]) (Object) dispatch(new Object[]{this,
                localeTag, passwordRecord, command}, 561927510, -561927506, System.identityHashCode(this));
    }

    @Override
    public final void enroll(final CharSequence localeTag,
            final CharSequence passwordRecord) {
        // 0 selects the password path, which treats args[1] as the code text and args[2] as the
        // password.
        dispatch(new Object[]{this,
                localeTag, passwordRecord}, 1807820292, -1807820292, System.identityHashCode(this));
    }

    @Override
    public final boolean isEnrolled() {
        // 920438222 - 920438221 = 1, so this always returns true after unboxing.
        return dispatch(new Object[]{this},
                920438222, -920438221, System.identityHashCode(this));
    }

    @Override
    public final byte[] initialize(final CharSequence localeTag,
            final byte[] initialization) {
        // 843351334 - 843351332 = 2, which always throws AlreadyInitializedException.
        return (byte[]) (Object) dispatch(new Object[]{this,
                localeTag, initialization}, 843351334, -843351332, System.identityHashCode(this));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so any throwable, checked or not, is thrown
        // unchanged.
        throw (T) thrown;
    }
}
