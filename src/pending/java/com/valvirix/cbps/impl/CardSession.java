/*
 * Runs one card session's key, PIN, credential and response work through a static dispatch method
 * that picks a branch from the sum of its id and offset arguments, with the session passed as
 * args[0]. A PIN export or credential request builds a claim, encrypts what it must through the
 * owner's vault, and sends the request through encodeRequest, which returns the transport's reply
 * bytes. Response handling sorts incoming updates by type and collects one TokenUpdate per token
 * id before completing the session. Closing replaces the manager's current session and calls into
 * the vault. Static counter pairs, here and in the helper classes, are advanced on nearly every
 * step and shared by all instances.
 */
package com.valvirix.cbps.impl;

import com.valvirix.cbps.UpgradeRequiredException;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkClaim;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkRequest;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkResponse;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkUpdate;
import com.valvirix.cbps.impl.repo.ErrorList;
import com.valvirix.cbps.impl.repo.TokenUpdate;
import com.sdk.codec.message.fields.EntryMap;
import com.sdk.codec.message.fields.FieldValue;
import com.sdk.codec.message.fields.Message;
import com.sdk.security.channel.envelope.Envelope;
import com.sdk.security.channel.envelope.KeyContext;
import com.e.c.crypto.ArrayWiper;
import com.sdk.security.memory.SecureChars;
import kinds.CredentialKind;
import switch_.Phase;
import kinds.RequestKind;
import arith.Mixer;
import results.UpdateStatus;
import storage.StoreEditor;
import app.codec.ExpiringToken;

import java.util.Iterator;
import java.util.Objects;

/**
 * Holds the wrapped key, payload, nonce and timestamp for one session plus an ExpiringToken made
 * at construction; each public override just hands this instance and a fixed id/offset pair to
 * dispatch.
 */
public final class CardSession extends SessionBase {
    // control-flow counters, updated throughout
    public static int flowCounter;
    /**
     * Starts at 1; most dispatch branches read one of flowSeed or flowCounter, mix it with a
     * constant, write the result modulo 128 into the other, and some branches then test its parity
     * to choose between two paths.
     */
    public static int flowSeed = 1;

    /**
     * Stored as given, with no copy; case 4 passes it as the second argument of
     * VaultSession.unwrap, after payloadBytes.
     */
    public final byte[] keyBytes;
    /**
     * Wrapped payload handed first to VaultSession.unwrap in case 4; like keyBytes it is the
     * caller's own array.
     */
    public final byte[] payloadBytes;
    /**
     * Created once from the wall clock at construction; case 2 returns it and case 5 ties the PIN
     * request to it through newRequest.
     */
    public final ExpiringToken token;
    /**
     * The same manager given to the superclass; dispatch reaches its store, vault, transport and
     * currentSession through this field.
     */
    public final HceSessionManager owner;
    /**
     * Fed to VaultSession.prepare in encodeRequest before the key context is built, so every
     * request sent by this session uses the same nonce.
     */
    public final byte[] nonce;
    /**
     * Written into the envelope header in encodeRequest; it is the constructor argument, not the
     * token's creation time.
     */
    public final long timestamp;

    /**
     * validity goes only into the token; payload, key and nonce are kept by reference, so later
     * changes to those arrays by the caller are seen here.
     */
    public CardSession(final HceSessionManager manager, final int validity, final byte[] payload, final byte[] key, final byte[] nonce, final long timestamp) {
        super(manager);
        this.owner = manager;
        // Uses System.currentTimeMillis rather than the timestamp argument, so the token's clock
        // and the header's time can differ.
        this.token = new ExpiringToken(System.currentTimeMillis(), validity);
        // Advances ExpiringToken's shared counters; the four data fields below are assigned only
        // after this parity test passes.
        int next = ExpiringToken.flowCounter + 87;
        ExpiringToken.flowSeed = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        this.payloadBytes = payload;
        this.keyBytes = key;
        this.nonce = nonce;
        this.timestamp = timestamp;
    }

    @Override
    public final void close() {
        // 1275785405 plus -1275785405 is 0, which matches no numbered case, so this lands in the
        // default branch that swaps out the manager's current session.
        this.dispatch(new Object[]{this}, 1275785405, -1275785405, System.identityHashCode(this));
    }

    @Override
    public final byte[] exportKey(CharSequence pin) {
        // 143012709 plus -143012704 is 5, reaching the PIN branch, which rejects a bad PIN with
        // IllegalArgumentException and otherwise returns the bytes sent back for the PIN request.
        return (byte[]) this.dispatch(new Object[]{this, pin}, 143012709, -143012704, System.identityHashCode(this));
    }

    @Override
    public final ExpiringToken getEditor() {
        // 382584603 plus -382584601 is 2, reaching the branch that returns this session's token.
        return (ExpiringToken) this.dispatch(new Object[]{this}, 382584603, -382584601, System.identityHashCode(this));
    }

