/*
 * Manages an HCE session. The constructor restores a saved session from the cipher session's
 * properties into the session context and picks an active or inactive holder. The state queries
 * and the static dispatch operations delegate to that holder. Server responses go through
 * handleResponse, which works under the request processor's lock: it consumes the single pending
 * request, decrypts and parses the reply, checks its mode and request id, delivers the result to
 * the request's listener and wipes sensitive buffers. validateToken clears the saved token and
 * falls back to the inactive holder, while dispatch can replenish every stored token through a
 * TokenDao.
 */
package com.valvirix.cbps.impl;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.secure.base.core.util.DataRecord;
import com.secure.base.core.util.Identifier;
import com.secure.base.core.util.Message;
import com.secure.base.core.util.MessageParser;
import com.secure.base.core.util.ResourceCleaner;
import com.secure.crypto.codec.CharCodec;
import com.secure.crypto.codec.message.Decryptor;
import com.secure.crypto.codec.message.Envelope;
import com.secure.crypto.codec.message.KeyHandle;
import com.secure.crypto.codec.message.SessionKeys;
import com.secure.crypto.codec.message.WrappedKeyHandle;
import com.secure.crypto.keys.EncodingUtil;
import com.secure.crypto.keys.KeyEntry;
import com.secure.crypto.keys.KeyMaterial;
import com.secure.crypto.keys.KeyPolicy;
import com.secure.crypto.keys.KeyProvider;
import com.secure.crypto.keys.KeyUsage;
import com.secure.crypto.keys.MemoryWiper;
import com.secure.crypto.keys.Persistable;
import com.secure.crypto.keys.SecretBytes;
import com.secure.crypto.keys.SecureScope;
import com.valvirix.cbps.InvalidResponseException;
import com.valvirix.cbps.NoActiveSessionException;
import com.valvirix.cbps.TokenNotFoundException;
import com.valvirix.cbps.impl.protocol.Trace;
import com.valvirix.cbps.impl.protocol.hce.ReplenishmentData;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkResponse;
import com.valvirix.cbps.impl.repo.HceProperties;
import com.valvirix.cbps.impl.repo.TokenData;

import java.io.Serializable;
import java.nio.CharBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the HCE session state and processes the responses received from the server.
 */
public final class HceSessionManager {

    /**
     * Shared by all instances and threads with no locking; each update in the shown code stores a
     * sum reduced modulo 128.
     */
    public static int currentState = 1;
    /**
     * Partner of currentState; most methods add an offset to one counter and store the result
     * modulo 128 in the other, e.g. stateCounter 10 plus 27 gives currentState 37.
     */
    public static int stateCounter;

    /**
     * Cipher session store. The constructor reads the saved HCE properties from it, and
     * validateToken and the token replenishment open an editor on it that is closed on every exit.
     */
    public final com.valvirix.cbps.impl.CipherSession lockHolder;
    public final TokenStore tokenRepository;
    /**
     * Request processor built for this manager alone; handleResponse takes its lock and consumes
     * its pendingRequest.
     */
    public final CbpsRequestProcessor callbackHandler;
    /**
     * Session context that the constructor fills with restored entries and that the replenishment
     * operation reads key policy and usage from.
     */
    public final SessionContext sessionWrapper;
    /**
     * Holder that closeSession, getCurrentKey, isActive and the dispatch operations delegate to.
     * It is volatile so that a holder swapped in by validateToken is seen by threads that read it
     * without holding any lock.
     */
    public volatile SdkRequestExecutor currentState2;