    /**
     * args layout depends on the branch: args[0] is always read as the session, later slots hold
     * the PIN, request, payload source, code or response; hash only enters the selector, and every
     * Throwable, checked or not, leaves through rethrow unchanged.
     */
    public static Object dispatch(final Object[] args, final int id, final int offset, final int hash) {
        try {
            // These complements exist only to feed the selector expression; for example id 1,
            // offset 0 and hash 0 give group values 0, 1 and 0, so 0*568 + 1*-568 + 0*-1136 + 569
            // = 1.
            int notId = ~id;
            int notOffset = ~offset;
            int notBoth = notId | notOffset;
            int notHash = ~hash;
            int idOrNotHash = id | notHash;
            // Only used as the character position in case 5's PIN loop.
            int index = 0;
            // Stays null for branches that never set it, so close's default branch returns null.
            Object result = null;
            int seed;
            int x;
            int y;
            int z;
            int next;
            int parity;
            // the selector always works out to id + offset
            switch ((~idOrNotHash | ~(offset | notHash) | ~(notBoth | hash)) * 568 + ((~(notId | hash) | ~(notOffset | hash) | ~(idOrNotHash | offset)) * -568
                    + ((~notBoth | ~(notId | notHash) | ~(notOffset | notHash)) * -1136 + (offset * 569 + id * 569)))) {
                // Reads a session, a character sequence, an entry map and an error list from args
                // 0 to 3; the null test on args[4] only decides which exception leaves this
                // branch, since both paths throw.
                case 1:
                    {
                        CardSession session = (CardSession) args[0];
                        CharSequence sequence = (CharSequence) args[1];
                        EntryMap entries = (EntryMap) args[2];
                        ErrorList errors = (ErrorList) args[3];
                        if (args[4] == null) {
                            Objects.requireNonNull(sequence);
                            Objects.requireNonNull(entries);
                            throw null;
                        }
                        throw new ClassCastException();
                    }
                case 2:
                    {
                        CardSession session = (CardSession) args[0];
                        seed = flowSeed;
                        x = seed & 0x6f;
                        next = x + (seed ^ 0x6f | x);
                        flowCounter = next % 128;
                        if (next % 2 != 0) {
                            ExpiringToken current = session.token;
                            throw null;
                        }
                        // Returns the token field itself, not a copy, so callers share the
                        // session's ExpiringToken.
                        result = session.token;
                        x = seed & 0x33;
                        flowCounter = (x + (seed ^ 0x33 | x)) % 128;
                        break;
                    }
                case 3:
                    // Forwards the whole args array, so the caller must place the session, the
                    // CbpsSdkRequest and a PayloadSource in slots 0, 1 and 2.
                    result = encodeRequest(args);
                    break;
                // Unwraps the session's key through a vault session, may persist the vault state
                // into the owner's store, encrypts the raw key with the vault session's cipher and
                // returns that ciphertext; every exit wipes the raw key bytes and the key
                // material.
                case 4:
                    {
                        CardSession session = (CardSession) args[0];
                        seed = flowSeed;
                        flowCounter = (((seed | 0x61) << 1) - (seed ^ 0x61)) % 128;
                        KeyMaterial material;
                        byte[] keyData;
                        Throwable failure;
                        // Leaving this block by break means the store editor could not be opened,
                        // so material and keyData are null and the shared cleanup below wipes
                        // nulls.
                        editing: {
                            StoreEditor editor;
                            try {
                                // The editor is opened before any key is unwrapped so that both
                                // the success path and the failure path can close it after the key
                                // work.
                                editor = session.owner.store.edit();
                            } catch (Throwable thrown) {
                                failure = thrown;
                                material = null;
                                keyData = null;
                                break editing;
                            }
                            withEditor: {
                                Throwable cause;
                                haveKeyData: {
                                    unwrapping: {
                                        VaultSession vaultSession;
                                        try {
                                            Vault vault = session.owner.vault;
                                            // -1976666354 plus 1976666362 gives selector 8 on the
                                            // vault; encodeRequest obtains its working
                                            // VaultSession the same way.
                                            vaultSession = (VaultSession) Vault.dispatch(new Object[]{vault},
                                                    -1976666354, 1976666362,
                                                    System.identityHashCode(vault));
                                            // If unwrap throws, material is null and the thrown
                                            // error becomes the cause that the editor-closing step
                                            // below rethrows.
                                            material = vaultSession.unwrap(session.payloadBytes, session.keyBytes);
                                        } catch (Throwable thrown) {
                                            cause = thrown;
                                            material = null;
                                            // Jumps past the persist and encrypt steps to where
                                            // keyData is set to null, then on to closing the
                                            // editor.
                                            break unwrapping;
                                        }
                                        try {
                                            // Turns the unwrapped material into raw key bytes; if
                                            // this throws, material stays set, so the cleanup
                                            // still wipes it.
                                            keyData = (byte[]) KeyMaterial.dispatch(new Object[]{material},
                                                    -1727640509, 1727640510,
                                                    System.identityHashCode(material));
                                        } catch (Throwable thrown) {
                                            cause = thrown;
                                            break unwrapping;
                                        }
                                        Throwable writeError;
                                        writing: {
                                            persisting: {
                                                try {
                                                    // A true result from this vault check skips the
                                                    // state export and commit and goes straight to
                                                    // encryption; a thrown error becomes writeError.
                                                    if ((Boolean) Vault.dispatch(new Object[]{vaultSession},
                                                            191524789, -191524787,
                                                            System.identityHashCode(vaultSession))) {
                                                        break persisting;
                                                    }
                                                } catch (Throwable thrown) {
                                                    writeError = thrown;
                                                    break writing;
                                                }
                                                // Picks one of two branches by counter parity; both
                                                // export the vault state, store it in the editor's
                                                // entry, commit, then make the same vault-session
                                                // call.
                                                seed = flowCounter;
                                                x = seed & 1;
                                                y = -(-(seed ^ 1 | x));
                                                next = (x & y) + (y | x);
                                                flowSeed = next % 128;
                                                parity = next % 2;
                                                try {
                                                    if (parity == 0) {
                                                        // The exported state is written into the nested
                                                        // entry and committed before the vault-session call
                                                        // with selector 1, so the store holds the state
                                                        // before that call runs.
                                                        byte[] exported = vaultSession.exportState();
                                                        editor.entry()
                                                                .entry()
                                                                .setData(exported);
                                                        editor.commit();
                                                        VaultSession.dispatch(new Object[]{vaultSession},
                                                                -1345599783, 1345599784,
                                                                System.identityHashCode(vaultSession));
                                                        x = 82 / 0;
                                                    } else {
                                                        byte[] exported = vaultSession.exportState();
                                                        editor.entry()
                                                                .entry()
                                                                .setData(exported);
                                                        editor.commit();
                                                        VaultSession.dispatch(new Object[]{vaultSession},
                                                                -1345599783, 1345599784,
                                                                System.identityHashCode(vaultSession));
                                                    }
                                                } catch (Throwable thrown) {
                                                    writeError = thrown;
                                                    break writing;
                                                }
                                                seed = flowSeed;
                                                x = seed & 0x3f;
                                                y = seed ^ 0x3f | x;
                                                flowCounter = ((x & y) + (y | x)) % 128;
                                            }
                                            // This ciphertext is the branch's return value; the
                                            // raw keyData it came from is wiped before returning.
                                            byte[] encrypted;
                                            try {
                                                // Uses the cipher of the vault session from above,
                                                // unlike case 5, which uses the owner vault's
                                                // cipher.
                                                encrypted = vaultSession.cipher.apply(keyData);
                                            } catch (Throwable thrown) {
                                                writeError = thrown;
                                                break writing;
                                            }
                                            // On success the editor is closed here; a failure to
                                            // close becomes the final failure and skips the
                                            // suppressed-exception path used for earlier errors.
                                            if (editor != null) {
                                                seed = flowSeed;
                                                x = seed & 0x5f;
                                                y = (seed ^ 0x5f | x) << 1;
                                                z = -((seed | 0x5f) & ~x);
                                                next = ((y | z) << 1) - (z ^ y);
                                                flowCounter = next % 128;
                                                parity = next % 2;
                                                try {
                                                    if (parity != 0) {
                                                        editor.close();
                                                        x = 44 / 0;
                                                    } else {
                                                        editor.close();
                                                    }
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break withEditor;
                                                }
                                                seed = flowSeed;
                                                x = seed & 0x55;
                                                flowCounter = (((seed | 0x55) & ~x) + (x << 1)) % 128;
                                            }
                                            // Both wipes run before the result is set, so only the
                                            // encrypted copy leaves this method; ArrayWiper gets
                                            // the KeyMaterial object itself in the second call.
                                            ArrayWiper.dispatch(new Object[]{keyData},
                                                    -1821864722, 1821864723, (int) System.currentTimeMillis());
                                            ArrayWiper.dispatch(new Object[]{material},
                                                    -2081069510, 2081069513, (int) System.currentTimeMillis());
                                            flowCounter = (-2 - ~(flowSeed + 50)) % 128;
                                            result = encrypted;
                                            // Leaves the switch, so dispatch returns the
                                            // ciphertext.
                                            break;
                                        }
                                        // A failed state check, export, commit or encryption is
                                        // treated like an unwrap failure: it becomes the cause
                                        // carried into the editor close below.
                                        cause = writeError;
                                        break haveKeyData;
                                    }
                                    // Set to null when unwrap or key extraction failed, so the
                                    // shared cleanup sees a definite value.
                                    keyData = null;
                                }
                                // On a failure path the editor is still closed; if closing also
                                // fails, that error is attached to the first cause as suppressed,
                                // so the first error stays the one thrown.
                                closing: {
                                    if (editor != null) {
                                        try {
                                            editor.close();
                                        } catch (Throwable thrown) {
                                            try {
                                                cause.addSuppressed(thrown);
                                                break closing;
                                            } catch (Throwable suppressFailure) {
                                                // Only reached if addSuppressed itself throws; that
                                                // error then replaces the cause.
                                                failure = suppressFailure;
                                                break withEditor;
                                            }
                                        }
                                        seed = flowSeed;
                                        x = seed & 0x27;
                                        y = -(-(seed ^ 0x27 | x));
                                        flowCounter = ((x & y) + (y | x)) % 128;
                                    }
                                }
                                try {
                                    // Throwing and catching the cause moves it into failure, so
                                    // every error path meets the single wipe-and-throw sequence
                                    // below.
                                    throw cause;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                }
                            }
                        }
                        // Shared cleanup for all failure paths; either argument may be null when
                        // the matching step never ran.
                        ArrayWiper.dispatch(new Object[]{keyData},
                                -1821864722, 1821864723, (int) System.currentTimeMillis());
                        ArrayWiper.dispatch(new Object[]{material},
                                -2081069510, 2081069513, (int) System.currentTimeMillis());
                        // The outer catch passes this through rethrow, so callers see the original
                        // exception type.
                        throw failure;
                    }
                // Checks the PIN, builds a PIN-phase request tied to the token, encrypts the PIN
                // bytes with the owner vault's cipher and returns the bytes encodeRequest gets
                // back from the transport.
                case 5:
                    {
                        CardSession session = (CardSession) args[0];
                        CharSequence pin = (CharSequence) args[1];
                        // A null PIN fails here with NullPointerException, before any length or
                        // digit check.
                        Objects.requireNonNull(pin);
                        int length = pin.length();
                        // the PIN must be 4 to 16 decimal digits
                        validation: {
                            // For example "4821" (length 4) and a 16-digit PIN pass, while "123"
                            // or a 17-character string fall through to IllegalArgumentException.
                            if (length >= 4) {
                                AbstractSession.flowCounter = (AbstractSession.flowSeed + 77) % 128;
                                if (length <= 16) {
                                    for (; index < length; index++) {
                                        AbstractSession.flowCounter = (AbstractSession.flowSeed + 125) % 128;
                                        char digit = pin.charAt(index);
                                        // Any non-digit breaks out, so "12a4" stops at index 2 and
                                        // ends in IllegalArgumentException; no request is built
                                        // for a rejected PIN.
                                        if (digit < '0' || digit > '9') {
                                            break validation;
                                        }
                                    }
                                    // The claim is added to the request before any PIN data is
                                    // written, so the request always carries the PIN phase marker.
                                    CbpsSdkRequest request = session.newRequest(RequestKind.STANDARD, session.token);
                                    CbpsSdkClaim claim = new CbpsSdkClaim();
                                    claim.setPhase(Phase.PIN);
                                    request.getClaims().add(claim);
                                    // The PIN's byte copy is made outside the try, and the finally
                                    // below wipes it whether encryption or sending succeeds or
                                    // throws.
                                    byte[] pinBytes = (byte[]) SecureChars.dispatch(new Object[]{pin},
                                            2008405479, -2008405446, (int) System.currentTimeMillis());
                                    try {
                                        seed = CbpsSdkRequest.flowSeed;
                                        x = (seed ^ 0xf | seed & 0xf) << 1;
                                        y = -(~seed & 0xf | seed & ~0xf);
                                        CbpsSdkRequest.flowCounter = ((x ^ y) + ((y & x) << 1)) % 128;
                                        Integer tag = 1082867806;
                                        // Passes the request's wrapped message, tag 1082867806 and
                                        // the PIN itself to Message.dispatch, using the same
                                        // selector shape (message, tag, value) as the credential
                                        // value in case 6.
                                        FieldValue pinField = (FieldValue) Message.dispatch(new Object[]{request.wrapped,
                                                tag, pin}, -1925167351, 1925167393, 1082867806);
                                        seed = CbpsSdkRequest.flowCounter;
                                        next = (seed ^ 3) + ((3 & seed) << 1);
                                        CbpsSdkRequest.flowSeed = next % 128;
                                        if (next % 2 == 0) {
                                            throw null;
                                        }
                                        // Encrypts the byte copy of the PIN with the owner vault's
                                        // cipher; the encrypted bytes travel in the PinPayload,
                                        // not in the request's fields.
                                        byte[] encryptedPin = session.owner.vault.cipher.apply(pinBytes);
                                        Object[] requestArgs = new Object[3];
                                        // encodeRequest casts its third argument to PayloadSource,
                                        // so PinPayload has to be one for the send to get past
                                        // that cast.
                                        PinPayload payload = new PinPayload();
                                        payload.session = session;
                                        requestArgs[0] = session;
                                        requestArgs[1] = request;
                                        payload.encryptedPin = encryptedPin;
                                        requestArgs[2] = payload;
                                        // -1258796827 plus 1258796830 is 3, so this re-enters
                                        // dispatch and runs encodeRequest with session, request
                                        // and payload.
                                        result = (byte[]) dispatch(requestArgs,
                                                -1258796827, 1258796830,
                                                System.identityHashCode(session));
                                    } finally {
                                        // Only the plain PIN bytes are wiped; encryptedPin and the
                                        // CharSequence passed in are left as they are.
                                        ArrayWiper.dispatch(new Object[]{pinBytes},
                                                -1821864722, 1821864723, (int) System.currentTimeMillis());
                                    }
                                    seed = flowSeed;
                                    x = seed ^ 0x75;
                                    y = -(-((seed & 0x75) << 1));
                                    flowCounter = (((x | y) << 1) - (y ^ x)) % 128;
                                    break;
                                }
                            }
                        }
                        // Reached when the length is outside 4 to 16 or a character is not 0 to 9.
                        throw new IllegalArgumentException();
                    }
                // Builds a credential-phase request from a character sequence, a numeric kind code
                // and a string value, then sends it with the session itself as the payload source.
                case 6:
                    {
                        AbstractSession session = (CardSession) args[0];
                        CharSequence sequence = (CharSequence) args[1];
                        // args[2] may be any Number; only its int value is compared against the
                        // two kind codes.
                        int code = ((Number) args[2]).intValue();
                        String value = (String) args[3];
                        seed = flowCounter;
                        x = seed & 0x31;
                        y = (seed | 0x31) & ~x;
                        z = x << 1;
                        next = (y & z) + (y | z);
                        flowSeed = next % 128;
                        if (next % 2 == 0) {
                            Objects.requireNonNull(sequence);
                            Objects.requireNonNull(value);
                            throw null;
                        }
                        Objects.requireNonNull(sequence);
                        Objects.requireNonNull(value);
                        CredentialKind kind;
                        // -1541263599 selects PRIMARY, -2124013896 selects ALTERNATE, and any
                        // other code throws IllegalArgumentException before a request is made.
                        if (code != -2124013896) {
                            if (code != -1541263599) {
                                throw new IllegalArgumentException();
                            }
                            kind = CredentialKind.PRIMARY;
                            seed = flowCounter;
                            x = seed & 5;
                            flowSeed = (((seed | 5) & ~x) + (x << 1)) % 128;
                        } else {
                            kind = CredentialKind.ALTERNATE;
                            seed = flowSeed;
                            x = seed & 0x3d;
                            y = (seed | 0x3d) & ~x;
                            z = -(-(x << 1));
                            flowCounter = (((y | z) << 1) - (y ^ z)) % 128;
                        }
                        // The request is keyed on the sequence rather than the token, unlike the
                        // PIN request in case 5.
                        CbpsSdkRequest request = session.newCredentialRequest(RequestKind.STANDARD,
                                sequence);
                        Object[] fieldArgs = new Object[3];
                        CbpsSdkClaim claim = new CbpsSdkClaim();
                        claim.setPhase(Phase.CREDENTIAL);
                        seed = CbpsSdkClaim.flowSeed;
                        CbpsSdkClaim.flowCounter = ((seed & 0x3b) + (seed | 0x3b)) % 128;
                        // kind.name() yields an int here, and that int is what goes into the claim
                        // under tag 147840285.
                        int kindCode = kind.name();
                        seed = CbpsSdkClaim.flowSeed;
                        x = seed ^ 0x67;
                        y = -(-((seed & 0x67) << 1));
                        CbpsSdkClaim.flowCounter = ((x ^ y) + ((y & x) << 1)) % 128;
                        Integer tag = 147840285;
                        Integer kindValue = kindCode;
                        Message message = claim.inner;
                        fieldArgs[0] = message;
                        fieldArgs[1] = tag;
                        fieldArgs[2] = kindValue;
                        // Selector -901054084 plus 901054088 is 4, the same one case 7 uses to
                        // write an int status into a TokenUpdate.
                        FieldValue kindField = (FieldValue) Message.dispatch(fieldArgs,
                                -901054084, 901054088, 147840285);
                        next = CbpsSdkClaim.flowSeed + 11;
                        x = next % 128;
                        CbpsSdkClaim.flowCounter = x;
                        if (next % 2 != 0) {
                            throw null;
                        }
                        y = (x ^ 0x57) + ((x & 0x57) << 1);
                        CbpsSdkClaim.flowSeed = y % 128;
                        if (y % 2 == 0) {
                            FieldValue valueField = (FieldValue) Message.dispatch(new Object[]{message,
                                    -1041148776, value}, -1925167351, 1925167393, -1041148776);
                            throw null;
                        }
                        // Writes the string value under tag -1041148776 into the claim's inner
                        // message, with the same selector as the PIN field in case 5.
                        FieldValue valueField = (FieldValue) Message.dispatch(new Object[]{message,
                                -1041148776, value}, -1925167351, 1925167393, -1041148776);
                        // The claim is added only after both its fields are written, so the
                        // request never holds a half-filled credential claim.
                        request.getClaims().add(claim);
                        // The session fills both args[0] and args[2], so encodeRequest's
                        // PayloadSource cast requires this session object to implement that type.
                        result = (byte[]) dispatch(new Object[]{session, request, session},
                                -1258796827, 1258796830,
                                System.identityHashCode(session));
                        seed = flowCounter;
                        x = seed & 0x19;
                        next = x + (seed ^ 0x19 | x);
                        flowSeed = next % 128;
                        if (next % 2 == 0) {
                            x = 83 / 0;
                        }
                        break;
                    }
                // Checks a response's result field, passes the response to handleResponse, then
                // walks its data, merging per-token field and status copies into an EntryMap and
                // keeping the last update of one type for session.complete.
                case 7:
                    {
                        AbstractSession session = (CardSession) args[0];
                        CbpsSdkResponse response = (CbpsSdkResponse) args[1];
                        // The branch expects exactly a session and a response; any non-null third
                        // argument throws ClassCastException.
                        if (args[2] != null) {
                            throw new ClassCastException();
                        }
                        seed = flowCounter;
                        x = (seed | 0x11) << 1;
                        y = -(~seed & 0x11 | seed & ~0x11);
                        flowSeed = (((x | y) << 1) - (y ^ x)) % 128;
                        Object[] statusArgs = new Object[1];
                        // Reads the response's result value through FieldValue.dispatch with
                        // selector 1; the value 1094840945 stops processing with
                        // UpgradeRequiredException before anything is handled.
                        if (((Integer) FieldValue.dispatch(statusArgs,
                                133283821, -133283820,
                                System.identityHashCode(statusArgs[0] = response.getResult())))
                                .intValue() == 1094840945) {
                            throw new UpgradeRequiredException();
                        }
                        // Runs before the update loop, so handleResponse sees every response that
                        // passes the result check.
                        AbstractSession.handleResponse(response);
                        // getOrCreate keyed by token id means several updates for one token all
                        // land in the same TokenUpdate, and later copies overwrite earlier ones
                        // for the same tag.
                        EntryMap updates = new EntryMap<>(new TokenUpdate());
                        Iterator iterator = response.getData()
                                .iterator();
                        flowSeed = (flowCounter + 35) % 128;
                        CbpsSdkUpdate update = null;
                        // Each element's type code routes it: 1691488127 is kept as update,
                        // 1646015152 copies three fields, -2096993864 copies a status, and any
                        // other code only advances the counter.
                        while (iterator.hasNext()) {
                            seed = flowSeed;
                            x = (seed ^ 0x21 | seed & 0x21) << 1;
                            y = -(~seed & 0x21 | seed & ~0x21);
                            next = (x & y) + (y | x);
                            flowCounter = next % 128;
                            int nextCounter;
                            counted: {
                                unknownType: {
                                    CbpsSdkUpdate current;
                                    copyStatus: {
                                        copyFields: {
                                            // Both branches take the next element and test its
                                            // type codes in the same order.
                                            if (next % 2 != 0) {
                                                current = (CbpsSdkUpdate) iterator.next();
                                                int type = current.getType()
                                                        .name();
                                                x = 59 / 0;
                                                if (type == -2096993864) {
                                                    break copyStatus;
                                                }
                                                if (type == 1646015152) {
                                                    break copyFields;
                                                }
                                                if (type != 1691488127) {
                                                    break unknownType;
                                                }
                                            } else {
                                                current = (CbpsSdkUpdate) iterator.next();
                                                int type = current.getType()
                                                        .name();
                                                if (type == -2096993864) {
                                                    break copyStatus;
                                                }
                                                if (type == 1646015152) {
                                                    break copyFields;
                                                }
                                                if (type != 1691488127) {
                                                    break unknownType;
                                                }
                                            }
                                            // A later element of this type replaces an earlier
                                            // one, so complete() receives the last one seen, or
                                            // null if none came.
                                            update = current;
                                            flowCounter = (flowSeed + 49) % 128;
                                            continue;
                                        }
                                        // Field-copy path: each of tags -270556199, -221915691 and
                                        // -232641414 is read from the update's message with
                                        // selector 13 and written into the TokenUpdate's message
                                        // with selector 23.
                                        String tokenId = current.getTokenId();
                                        // The token id is set again on every element, so the
                                        // TokenUpdate carries it even when it was just created.
                                        TokenUpdate tokenUpdate = (TokenUpdate) updates.getOrCreate(tokenId);
                                        tokenUpdate.setTokenId(tokenId);
                                        seed = CbpsSdkUpdate.flowSeed;
                                        x = seed & 0x6f;
                                        y = (seed | 0x6f) & ~x;
                                        z = -(-(x << 1));
                                        CbpsSdkUpdate.flowCounter = ((y ^ z) + ((y & z) << 1)) % 128;
                                        Object[] readArgs = new Object[2];
                                        Integer tag = -270556199;
                                        Message source = current.wrapped;
                                        readArgs[0] = source;
                                        readArgs[1] = tag;
                                        FieldValue firstValue = (FieldValue) Message.dispatch(readArgs,
                                                -259198221, 259198234, -270556199);
                                        next = CbpsSdkUpdate.flowSeed + 93;
                                        CbpsSdkUpdate.flowCounter = next % 128;
                                        if (next % 2 != 0) {
                                            throw null;
                                        }
                                        next = TokenUpdate.flowCounter + 25;
                                        TokenUpdate.flowSeed = next % 128;
                                        parity = next % 2;
                                        Message target = tokenUpdate.wrapped;
                                        if (parity == 0) {
                                            FieldValue firstCopy = (FieldValue) Message.dispatch(new Object[]{target,
                                                    -270556199, firstValue}, 2116549048, -2116549025, -270556199);
                                            throw null;
                                        }
                                        // Copies the first field into the TokenUpdate under the
                                        // same tag it was read from.
                                        FieldValue firstCopy = (FieldValue) Message.dispatch(new Object[]{target,
                                                -270556199, firstValue}, 2116549048, -2116549025, -270556199);
                                        seed = CbpsSdkUpdate.flowCounter;
                                        x = seed & 0x67;
                                        y = seed ^ 0x67 | x;
                                        next = (x & y) + (y | x);
                                        CbpsSdkUpdate.flowSeed = next % 128;
                                        parity = next % 2;
                                        Object[] secondArgs = {source, -221915691};
                                        FieldValue secondValue;
                                        if (parity == 0) {
                                            secondValue = (FieldValue) Message.dispatch(secondArgs,
                                                    -259198221, 259198234, -221915691);
                                            x = 78 / 0;
                                        } else {
                                            secondValue = (FieldValue) Message.dispatch(secondArgs,
                                                    -259198221, 259198234, -221915691);
                                        }
                                        seed = CbpsSdkUpdate.flowSeed;
                                        CbpsSdkUpdate.flowCounter = ((seed ^ 0x6b) + ((seed & 0x6b) << 1)) % 128;
                                        seed = TokenUpdate.flowCounter;
                                        next = (seed ^ 7) + ((seed & 7) << 1);
                                        TokenUpdate.flowSeed = next % 128;
                                        if (next % 2 == 0) {
                                            FieldValue secondCopy = (FieldValue) Message.dispatch(new Object[]{target,
                                                    -221915691, secondValue}, 2116549048, -2116549025, -221915691);
                                            throw null;
                                        }
                                        // Copies the second field, read from the same source
                                        // message, under tag -221915691.
                                        FieldValue secondCopy = (FieldValue) Message.dispatch(new Object[]{target,
                                                -221915691, secondValue}, 2116549048, -2116549025, -221915691);
                                        seed = TokenUpdate.flowCounter;
                                        x = seed & ~0x15 | ~seed & 0x15;
                                        y = -(-((seed & 0x15) << 1));
                                        next = (x ^ y) + ((y & x) << 1);
                                        TokenUpdate.flowSeed = next % 128;
                                        if (next % 2 == 0) {
                                            x = 28 / 0;
                                        }
                                        seed = CbpsSdkUpdate.flowCounter;
                                        x = seed & 9;
                                        next = x + (seed ^ 9 | x);
                                        CbpsSdkUpdate.flowSeed = next % 128;
                                        if (next % 2 == 0) {
                                            FieldValue thirdValue = (FieldValue) Message.dispatch(new Object[]{source,
                                                    -232641414}, -259198221, 259198234, -232641414);
                                            throw null;
                                        }
                                        FieldValue thirdValue = (FieldValue) Message.dispatch(new Object[]{source,
                                                -232641414}, -259198221, 259198234, -232641414);
                                        seed = CbpsSdkUpdate.flowCounter;
                                        x = seed & 0x4d;
                                        y = seed ^ 0x4d | x;
                                        CbpsSdkUpdate.flowSeed = ((x ^ y) + ((y & x) << 1)) % 128;
                                        seed = TokenUpdate.flowSeed;
                                        next = ((seed | 0x31) << 1) - (seed ^ 0x31);
                                        TokenUpdate.flowCounter = next % 128;
                                        if (next % 2 != 0) {
                                            FieldValue thirdCopy = (FieldValue) Message.dispatch(new Object[]{target,
                                                    -232641414, thirdValue}, 2116549048, -2116549025, -232641414);
                                            throw null;
                                        }
                                        // Copies the third field under tag -232641414; after this
                                        // the three tags in target mirror the source's values.
                                        FieldValue thirdCopy = (FieldValue) Message.dispatch(new Object[]{target,
                                                -232641414, thirdValue}, 2116549048, -2116549025, -232641414);
                                        seed = TokenUpdate.flowCounter;
                                        x = seed & 5;
                                        y = -(-(seed | 5));
                                        next = (x & y) + (y | x);
                                        TokenUpdate.flowSeed = next % 128;
                                        if (next % 2 == 0) {
                                            x = 67 / 0;
                                        }
                                        seed = flowSeed;
                                        nextCounter = (((seed | 0x47) << 1) - (~seed & 0x47 | seed & ~0x47)) % 128;
                                        // Skips the generic counter step below, since this path
                                        // computes its own next counter value.
                                        break counted;
                                    }
                                    // Status path: the status is read from the update's message
                                    // under tag -2096993864, the same number as this element's
                                    // type code.
                                    String tokenId = current.getTokenId();
                                    TokenUpdate tokenUpdate = (TokenUpdate) updates.getOrCreate(tokenId);
                                    tokenUpdate.setTokenId(tokenId);
                                    seed = CbpsSdkUpdate.flowCounter;
                                    x = seed & ~0x29 | ~seed & 0x29;
                                    y = (seed & 0x29) << 1;
                                    next = ((x | y) << 1) - (y ^ x);
                                    CbpsSdkUpdate.flowSeed = next % 128;
                                    parity = next % 2;
                                    Message source = current.wrapped;
                                    if (parity == 0) {
                                        UpdateStatus.fromCode(((Integer) Message.dispatch(new Object[]{source,
                                                -2096993864}, 1418429785, -1418429783, -2096993864)).intValue());
                                        throw null;
                                    }
                                    // fromCode may return null for an unrecognised code; that case
                                    // is kept and written as 0 below rather than rejected.
                                    UpdateStatus status = UpdateStatus.fromCode(((Integer) Message.dispatch(new Object[]{source,
                                            -2096993864}, 1418429785, -1418429783, -2096993864)).intValue());
                                    if (status != null) {
                                        seed = CbpsSdkUpdate.flowCounter;
                                        x = seed & 0x37;
                                        y = (seed | 0x37) & ~x;
                                        z = x << 1;
                                        next = ((y | z) << 1) - (y ^ z);
                                        CbpsSdkUpdate.flowSeed = next % 128;
                                        if (next % 2 == 0) {
                                            x = 78 / 0;
                                        }
                                    } else {
                                        next = CbpsSdkUpdate.flowSeed + 42;
                                        CbpsSdkUpdate.flowCounter = (~next + (next << 1)) % 128;
                                        status = null;
                                    }
                                    seed = TokenUpdate.flowCounter;
                                    x = seed & 0x6f;
                                    y = -(-(seed | 0x6f));
                                    next = (x ^ y) + ((y & x) << 1);
                                    TokenUpdate.flowSeed = next % 128;
                                    if (next % 2 == 0) {
                                        throw null;
                                    }
                                    int statusCode;
                                    // A null status is written as 0; otherwise the status's int
                                    // name() value is stored.
                                    if (status == null) {
                                        System.identityHashCode(tokenUpdate);
                                        System.identityHashCode(tokenUpdate);
                                        statusCode = 0;
                                    } else {
                                        statusCode = status.name();
                                        seed = TokenUpdate.flowCounter;
                                        TokenUpdate.flowSeed = ((seed ^ 0x7b) + ((seed & 0x7b) << 1)) % 128;
                                    }
                                    Object[] writeArgs = new Object[3];
                                    Integer tag = -2096993864;
                                    Integer statusValue = statusCode;
                                    writeArgs[0] = tokenUpdate.wrapped;
                                    writeArgs[1] = tag;
                                    writeArgs[2] = statusValue;
                                    // Writes the status code into the TokenUpdate under tag
                                    // -2096993864 with the same int-writing selector as case 6's
                                    // kind field.
                                    FieldValue statusField = (FieldValue) Message.dispatch(writeArgs,
                                            -901054084, 901054088, -2096993864);
                                    seed = TokenUpdate.flowSeed;
                                    x = seed ^ 0x63;
                                    y = (seed & 0x63 | x) << 1;
                                    z = -x;
                                    TokenUpdate.flowCounter = ((y ^ z) + ((y & z) << 1)) % 128;
                                    flowCounter = (flowSeed + 85) % 128;
                                }
                                seed = flowSeed;
                                // Generic counter step for unrecognised types and for the status
                                // path; the field-copy path supplies its own value instead.
                                nextCounter = Mixer.mix(seed & 0x17, ~(seed | 0x17), 1, 128);
                            }
                            flowCounter = nextCounter;
                        }
                        // Called once after the whole loop with the last kept update, so the
                        // session completes only after every token entry has been filled.
                        session.complete(null,
                                null, false, update, null);
                        // Builds the collected token updates only after complete() returns.
                        updates.build();
                        throw null;
                    }
                // Reached by close: the manager's current session becomes a new SessionBase on the
                // same manager before the vault is called with selector 10.
                default:
                    {
                        Object[] vaultArgs = new Object[1];
                        CardSession session = (CardSession) args[0];
                        HceSessionManager manager = session.owner;
                        // Replaced first, so the manager no longer points at this session even if
                        // the vault call throws; this session's own fields stay untouched.
                        manager.currentSession = new SessionBase(manager);
                        Vault.dispatch(vaultArgs,
                                1011525312, -1011525302,
                                System.identityHashCode(vaultArgs[0] = session.owner.vault));
                        seed = flowCounter;
                        next = (seed ^ 0xd) + ((seed & 0xd) << 1);
                        flowSeed = next % 128;
                        if (next % 2 == 0) {
                            throw null;
                        }
                        break;
                    }
            }
            return result;
        } catch (Throwable t) {
            // rethrow never returns; the throw keyword lets the compiler see that this catch
            // always exits.
            throw rethrow(t);
        }
    }