    /**
     * Restores a stored session if one is available.
     *
     * @param sessionContext  the session context
     * @param sessionContext2 the cipher session
     * @param repo            the token store
     */
    public HceSessionManager(final SessionContext sessionContext, final com.valvirix.cbps.impl.CipherSession sessionContext2, final TokenStore repo) {
        this.sessionWrapper = sessionContext;
        this.lockHolder = sessionContext2;
        this.tokenRepository = repo;
        final int segmentFlag = CbpsRequestProcessor.stateSeed;

        // The stream key store from the session context becomes the processor's key holder below.
        final KeyProvider streamKeyStore = sessionContext.getStream();

        this.callbackHandler = new CbpsRequestProcessor();
        // Each manager's processor gets a fresh lock, so response handling is serialized per
        // manager, not across managers.
        this.callbackHandler.sessionLock = new ReentrantLock();
        this.callbackHandler.keyHolder = streamKeyStore;

        // A saved session exists only if the stored properties hold a token; when the token is
        // null, construction goes straight to the inactive ContextHolder at the end.
        final HceProperties sessionInfo = sessionContext2.getProperties().getConfig();
        final String sessionToken = sessionInfo.getToken();

        if (sessionToken != null) {
            int seed = HceProperties.stateSeed;
            int next = ((seed ^ 0x21 | seed & 0x21) << 1) - (~seed & 0x21 | seed & ~0x21);
            HceProperties.stateIndex = next % 128;
            int branch = next % 2;
            DataRecord record = sessionInfo.data;
            final byte[] sessionId;
            if (branch != 0) {
                sessionId = (byte[]) DataRecord.dispatch(new Object[]{record, 733541424}, 1045590603, -1045590575, 733541424);
                int trap = 86 / 0;
            } else {
                sessionId = (byte[]) DataRecord.dispatch(new Object[]{record, 733541424}, 1045590603, -1045590575, 733541424);
            }
            // The session id, the last challenge and the key alias are read from the properties
            // record in that order. A null at any of these steps abandons the restore and leaves
            // the manager inactive.
            if (sessionId != null) {
                HceProperties.stateIndex = (HceProperties.stateSeed + 33) % 128;
                Object[] args = new Object[2];
                Integer fieldId = 1022641609;
                args[0] = sessionInfo.data;
                args[1] = fieldId;
                final byte[] lastChallenge = (byte[]) DataRecord.dispatch(args, 1045590603, -1045590575, 1022641609);
                int index = HceProperties.stateIndex;
                int low = index & 0x23;
                int mixed = index ^ 0x23 | low;
                int sum = ((low | mixed) << 1) - (mixed ^ low);
                int nextSeed = sum % 128;
                HceProperties.stateSeed = nextSeed;
                if (sum % 2 == 0) {
                    throw null;
                }
                if (lastChallenge != null) {
                    nextSeed += 32;
                    int shifted = -2 - ~nextSeed;
                    HceProperties.stateIndex = shifted % 128;
                    int branch2 = shifted % 2;
                    DataRecord record2 = sessionInfo.data;
                    final byte[] keyAlias;
                    if (branch2 != 0) {
                        keyAlias = (byte[]) DataRecord.dispatch(new Object[]{record2, 661815319}, 1045590603, -1045590575, 661815319);
                        int trap = 21 / 0;
                    } else {
                        keyAlias = (byte[]) DataRecord.dispatch(new Object[]{record2, 661815319}, 1045590603, -1045590575, 661815319);
                    }
                    int seed2 = HceProperties.stateSeed;
                    int left = (seed2 ^ 0x51 | seed2 & 0x51) << 1;
                    int right = -(~seed2 & 0x51 | seed2 & ~0x51);
                    HceProperties.stateIndex = ((left & right) + (right | left)) % 128;
                    if (keyAlias != null) {
                        // The cipher session decodes the saved token string into device id bytes,
                        // which are wrapped as SecretBytes before being stored.
                        final byte[] deviceId = sessionContext2.decode(sessionToken);

                        if (deviceId != null) {
                            int seed3 = HceProperties.stateSeed;
                            int sum3 = (seed3 & 0x23) + (seed3 | 0x23);
                            HceProperties.stateIndex = sum3 % 128;
                            int branch3 = sum3 % 2;
                            DataRecord record3 = sessionInfo.data;
                            if (branch3 != 0) {
                                byte[] extraEntry = (byte[]) DataRecord.dispatch(new Object[]{record3, 2143534083}, 1045590603, -1045590575, 2143534083);
                                throw null;
                            }
                            // This extra entry is optional: unlike the three fields above, a null
                            // here does not abort the restore; it only skips the extra write
                            // below.
                            final byte[] extraEntry = (byte[]) DataRecord.dispatch(new Object[]{record3, 2143534083}, 1045590603, -1045590575, 2143534083);
                            HceProperties.stateIndex = (HceProperties.stateSeed + 77) % 128;
                            // Obtains one editor for the session context through its dispatch
                            // helper; all restored entries are written through this editor.
                            final SessionContextEditor editor = (SessionContextEditor) SessionContext.dispatch(new Object[]{sessionContext}, -1976666354, 1976666362, System.identityHashCode(sessionContext));
                            Object[] wrapperArgs = new Object[1];
                            Object[] entryArgs = new Object[1];
                            // Stores the session id with the device id wrapped as a key entry,
                            // then the last challenge under the editor's entry protection, then
                            // the key alias under its entry policy.
                            editor.putEntry(-1513492675, sessionId,
                                    KeyEntry.Wrapper.dispatch(wrapperArgs, 1103493386, -1103493386,
                                            System.identityHashCode(wrapperArgs[0] = (KeyEntry.Wrapper) KeyEntry.dispatch(entryArgs,
                                                    1331792087, -1331792078, System.identityHashCode(entryArgs[0] = new SecretBytes(deviceId))))));
                            SessionContextEditor.stateIndex = (SessionContextEditor.stateSeed + 29) % 128;
                            editor.putEntry(1955484492, lastChallenge, editor.entryProtection);
                            int sum4 = (SessionContextEditor.stateIndex = (SessionContextEditor.stateSeed + 69) % 128) + 115;
                            SessionContextEditor.stateSeed = sum4 % 128;
                            int branch4 = sum4 % 2;
                            KeyPolicy policy = editor.entryPolicy;
                            if (branch4 == 0) {
                                editor.putEntry(-977804720, keyAlias, policy);
                                int trap = 37 / 0;
                            } else {
                                editor.putEntry(-977804720, keyAlias, policy);
                            }
                            if (extraEntry != null) {
                                SessionContextEditor.dispatch(new Object[]{editor, extraEntry}, -1528035605, 1528035607, System.identityHashCode(editor));
                            }
                            // Once every entry is written, the editor goes through one last
                            // dispatch call before the active holder is installed. Returning here
                            // keeps the inactive fallback below from overwriting that holder.
                            SessionContextEditor.dispatch(new Object[]{editor}, -1345599783, 1345599784, System.identityHashCode(editor));
                            this.currentState2 = new ActiveContextHolder(this);
                            return;
                        }

                    }
                }
            }
        }

        // Reached whenever a restore step yielded null, including when there is no saved token.
        this.currentState2 = new ContextHolder(this);
    }

    /**
     * Replenishes a single stored token.
     */
    public static void replenishToken(final TokenDao tokenDao, final String tokenId, final KeyUsage storeUsage, final KeyPolicy policy, final KeyUsage entryUsage) {
        // Try-with-resources closes the SecureScope on normal exit and on exceptions, including a
        // missing token, before the counters below are stepped.
        try (SecureScope scope = new SecureScope()) {
            // Loads the stored token data for tokenId with the store usage through the DAO, and
            // passes it through the scope's dispatch before use.
            TokenData data = (TokenData) (Persistable) SecureScope.dispatch(new Object[]{scope,
                    (TokenData) TokenDao.dispatch(new Object[]{tokenDao, tokenId, 1, storeUsage}, 134451636, -134451626, 1)},
                    -327507863, 327507864, System.identityHashCode(scope));
            // A missing token aborts with TokenNotFoundException rather than being skipped. In the
            // bulk replenishment this stops the loop for all remaining tokens and skips the flush.
            if (data == null) {
                throw new TokenNotFoundException();
            }
            ReplenishmentData replenishment = data.getReplenishmentData();
            // Each replenishment entry is updated by a KeyEntryUpdater that holds the given policy
            // and entry usage; the policy may be null when the context supplied none.
            replenishment.getEntries().forEach(new KeyEntryUpdater(policy, entryUsage));
            data.setReplenishmentData(replenishment);
            // The updated replenishment data is set back on the token, which is written under the
            // same id and store usage.
            TokenDao.dispatch(new Object[]{tokenDao, tokenId, data, storeUsage}, 1333365383, -1333365380, System.identityHashCode(tokenDao));
        }
        int next = stateCounter + 27;
        currentState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Static entry point for four operations on the HceSessionManager passed in args[0]. The
     * operation number is computed from state, len and checkSum. Any Throwable, checked or not,
     * leaves through sneakyThrow.
     */
    public static Serializable dispatch(final Object[] args, int state, int len, int checkSum) {
        try {
            int notLen = ~len;
            int notCheckSum = ~checkSum;
            // the operation is selected from the three integers
            int op = ~(state | len) * 933
                    + ((~(notCheckSum | notLen) | ~(notLen | state)) * 933 + ((~(~state | notCheckSum) | notLen) * -933 + (len * -932 + state * 934)));
            // Stays null for the replenishment and hash operations, so callers of those receive
            // null.
            Serializable result = null;
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        // Taken for every op other than 1, 2 and 3: reports whether the current
                        // holder is ready, boxed as a Boolean.
                        final HceSessionManager manager = (HceSessionManager) args[0];
                        HceSessionManager.currentState = (stateCounter + 1) % 128;
                        boolean available = manager.currentState2.isReady();
                        HceSessionManager.currentState = (stateCounter + 105) % 128;
                        result = available;
                    } else {
                        // Op 3 opens a pair through the current holder, using the char sequence in
                        // args[1] and the byte array in args[2], and returns the holder's result.
                        final HceSessionManager manager = (HceSessionManager) args[0];
                        CharSequence sequence = (CharSequence) args[1];
                        byte[] bytes = (byte[]) args[2];
                        stateCounter = (HceSessionManager.currentState + 49) % 128;
                        result = manager.currentState2.openPair(sequence, bytes);
                        stateCounter = (HceSessionManager.currentState + 99) % 128;
                    }
                } else {
                    // Op 2 asks the current holder to request a hash of the two char sequences and
                    // returns nothing.
                    final HceSessionManager manager = (HceSessionManager) args[0];
                    CharSequence sequence = (CharSequence) args[1];
                    CharSequence otherSequence = (CharSequence) args[2];
                    stateCounter = (HceSessionManager.currentState + 35) % 128;
                    manager.currentState2.requestHash(sequence, otherSequence);
                    HceSessionManager.currentState = (stateCounter + 89) % 128;
                }
            } else {
                // Op 1 replenishes every stored token; args[1] supplies the key usage applied to
                // each replenished entry.
                Object[] contextArgs = new Object[1];
                Object[] prepareArgs = new Object[1];
                Object[] unwrapArgs = new Object[1];
                final HceSessionManager manager = (HceSessionManager) args[0];
                KeyUsage entryUsage = (KeyUsage) args[1];
                SessionContext context = (SessionContextEditor) SessionContext.dispatch(unwrapArgs, -1976666354, 1976666362,
                        System.identityHashCode(unwrapArgs[0] = manager.sessionWrapper));
                prepareArgs[0] = context;
                contextArgs[0] = context;
                // The context goes through one dispatch call and is then checked. If the check
                // returns false, nothing is replenished, no editor is opened and null is returned.
                SessionContext.dispatch(prepareArgs, 311054395, -311054395, System.identityHashCode(context));
                if ((Boolean) SessionContext.dispatch(contextArgs, -1980704284, 1980704290, System.identityHashCode(context))) {
                    KeyPolicy policy;
                    // The key policy is taken from the context only when this second check passes;
                    // otherwise null is passed down to every KeyEntryUpdater.
                    if ((Boolean) SessionContext.dispatch(new Object[]{context}, 1106734474, -1106734471, System.identityHashCode(context))) {
                        int index = HceSessionManager.currentState;
                        stateCounter = (index + 123) % 128;
                        policy = context.keyPolicy;
                        stateCounter = (index + 47) % 128;
                    } else {
                        policy = null;
                    }
                    KeyUsage storeUsage = context.keyUsage;
                    // One cipher session editor backs the DAO for all tokens and must be closed on
                    // every exit, including exceptions.
                    storage.CipherSessionEditor editor = manager.lockHolder.edit();
                    Throwable error;
                    failed:
                    {
                        TokenDao tokenDao;
                        Iterator iterator;
                        try {
                            tokenDao = new TokenDao(editor);
                            // Token identifiers are listed once up front; each is turned into a
                            // string and replenished in turn.
                            iterator = ((List) TokenDao.dispatch(new Object[]{tokenDao}, -1473883012, 1473883023, System.identityHashCode(tokenDao))).iterator();
                        } catch (Throwable caught) {
                            error = caught;
                            break failed;
                        }
                        while (true) {
                            next:
                            {
                                try {
                                    if (iterator.hasNext()) {
                                        replenishToken(tokenDao, ((Identifier) iterator.next()).toString(), storeUsage, policy, entryUsage);
                                        break next;
                                    }
                                    // The editor is flushed only after the last token succeeds, so
                                    // a failure on any token leaves the flush undone.
                                    editor.flush();
                                } catch (Throwable caught) {
                                    error = caught;
                                    break;
                                }
                                int sum = HceSessionManager.currentState + 33;
                                stateCounter = sum % 128;
                                if (sum % 2 != 0) {
                                    editor.close();
                                    throw null;
                                }
                                editor.close();
                                return result;
                            }
                            stateCounter = (HceSessionManager.currentState + 55) % 128;
                        }
                    }
                    // On failure the editor is closed. Any exception from close is attached as
                    // suppressed, so the original error is the one that propagates.
                    if (editor != null) {
                        try {
                            editor.close();
                        } catch (Throwable caught) {
                            error.addSuppressed(caught);
                        }
                    }
                    throw error;
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Resets the current session state.
     */
    public final void closeSession() {
        int sum = stateCounter + 107;
        currentState = sum % 128;
        if (sum % 2 == 0) {
            currentState2.reset();
            int trap = 57 / 0;
        } else {
            // Delegates to the holder's reset without replacing the holder, so isActive and
            // getCurrentKey keep asking the same holder afterwards.
            currentState2.reset();
        }
        stateCounter = (currentState + 51) % 128;
    }

    /**
     * @return the token of the current session state
     */
    public final app.codec.ExpiringToken getCurrentKey() {
        currentState = (stateCounter + 123) % 128;
        // Reads the token straight from the current holder, so the result depends on whether a
        // restored active holder or the inactive fallback is installed.
        final app.codec.ExpiringToken token = currentState2.getToken();
        currentState = (stateCounter + 103) % 128;
        return token;
    }

    /**
     * Handles a replenishment response.
     *
     * @param response the response from the server
     */
    public final void replenishTokens(final byte[] response) {
        currentState = (stateCounter + 31) % 128;
        // Expects the pending request to be in replenishment mode; a pending transaction request
        // makes handleResponse throw InvalidResponseException.
        this.handleResponse(switch_.Mode.REPLENISHMENT, response);
        stateCounter = (currentState + 73) % 128;
    }

    /**
     * Clears the stored session and falls back to the inactive state.
     */
    public final void validateToken() {
        try {
            // The same editor is closed on success and on each failure path below.
            storage.CipherSessionEditor editor = lockHolder.edit();
            Throwable error;
            failed:
            {
                HceProperties properties;
                cleared:
                {
                    String savedToken;
                    try {
                        properties = editor.getProperties().getConfig();
                        savedToken = properties.getToken();
                        // With no saved token the clear step is skipped, but the key data call,
                        // the flush and the switch to the inactive holder still run.
                        if (savedToken == null) {
                            break cleared;
                        }
                    } catch (Throwable caught) {
                        error = caught;
                        break failed;
                    }
                    int sum = stateCounter + 101;
                    currentState = sum % 128;
                    int branch = sum % 2;
                    try {
                        if (branch == 0) {
                            editor.clear(savedToken);
                            throw null;
                        }
                        // Removes the saved token through the editor, so it is gone from the store
                        // once the editor is flushed.
                        editor.clear(savedToken);
                    } catch (Throwable caught) {
                        error = caught;
                        break failed;
                    }
                }
                try {
                    Object[] dataArgs = new Object[1];
                    // The properties' key data goes through a DataRecord dispatch call before the
                    // changes are flushed.
                    DataRecord.dispatch(dataArgs, 1280391626, -1280391619, System.identityHashCode(dataArgs[0] = properties.getKeyData()));
                    editor.flush();
                    // The holder is swapped to ContextHolder only after the flush succeeds, so a
                    // flush failure leaves the current holder in place.
                    this.currentState2 = new ContextHolder(this);
                } catch (Throwable caught) {
                    error = caught;
                    break failed;
                }
                currentState = (stateCounter + 65) % 128;
                editor.close();
                return;
            }
            // On failure the editor is closed; an exception from close is added to the original
            // error as suppressed, and the original error is rethrown.
            if (editor != null) {
                try {
                    editor.close();
                } catch (Throwable caught) {
                    error.addSuppressed(caught);
                    throw error;
                }
                currentState = (stateCounter + 83) % 128;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Handle the response
     *
     * @param expectedMode the mode the response is expected for
     * @param response     the response from the server
     */
    public final void handleResponse(final switch_.Mode expectedMode, final byte[] response) {
        try {
            stateCounter = (currentState + 37) % 128;
            // A null response fails at once with NullPointerException, before the lock is taken.
            Objects.requireNonNull(response);
            final CbpsRequestProcessor processor = this.callbackHandler;
            CbpsRequestProcessor.stateSeed = (CbpsRequestProcessor.stateIndex + 121) % 128;
            ReentrantLock lock = processor.sessionLock;
            // Everything from here runs under the processor's session lock. Each exit below
            // unlocks it before wiping buffers and cleaning up the parsed response.
            lock.lock();
            PendingRequest pending;
            SessionKeys.Key sessionKey;
            KeyHandle keyHandle;
            byte[] decrypted;
            CbpsSdkResponse serverRet;
            Object wipeTarget;
            Throwable error;
            try {
                // The raw bytes are parsed into an envelope before anything else, so a malformed
                // response fails without consuming the pending request.
                Envelope envelope = Envelope.dispatch(new Object[]{response}, 730512429, -730512429, (int) System.currentTimeMillis());
                pending = processor.pendingRequest;
                // With no pending request there is nothing to match the response against, so
                // NoActiveSessionException is thrown.
                if (pending == null) {
                    throw new NoActiveSessionException();
                }
                Object[] decryptArgs = new Object[3];
                sessionKey = pending.sessionKey;
                keyHandle = pending.keyHandle;
                // The pending request is consumed before decryption. A response that then fails to
                // decrypt or validate still uses it up, and a second response gets
                // NoActiveSessionException.
                processor.pendingRequest = null;
                // Decryption uses the session key and key handle saved with the pending request.
                Decryptor decryptor = (Decryptor) (decryptArgs[0] = new Decryptor(new Envelope(sessionKey, null)));
                decryptArgs[1] = keyHandle;
                decryptArgs[2] = envelope;
                decrypted = (byte[]) Decryptor.dispatch(decryptArgs, 2072269260, -2072269254, System.identityHashCode(decryptor));
                serverRet = null;
            } catch (Throwable caught) {
                error = caught;
                serverRet = null;
                // Nothing has been decrypted yet at this point, so the wipe target is null.
                wipeTarget = null;
                lock.unlock();
                MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
                throw error;
            }
            switch_.Mode actualMode;
            long traceId;
            try {
                // The decrypted bytes are parsed as an SDK response. A string field of its data is
                // decoded and parsed as a Trace, whose data carries the request id checked later.
                serverRet = (CbpsSdkResponse) (Message) MessageParser.dispatch(new Object[]{decrypted, new CbpsSdkResponse()},
                        -841510832, 841510854, (int) System.currentTimeMillis());
                int index = CbpsSdkResponse.stateIndex;
                CbpsSdkResponse.stateSeed = ((index ^ 0x23) + ((index & 0x23) << 1)) % 128;
                wipeTarget = 1752981687;
                final String data = (String) DataRecord.dispatch(new Object[]{serverRet.data, wipeTarget}, -113510719, 113510737, 1752981687);
                int seed = CbpsSdkResponse.stateSeed;
                int mixed = ((seed | 0xa) << 1) - (seed ^ 0xa);
                CbpsSdkResponse.stateIndex = (~mixed + (mixed << 1)) % 128;
                DataRecord traceData = ((Trace) (Message) MessageParser.dispatch(new Object[]{EncodingUtil.decode(data), new Trace()},
                        -841510832, 841510854, (int) System.currentTimeMillis())).getData();
                switch_.Mode.fromCode(((Integer) DataRecord.dispatch(new Object[]{traceData, 913951781}, 1418429785, -1418429783, 913951781)).intValue());
                // The mode later compared with expectedMode is the one recorded on the pending
                // request, not a value taken from the response.
                actualMode = pending.mode;
                Color.blue(0);
                TypedValue.complexToFloat(0);
                ExpandableListView.getPackedPositionGroup(0L);
                View.resolveSizeAndState(0, 0, 0);
                KeyEvent.getDeadChar(0, 0);
                ViewConfiguration.getMaximumDrawingCacheSize();
                Color.argb(0, 0, 0, 0);
                ViewConfiguration.getMaximumFlingVelocity();
                KeyEvent.getDeadChar(0, 0);
                ViewConfiguration.getKeyRepeatTimeout();
                ExpandableListView.getPackedPositionForGroup(0);
                // The request id carried in the trace data is read as a long; it must equal the
                // pending request's id.
                traceId = ((Long) DataRecord.dispatch(new Object[]{traceData, -1737061407, 0L}, 2078150134, -2078150097, -1737061407)).longValue();
            } catch (Throwable caught) {
                error = caught;
                // From here on the wipe target is the decrypted bytes, so they are cleared on
                // every later exit.
                wipeTarget = decrypted;
                lock.unlock();
                MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
                throw error;
            }
            // Example: a pending TRANSACTION request answered through replenishTokens, which
            // expects REPLENISHMENT, skips this block and ends in InvalidResponseException.
            if (expectedMode == actualMode) {
                wipeTarget = decrypted;
                done:
                {
                    ResponseListener listener;
                    textual:
                    {
                        plain:
                        {
                            try {
                                // A trace id that differs from the pending request's id is
                                // rejected with InvalidResponseException, even when the mode
                                // matched.
                                if (traceId != pending.requestId) {
                                    TextUtils.getTrimmedLength("");
                                    throw new InvalidResponseException();
                                }
                                listener = pending.listener;
                                // The mode's name() yields an int here. Three values select
                                // binary, textual or plain delivery, and any other value is
                                // rejected.
                                int name = actualMode.name();
                                if (name == -821093299) {
                                    Object[] handleArgs = new Object[1];
                                    System.identityHashCode(handleArgs[0] = (WrappedKeyHandle) keyHandle);
                                    // Binary case: the wrapped key handle is unwrapped, its
                                    // material is exported and processed, and the processed bytes
                                    // go to onBinaryResult.
                                    KeyMaterial material = KeyHandle.unwrap(handleArgs);
                                    byte[] exported = material.export(-1963706364);
                                    byte[] processed = null;
                                    try {
                                        processed = material.process(0, 0, null, exported);
                                        listener.onBinaryResult(processed, serverRet);
                                    } finally {
                                        MemoryWiper.wipe(new Object[]{processed}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                                        MemoryWiper.wipe(new Object[]{exported}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                                    }
                                    break done;
                                }
                                if (name == 1208617421) {
                                    break textual;
                                }
                                if (name != 1308518649) {
                                    throw new InvalidResponseException();
                                }
                                // In the plain case, a plain key handle goes straight to onResult;
                                // a wrapped handle first has its key material exported and then
                                // wiped.
                                if (!(keyHandle instanceof WrappedKeyHandle)) {
                                    break plain;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                lock.unlock();
                                MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                                ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
                                throw error;
                            }
                            int sum = CbpsRequestProcessor.stateSeed + 123;
                            CbpsRequestProcessor.stateIndex = sum % 128;
                            int branch = sum % 2;
                            try {
                                if (branch != 0) {
                                    Object[] wipeArgs = new Object[1];
                                    Object[] handleArgs = new Object[1];
                                    System.identityHashCode(handleArgs[0] = (WrappedKeyHandle) keyHandle);
                                    wipeArgs[0] = KeyHandle.unwrap(handleArgs).export(-1963706364);
                                    MemoryWiper.wipe(wipeArgs, -1821864722, 1821864723, (int) System.currentTimeMillis());
                                    throw null;
                                }
                                Object[] wipeArgs = new Object[1];
                                Object[] handleArgs = new Object[1];
                                System.identityHashCode(handleArgs[0] = (WrappedKeyHandle) keyHandle);
                                wipeArgs[0] = KeyHandle.unwrap(handleArgs).export(-1963706364);
                                MemoryWiper.wipe(wipeArgs, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            } catch (Throwable caught) {
                                error = caught;
                                lock.unlock();
                                MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                                ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
                                throw error;
                            }
                        }
                        try {
                            // onResult receives only the parsed response and no key bytes.
                            listener.onResult(serverRet);
                            break done;
                        } catch (Throwable caught) {
                            error = caught;
                            lock.unlock();
                            MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
                            throw error;
                        }
                    }
                    byte[] keyBytes = null;
                    try {
                        char[] chars;
                        Throwable failure;
                        try {
                            // Textual case: the session key bytes are fetched and converted to a
                            // char array, which the listener sees wrapped in a CharBuffer.
                            keyBytes = (byte[]) SessionKeys.Key.dispatch(new Object[]{sessionKey, 9}, -83641338, 83641343, 9);
                            int length = keyBytes.length;
                            chars = (char[]) CharCodec.dispatch(new Object[]{keyBytes, 0, length}, -1399972611, 1399972614, 0);
                        } catch (Throwable caught) {
                            failure = caught;
                            chars = null;
                            // chars is still null on this path, so only keyBytes can hold data to
                            // wipe.
                            MemoryWiper.wipe(new Object[]{chars}, 1570732839, -1570732837, (int) System.currentTimeMillis());
                            MemoryWiper.wipe(new Object[]{keyBytes}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            throw failure;
                        }
                        try {
                            // CharBuffer.wrap does not copy, so a reference the listener keeps
                            // past this call points at arrays that are wiped right after it.
                            listener.onTextResult(CharBuffer.wrap(chars), serverRet);
                        } catch (Throwable caught) {
                            failure = caught;
                            MemoryWiper.wipe(new Object[]{chars}, 1570732839, -1570732837, (int) System.currentTimeMillis());
                            MemoryWiper.wipe(new Object[]{keyBytes}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            throw failure;
                        }
                        MemoryWiper.wipe(new Object[]{chars}, 1570732839, -1570732837, (int) System.currentTimeMillis());
                        MemoryWiper.wipe(new Object[]{keyBytes}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    } catch (Throwable caught) {
                        error = caught;
                        lock.unlock();
                        MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                        ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
                        throw error;
                    }
                }
                // Normal completion: unlock, wipe the decrypted bytes, clean up the parsed
                // response, then step the counter.
                lock.unlock();
                MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
                currentState = (stateCounter + 53) % 128;
                return;
            }
            try {
                // Mode mismatch: the response is rejected with InvalidResponseException and goes
                // through the same unlock and cleanup as the other failures.
                wipeTarget = decrypted;
                TextUtils.getOffsetBefore("", 0);
                TextUtils.getOffsetBefore("", 0);
                AudioTrack.getMaxVolume();
                throw new InvalidResponseException();
            } catch (Throwable caught) {
                error = caught;
            }
            lock.unlock();
            MemoryWiper.wipe(new Object[]{wipeTarget}, -1821864722, 1821864723, (int) System.currentTimeMillis());
            ResourceCleaner.dispatch(new Object[]{serverRet}, 729082430, -729082430, (int) System.currentTimeMillis());
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Handles a transaction response.
     *
     * @param response the response from the server
     */
    public final void processResponse(final byte[] response) {
        int sum = currentState + 97;
        stateCounter = sum % 128;
        if (sum % 2 != 0) {
            this.handleResponse(switch_.Mode.TRANSACTION, response);
            throw null;
        }
        // Expects a pending request in transaction mode; a request made for another mode is
        // rejected in handleResponse.
        this.handleResponse(switch_.Mode.TRANSACTION, response);
        currentState = (stateCounter + 37) % 128;
    }

    /**
     * @return indicate the current session state
     */
    public final boolean isActive() {
        int sum = currentState + 45;
        stateCounter = sum % 128;
        if (sum % 2 != 0) {
            this.currentState2.isSessionActive();
            throw null;
        }
        // The answer comes from the current holder's isSessionActive, so it changes when the
        // constructor or validateToken installs a different holder.
        final boolean active = this.currentState2.isSessionActive();
        int next = stateCounter + 117;
        currentState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return active;
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass the
        // compiler. Callers write throw sneakyThrow(...) only so flow analysis sees the method
        // end; the return is never reached.
        throw (T) thrown;
    }

}