    /**
     * Sends a request through the owner's transport under a key context built from a freshly
     * prepared vault session, wiping the request object in a finally, and returns the transport's
     * reply bytes after a check on the session's identity hash.
     */
    public static Object encodeRequest(final Object[] args) {
        CardSession session = (CardSession) args[0];
        CbpsSdkRequest request = (CbpsSdkRequest) args[1];
        PayloadSource source = (PayloadSource) args[2];
        byte[] pending;

        try {
            Vault vault = session.owner.vault;
            // Same vault call as in case 4, selector 8, giving the working session that the key
            // context wraps.
            VaultSession working = (VaultSession) Vault.dispatch(new Object[]{vault},
                    -1976666354, 1976666362,
                    System.identityHashCode(vault));

            // prepare gets a fixed constant, this session's nonce and the working session's own
            // keyState, and must run before the KeyContext below is built around it.
            working.prepare(-1229803959, session.nonce, working.keyState);

            Transport transport = session.owner.transport;
            KeyContext context = new KeyContext(working);
            long callTime = session.timestamp;

            Transport.flowSeed = (Transport.flowCounter + 117) % 128;

            // Header comes from the request itself, then receives 16 and the session's timestamp
            // through selector 2 before the send.
            Envelope.Header header = Transport.headerFor(request);

            Envelope.Header.dispatch(new Object[]{header, 16, callTime}, 1748643223, -1748643221, 16);

            // send takes the context, header, request and payload source; for PIN requests that
            // source is the PinPayload carrying the encrypted PIN.
            pending = transport.send(context, header, request, source);

            Transport.flowSeed = (Transport.flowCounter + 115) % 128;
        } finally {
            // Runs whether send succeeds or throws, so the request is wiped on every path; on a
            // thrown error the exception propagates and pending is never returned.
            ArrayWiper.dispatch(new Object[]{request},
                    -2081069510, 2081069513, (int) System.currentTimeMillis());
        }
        // opaque check derived from the session's identity hash
        int leftHash = System.identityHashCode(session);
        int left1 = 0x93ecca1d ^ leftHash;
        int left2 = ~leftHash;
        int left3 = 0x93ecca1d & leftHash;
        int left4 = left1 & left3 | left1 ^ left3;
        int left5 = ~left4;
        int left6 = (left4 | left5) & left5;
        int left7 = -(-((left6 & 0x641201c2 | 0x641201c2 ^ left6) * 336));
        int left8 = 0xba4ef0c1 & left7;
        int left9 = (left7 | 0xba4ef0c1) & ~left8;
        int left10 = left8 << 1;
        int left11 = (left9 & left10) + (left9 | left10);
        int left12 = 0x64d241c7 & left2;
        int left13 = ~(leftHash & 0x64d241c7 | (0x9b2dbe38 & leftHash | left12));
        int left14 = (left13 & 0x932c8a18 | 0x932c8a18 ^ left13) * -168;
        int left15 = left11 ^ left14;
        int left16 = ((left14 & left11 | left15) << 1) - left15;
        int left17 = 0x64d241c7 ^ left2 | left12;
        int left18 = ~left17;
        int left19 = (left17 | left18) & left18;
        int left20 = 0x93ecca1d & left19;
        int left21 = (0x93ecca1d | left19) & ~left20;
        int left22 = (left21 & left20 | left21 ^ left20) * 168;
        int left23 = left16 & left22;
        int left24 = left16 | left22;
        int leftValue = ((left23 | left24) << 1) - (left24 ^ left23);
        // Reads the identity hash again rather than reusing leftHash; both calls on the same
        // object return the same value.
        int rightHash = System.identityHashCode(session);
        int right1 = ~rightHash;
        int right2 = ~(0xabdbefff | right1);
        int right3 = ~(0x57ffb6db & rightHash | 0x57ffb6db ^ rightHash);
        int right4 = right2 & right3;
        int right5 = (right2 | right3) & ~right4;
        int right6 = -1611178614 - ~((right5 & right4 | right5 ^ right4) * -272);
        int right7 = rightHash & 0x5775924b;
        int right8 = right1 & 0xa88a6db4 | right7;
        int right9 = 0xa88a6db4 & rightHash;
        int right10 = ~(right8 & right9 | right8 ^ right9);
        int right11 = ~right10 & 0x351824b | 0xfcae7db4 & right10;
        int right12 = right10 & 0x351824b;
        int right13 = (right12 & right11 | right11 ^ right12) * -272;
        int right14 = right6 ^ right13;
        int right15 = (right13 & right6 | right14) << 1;
        int right16 = -right14;
        int right17 = ((right15 | right16) << 1) - (right15 ^ right16);
        int right18 = rightHash ^ 0x5775924b | right7;
        int right19 = ~right18;
        int right20 = (right18 | right19) & right19;
        int right21 = 0x54ae3490 ^ right20;
        int right22 = right20 & 0x54ae3490;
        int right23 = -(-((right22 & right21 | right21 ^ right22) * 272));
        int right24 = right17 & right23;
        int right25 = -(-(right23 ^ right17 | right24));
        // The transport reply is returned only when the left value is strictly greater than the
        // right value.
        if (leftValue <= ((right24 | right25) << 1) - (right25 ^ right24)) {
            throw null;
        }
        return pending;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave without being
     * declared or wrapped; the RuntimeException return type exists only so callers can write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
