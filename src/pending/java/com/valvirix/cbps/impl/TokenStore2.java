/*
 * Keeps payment tokens in an encrypted repository and routes every read and write through a
 * VaultSession taken from the ServiceContext's vault. Provisioning and replenishment payloads
 * arrive as DigitalEnvelope bytes; their data is decrypted with the session cipher and the
 * envelope's IV, then written through a TokenDao inside a Repository transaction that is committed
 * and closed. Outgoing values are encrypted into fresh envelopes the same way. Reads go through
 * withToken, which loads one TokenData, hands it to a TokenFunction and then passes it to
 * ArrayWiper.invoke. The static dispatch method maps integer key triples to amount checks, debits,
 * a batch job over all tokens and accessors, and the flowCounter/flowSlot statics are stepped
 * modulo 128 along many paths.
 */
package com.valvirix.cbps.impl;

import flow.FlowMath;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.e.a.a.dispatch.CalendarTime;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.Dispatcher2;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.ByteCodec;
import com.e.c.crypto.CipherPrimitives;
import com.e.c.crypto.CloseableBuffer;
import com.e.c.crypto.CipherEngine;
import com.core.security.crypto.Wipeable;
import com.e.c.crypto.CipherStreams;
import com.core.security.crypto.NumberDecoder;
import com.e.c.crypto.ArrayWiper;
import com.valvirix.cbps.AmountOutOfBoundsException;
import com.valvirix.cbps.BlockedTokenException;
import com.valvirix.cbps.NoKeysException;
import com.valvirix.cbps.TokenNotFoundException;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;
import com.valvirix.cbps.impl.protocol.common.ProvisioningData;
import com.valvirix.cbps.impl.protocol.hce.CardScheme;
import com.valvirix.cbps.impl.protocol.hce.CbpsSuk;
import com.valvirix.cbps.impl.protocol.hce.ReplenishmentData;
import com.valvirix.cbps.impl.repo.TokenData;
import com.valvirix.cbps.impl.repo.TspProperties;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Each instance holds only its ServiceContext. The counters and defaultInstance are static, so
 * every instance and every static helper shares them. All token data lives in the repository and
 * vault reached through that context.
 */
public final class TokenStore2 {
    // Control-flow counters that are stepped throughout the class.
    public static int flowCounter = 1;
    /**
     * Comparator passed to Collections.sort in replenish. After sorting, the last element of the
     * key list supplies the counter written into the card scheme, so changing this order changes
     * which counter is recorded.
     */
    public static final Functions.Selector defaultInstance;
    public static int flowSlot;
    /**
     * Source of everything external: getStorage returns its vault, dispatch returns its database
     * for opening transactions, prepareTransaction reads its hooks, and the constructor reads the
     * root TSP properties from its database.
     */
    public final ServiceContext storage;

    static {
        // Static fields are set in source order, so flowCounter is already 1 here. The sum below
        // is 1 + 41 = 42, flowSlot becomes 42 % 128 = 42, and since 42 is even the block ends
        // normally.
        initialize();
        defaultInstance = new Functions.Selector(4);
        int i = flowCounter
                + 41;
        flowSlot = i
                % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
     * Copies stored key bytes into the vault. Bytes read from the TSP properties element are
     * handed to the session's storeKey together with the session's key material, under the id
     * -920721146; rekey later passes that same id to loadKey.
     */
    public TokenStore2(ServiceContext storage) {
        this.storage = storage;
        Object[] os = new Object[2];
        // The root properties are read from the database directly, not through a transaction, so
        // the constructor opens and commits nothing.
        TspProperties properties = storage.database.getRoot()
                .getTspProperties();
        int i = TspProperties.flowSlot;
        // (i & 0x65) + (i | 0x65) equals i + 0x65, so this is (flowSlot + 101) % 128. A flowSlot
        // of 42 gives 143 % 128 = 15.
        TspProperties.flowCounter = ((i
                & 0x65) + (i | 0x65)) % 128;
        Integer integer = 2082420384;
        os[0] = properties.element;
        os[1] = integer;
        byte[] bs = (byte[]) CalendarTime.invoke(os,
                1045590603, -1045590575, 2082420384);
        int i1 = TspProperties.flowCounter;
        int i2 = i1 & 0x75;
        // With i2 = i1 & 0x75, the first term equals i1 ^ 0x75, and adding twice the AND gives
        // back a plain sum. So i3 is i1 + 117 before the modulo; for example, 15 gives 132, and
        // 132 % 128 = 4.
        int i3 = ((i1 | 0x75) & ~i2) + (i2 << 1);
        TspProperties.flowSlot = i3
                % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        // A null result means no stored key bytes. The vault is then left as it is and no
        // exception is raised.
        if (bs != null) {
            Object[] os1 = new Object[1];
            VaultSession session = (VaultSession) KeyVault.invoke(os1,
                    -1976666354, 1976666362,
                    System.identityHashCode(os1[0] = storage.vault));
            // getClass on the session acts only as a null check: a null session fails here with
            // NullPointerException before storeKey runs.
            session.getClass();
            VaultSession.flowSlot = (VaultSession.flowCounter
                    + 83) % 128;
            session.storeKey(-920721146,
                    bs,
                    session.keyMaterial);
            int i4 = VaultSession.flowCounter
                    + 73;
            VaultSession.flowSlot = i4
                    % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
            // Same VaultSession.invoke call that encryptAndStore and rekey make right after
            // committing a wrapped key; here it follows storeKey.
            VaultSession.invoke(new Object[]{session},
                    -1345599783, 1345599784,
                    System.identityHashCode(session));
        }
    }

    /**
     * Reads an integer from the token's card scheme, encodes it as a ByteSlice and returns it
     * encrypted into a DigitalEnvelope by encrypt. tokenStore.getClass() makes a null store fail
     * before any work is done.
     */
    public static byte[] encryptSchemeId(TokenStore2 tokenStore,
            TokenData data) {
        tokenStore.getClass();
        int i = flowSlot
                + 75;
        flowCounter = i
                % 128;
        if (i % 2 == 0) {
            data.cardScheme();
            throw null;
        }
        CardScheme scheme = data.cardScheme();
        int i1;
        // A token without a card scheme is encoded as the value 0 instead of failing. Only a
        // present scheme is asked for its integer.
        if (scheme == null) {
            flowCounter = (flowSlot
                    + 23) % 128;
            i1 = 0;
        } else {
            int i2 = CardScheme.flowSlot;
            // The bit expression reduces to i2 + 11: (i2 ^ 0xb | i2 & 0xb) is i2 | 0xb, and twice
            // the OR minus the XOR is the sum.
            CardScheme.flowCounter = (((i2
                    ^ 0xb | i2 & 0xb) << 1) - (~i2 & 0xb | i2 & ~0xb)) % 128;
            Object[] os = new Object[3];
            Integer integer = 2123565203;
            Integer integer1 = 0;
            os[0] = scheme.element;
            os[1] = integer;
            os[2] = integer1;
            // The CalendarTime.invoke result is unboxed to an int, then widened to long for
            // ByteCodec below.
            i1 = ((Integer) CalendarTime.invoke(os,
                    1124669014, -1124668994, 2123565203)).intValue();
            int i3 = CardScheme.flowCounter;
            int i4 = i3 & ~0x47 | ~i3 & 0x47;
            int i5 = -(-((i3 & 0x47) << 1));
            // i4 is i3 ^ 0x47 and i5 is twice i3 & 0x47, so i6 = i3 + 71. An i3 of 60 gives 131,
            // and 131 % 128 = 3.
            int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
            CardScheme.flowSlot = i6
                    % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
        }
        // ByteCodec.invoke turns the long into a ByteSlice, and the slice's bytes field is what
        // gets encrypted.
        ByteSlice slice = (ByteSlice) ByteCodec.invoke(new Object[]{(long) i1},
                -403638090, 403638104, (int) System.currentTimeMillis());
        // The finally block passes the slice to ArrayWiper.invoke whether encrypt returns or
        // throws.
        try {
            TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Color.red(0);
            return tokenStore.encrypt(slice.bytes);
        } finally {
            ArrayWiper.invoke(new Object[]{slice},
                    -2081069510, 2081069513, (int) System.currentTimeMillis());
        }
    }

    /**
     * Returns a string read from the token's provisioning data, or null when there is none. The
     * caller's TokenData goes through ArrayWiper.invoke on each of the three exits, including the
     * exception path.
     */
    public static String readProvisioningId(TokenData data) {
        String s;
        l1: {
            try {
                ProvisioningData data1 = data.provisioningData();
                // Missing provisioning data leaves the labelled block and falls through to the
                // null return below.
                if (data1 == null) {
                    break l1;
                }
                int i = ProvisioningData.flowCounter;
                int i1 = i ^ 0x5d;
                int i2 = (i & 0x5d) << 1;
                // With i1 = i ^ 0x5d and i2 twice i & 0x5d, the expression is i1 + i2, which is i
                // + 93.
                ProvisioningData.flowSlot = (((i1
                        | i2) << 1) - (i2 ^ i1)) % 128;
                Object[] os = new Object[2];
                Integer integer = 1124222114;
                os[0] = data1.element;
                os[1] = integer;
                s = (String) CalendarTime.invoke(os,
                        -113510719, 113510737, 1124222114);
                int i3 = ProvisioningData.flowCounter;
                ProvisioningData.flowSlot = FlowMath.Ops.apply(i3
                        ^ 0x14, (i3 & 0x14) << 1, 1, 128);
            } catch (Throwable e) {
                ArrayWiper.invoke(new Object[]{data},
                        -2081069510, 2081069513, (int) System.currentTimeMillis());
                // The original exception is rethrown after the wipe call, so callers see the
                // lookup failure itself.
                throw e;
            }
            flowCounter = (flowSlot
                    + 51) % 128;
            ArrayWiper.invoke(new Object[]{data},
                    -2081069510, 2081069513, (int) System.currentTimeMillis());
            return s;
        }
        flowCounter = (flowSlot
                + 25) % 128;
        s = null;
        ArrayWiper.invoke(new Object[]{data},
                -2081069510, 2081069513, (int) System.currentTimeMillis());
        return s;
    }

    /**
     * Copies the card scheme's amount into a fresh LongValue; the 0 given to the constructor is
     * replaced at once. Unlike readProvisioningId, this does not pass data to ArrayWiper.
     */
    public static LongValue readAmount(TokenData data) {
        long l = data.getCardScheme()
                .getAmount();
        LongValue value = new LongValue(0);
        value.value = l;
        int i = flowCounter
                + 45;
        flowSlot = i
                % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Empty. The static block calls it before defaultInstance is created, so it runs once at class
     * load.
     */
    public static void initialize() {}

    // Runs the operation selected by the three integer keys.
    public static Object dispatch(Object[] os,
            int i, int i1, int i2) {
        // Arguments arrive in os in the order each case reads them, so a wrong type or order fails
        // with ClassCastException inside the case. Every Throwable, including checked ones from
        // the helpers, leaves through rethrow$ unchanged, which is why the method declares none.
        try {
            int i3 = ~i;
            int i4 = ~i2;
            int i5 = ~i1;
            int i6 = i | i4;
            Object o = null;
            // The three keys are combined bitwise into one case number. Callers pass fixed key
            // triples, and a result that matches no case lands in default.
            switch ((~i6 | (~(i1 | i3) | ~(i2 | i5))) * 904 + ((~(i6 | i1) | ~(i3 | i5 | i2)) * 904
                    + ((~(i3 | i2) | ~(i4 | i1)) * -1808 + (i1 * -903 + i * 905)))) {
                case 1:
                    {
                        // Runs an AmountUpdate for amount os[2] on token id os[1] via withToken,
                        // so withToken's session check, lookup and wipe all apply. Returns the
                        // job's Integer result.
                        TokenStore2 tokenStore = (TokenStore2) os[0];
                        String s = (String) os[1];
                        long longValue = ((Number) os[2]).longValue();
                        flowSlot = (flowCounter
                                + 73) % 128;
                        int intValue = ((Integer) tokenStore.withToken(s,
                                new AmountUpdate(longValue)))
                                .intValue();
                        flowCounter = (flowSlot
                                + 117) % 128;
                        o = intValue;
                        break;
                    }
                case 2:
                    {
                        // Runs a job on every stored token that stays valid for the next five seconds
                        // and saves the tokens the job reports as changed.
                        Object[] os1 = new Object[1];
                        Object[] os2 = new Object[1];
                        TokenStore2 tokenStore = (TokenStore2) os[0];
                        // The session comes from the store's vault. Every method here that needs a
                        // session passes this same KeyVault.invoke key triple.
                        VaultSession session = (VaultSession) KeyVault.invoke(os2,
                                -1976666354, 1976666362,
                                System.identityHashCode(os2[0] = tokenStore.getStorage()));
                        os1[0] = session;
                        l2: {
                            // When this Boolean check on the session is false, no transaction is
                            // opened and the case returns null without touching any token.
                            if ((Boolean) KeyVault.invoke(os1,
                                    -1980704284, 1980704290,
                                    System.identityHashCode(session))) {
                                com.core.security.crypto.KeyMaterial keyMaterial;
                                // Key material is taken only when this second check passes;
                                // otherwise every JobCallback in the batch is built with null.
                                if ((Boolean) KeyVault.invoke(new Object[]{session},
                                        1106734474, -1106734471,
                                        System.identityHashCode(session))) {
                                    flowCounter = (flowSlot
                                            + 29) % 128;
                                    keyMaterial = session.keyMaterial;
                                } else {
                                    keyMaterial = null;
                                }
                                if (keyMaterial
                                        == null) {
                                    android.os.Process.getThreadPriority(0);
                                    Color.alpha(0);
                                }
                                ViewConfiguration.getWindowTouchSlop();
                                com.core.security.crypto.KeyAlias keyAlias = session.keyAlias;
                                // The dispatch result is cast to Repository.Database and a
                                // transaction is opened on it. Every load and save below shares
                                // this one transaction.
                                Repository.Transaction transaction = ((Repository.Database) dispatch(new Object[]{tokenStore},
                                        -83705900, 83705908,
                                        System.identityHashCode(tokenStore)))
                                        .edit();
                                Throwable e;
                                l3: {
                                    CloseableBuffer buffer;
                                    Throwable e1;
                                    l4: {
                                        long l;
                                        TokenDao dao;
                                        Iterator iterator;
                                        try {
                                            // Objects loaded in the loop are registered with this
                                            // buffer through CloseableBuffer.invoke, so one close
                                            // covers the whole batch. The buffer is closed before
                                            // the transaction on both the success and the failure
                                            // path.
                                            buffer = new CloseableBuffer();
                                            try {
                                                // Deadline used both for the expiry filter and by
                                                // the job. Example: at 1,000,000 ms the deadline is
                                                // 1,005,000; a token expiring at 1,003,000 is
                                                // skipped, and one expiring at 1,010,000 is
                                                // processed.
                                                l = System.currentTimeMillis() + 5000L;
                                                dao = new TokenDao(transaction);
                                                // Lists stored token ids as ByteSlice values. Each
                                                // one is then loaded with the flag 0 and the
                                                // session's key alias.
                                                iterator = ((List) TokenDao.invoke(new Object[]{dao},
                                                        -1473883012, 1473883023,
                                                        System.identityHashCode(dao)))
                                                        .iterator();
                                            } catch (Throwable e2) {
                                                e1 = e2;
                                                break l4;
                                            }
                                        } catch (Throwable e2) {
                                            e = e2;
                                            break l3;
                                        }
                                        // The outer loop only re-enters the inner iteration after
                                        // a save or after both job results are non-positive. The
                                        // iterator is shared, so each id is visited once.
                                        while (true) {
                                            l6: {
                                                TokenData data;
                                                ByteSlice selected;
                                                l7: {
                                                    int intValue;
                                                    l8: {
                                                        try {
                                                            try {
                                                                // A token skipped by the expiry test continues this
                                                                // inner loop directly. A decision on job results
                                                                // leaves it through l8 or l7.
                                                                while (iterator.hasNext()) {
                                                                    Object[] os3 = new Object[1];
                                                                    Object[] os4 = new Object[2];
                                                                    Object[] os5 = new Object[1];
                                                                    Object[] os6 = new Object[2];
                                                                    os6[0] = buffer;
                                                                    Object[] os7 = new Object[4];
                                                                    os7[0] = dao;
                                                                    // The candidate id is kept in selected so the save
                                                                    // can write the token back under the same id.
                                                                    ByteSlice candidate = (ByteSlice) iterator.next();
                                                                    os7[1] = candidate;
                                                                    os7[2] = 0;
                                                                    os7[3] = keyAlias;
                                                                    os6[1] = (TokenData) TokenDao.invoke(os7,
                                                                            134451636, -134451626, 0);
                                                                    data = (TokenData) (Wipeable) CloseableBuffer.invoke(os6,
                                                                            -327507863, 327507864,
                                                                            System.identityHashCode(buffer));
                                                                    os5[0] = data.getProvisioningData();
                                                                    os4[0] = buffer;
                                                                    // Expiry is derived from the token's provisioning
                                                                    // data, first as an ElementList registered in the
                                                                    // buffer. It is then reduced to a Long that is
                                                                    // compared against the deadline.
                                                                    os4[1] = (ElementList) ExpiryCalculator.invoke(os5,
                                                                            1918956572, -1918956572,
                                                                            (int) System.currentTimeMillis());
                                                                    os3[0] = (ElementList) (Wipeable) CloseableBuffer.invoke(os4,
                                                                            -327507863, 327507864,
                                                                            System.identityHashCode(buffer));
                                                                    // The test is strict: a token whose expiry equals
                                                                    // the deadline exactly is still processed.
                                                                    if (l > ((Long) ExpiryCalculator.invoke(os3,
                                                                            76337174, -76337170,
                                                                            (int) System.currentTimeMillis()))
                                                                            .longValue()) {
                                                                        Color.alpha(0);
                                                                        ViewConfiguration.getWindowTouchSlop();
                                                                        TextUtils.indexOf("", "");
                                                                        continue;
                                                                    }
                                                                    Object[] os8 = new Object[1];
                                                                    Object[] os9 = new Object[2];
                                                                    TokenJob job = new TokenJob(selected = candidate,
                                                                            data,
                                                                            new JobCallback(0,
                                                                            keyMaterial));
                                                                    os9[0] = job;
                                                                    os9[1] = l;
                                                                    os8[0] = job;
                                                                    // The first TokenJob.invoke receives the deadline
                                                                    // and the second does not. Both results are read
                                                                    // before either is tested.
                                                                    int intValue1 = ((Integer) TokenJob.invoke(os9,
                                                                            -222298407, 222298407,
                                                                            System.identityHashCode(job)))
                                                                            .intValue();
                                                                    intValue = ((Integer) TokenJob.invoke(os8,
                                                                            -1074441989, 1074441993,
                                                                            System.identityHashCode(job)))
                                                                            .intValue();
                                                                    // A positive first result saves the token at once;
                                                                    // otherwise the second result decides. A token is
                                                                    // left unsaved only when both results are zero or
                                                                    // negative.
                                                                    if (intValue1 <= 0) {
                                                                        break l8;
                                                                    }
                                                                    break l7;
                                                                }
                                                                // Commit happens once, after the last token. A
                                                                // failure anywhere in the loop exits without
                                                                // reaching it, so no save from this batch is
                                                                // committed.
                                                                transaction.commit();
                                                                SystemClock.currentThreadTimeMillis();
                                                                ViewConfiguration.getEdgeSlop();
                                                            } catch (Throwable e3) {
                                                                e1 = e3;
                                                                break;
                                                            }
                                                            buffer.close();
                                                            break l6;
                                                        } catch (Throwable e3) {
                                                            e = e3;
                                                            break l3;
                                                        }
                                                    }
                                                    // Reached when the first result is not positive; a
                                                    // positive second result falls through to the save,
                                                    // anything else moves to the next id.
                                                    flowCounter = (flowSlot
                                                            + 33) % 128;
                                                    try {
                                                        if (intValue <= 0) {
                                                            continue;
                                                        }
                                                    } catch (Throwable e3) {
                                                        e = e3;
                                                        break l3;
                                                    }
                                                }
                                                try {
                                                    try {
                                                        ViewConfiguration.getMaximumDrawingCacheSize();
                                                        View.MeasureSpec.getSize(0);
                                                        android.os.Process.getElapsedCpuTime();
                                                        View.resolveSizeAndState(0, 0, 0);
                                                        View.resolveSize(0, 0);
                                                        TextUtils.indexOf("", "", 0, 0);
                                                        ExpandableListView.getPackedPositionGroup(0L);
                                                        SystemClock.elapsedRealtime();
                                                        ViewConfiguration.getJumpTapTimeout();
                                                        ViewConfiguration.getTouchSlop();
                                                        // Saves the modified TokenData under its original
                                                        // id. provision, replenish and updateToken use the
                                                        // same TokenDao.invoke key triple for their writes.
                                                        TokenDao.invoke(new Object[]{dao,
                                                                selected, data,
                                                                keyAlias},
                                                                1333365383, -1333365380,
                                                                System.identityHashCode(dao));
                                                    } catch (Throwable e3) {
                                                        e1 = e3;
                                                        break;
                                                    }
                                                } catch (Throwable e3) {
                                                    e = e3;
                                                    break l3;
                                                }
                                                flowCounter = (flowSlot
                                                        + 85) % 128;
                                                continue;
                                            }
                                            // On success the buffer is already closed, so only the
                                            // transaction is left to close here.
                                            transaction.close();
                                            break l2;
                                        }
                                    }
                                    // Failure path: the buffer is closed with any close error
                                    // added as suppressed, then the transaction is closed the same
                                    // way, and the first error is rethrown.
                                    try {
                                        try {
                                            buffer.close();
                                        } catch (Throwable e2) {
                                            e1.addSuppressed(e2);
                                        }
                                        throw e1;
                                    } catch (Throwable e2) {
                                        e = e2;
                                    }
                                }
                                if (transaction
                                        != null) {
                                    try {
                                        transaction.close();
                                    } catch (Throwable e1) {
                                        e.addSuppressed(e1);
                                    }
                                }
                                throw e;
                            }
                            AndroidCharacter.getMirror('0');
                        }
                        o = null;
                        break;
                    }
                case 3:
                    {
                        // Wraps store and amount in an AmountDebit and hands it to updateToken,
                        // which loads, changes and saves the token in its own transaction. o stays
                        // null, so the case returns null.
                        TokenStore2 tokenStore = (TokenStore2) os[0];
                        String s = (String) os[1];
                        long longValue = ((Number) os[2]).longValue();
                        flowSlot = (flowCounter
                                + 121) % 128;
                        AmountDebit debit = new AmountDebit(tokenStore,
                                longValue);
                        tokenStore.getClass();
                        int i7 = flowSlot
                                + 45;
                        flowCounter = i7
                                % 128;
                        int i8 = i7 % 2;
                        tokenStore.updateToken(s,
                                debit);
                        int i9 = flowCounter
                                + 31;
                        flowSlot = i9
                                % 128;
                        if (i9 % 2 != 0) {
                            throw null;
                        }
                        break;
                    }
                case 4:
                    {
                        // Unlike case 2, a failed session check here throws SecurityException
                        // through checkAccess before any transaction is opened.
                        Object[] os1 = new Object[1];
                        Object[] os2 = new Object[1];
                        TokenStore2 tokenStore = (TokenStore2) os[0];
                        String s = (String) os[1];
                        long longValue = ((Number) os[2]).longValue();
                        KeyVault vault = (KeyVault) (os2[0] = tokenStore.getStorage());
                        os1[0] = tokenStore;
                        VaultSession session = (VaultSession) KeyVault.invoke(os2,
                                -1976666354, 1976666362,
                                System.identityHashCode(vault));
                        checkAccess(session);
                        Repository.Transaction transaction = ((Repository.Database) dispatch(os1,
                                -83705900, 83705908,
                                System.identityHashCode(tokenStore)))
                                .edit();
                        try {
                            TokenDao dao = new TokenDao(transaction);
                            com.core.security.crypto.KeyAlias keyAlias = session.keyAlias;
                            // Writes the amount for token id s through TokenDao.invoke with the
                            // key alias, then commits. The transaction is closed afterwards on
                            // success, or before the rethrow on failure with close errors
                            // suppressed.
                            TokenDao.invoke(new Object[]{dao,
                                    s, longValue,
                                    keyAlias},
                                    453684412, -453684412,
                                    System.identityHashCode(dao));
                            transaction.commit();
                        } catch (Throwable e) {
                            if (transaction
                                    != null) {
                                try {
                                    transaction.close();
                                } catch (Throwable e1) {
                                    e.addSuppressed(e1);
                                }
                            }
                            throw e;
                        }
                        flowCounter = (flowSlot
                                + 123) % 128;
                        transaction.close();
                        flowCounter = (flowSlot
                                + 7) % 128;
                        break;
                    }
                case 5:
                    {
                        // Checks a new amount against a limit that dispatch computes from the
                        // token's provisioning data; provision uses the same key triple to seed a
                        // new card scheme's amount. With a limit of 3000, an amount of 3500 throws
                        // AmountOutOfBoundsException and 3000 is accepted, since the test is
                        // strict.
                        TokenStore2 tokenStore = (TokenStore2) os[0];
                        long longValue = ((Number) os[1]).longValue();
                        Object[] os1 = new Object[1];
                        TokenData data = (TokenData) os[2];
                        flowCounter = (flowSlot
                                + 37) % 128;
                        os1[0] = data.getProvisioningData();
                        if (longValue
                                > ((Long) dispatch(os1,
                                110988322, -110988316, (int) System.currentTimeMillis())).longValue()) {
                            throw new AmountOutOfBoundsException();
                        }
                        // Only the loaded TokenData changes here; persisting it is left to the
                        // caller.
                        data.getCardScheme()
                                .setAmount(longValue);
                        flowSlot = (flowCounter
                                + 15) % 128;
                        break;
                    }
                case 6:
                    {
                        // Returns the smaller of the per-transaction and cumulative limits as a
                        // boxed long; limits of 5000 and 3000 give 3000.
                        ProvisioningData data = (ProvisioningData) os[0];
                        int i7 = flowSlot
                                + 53;
                        flowCounter = i7
                                % 128;
                        long min;
                        if (i7 % 2 == 0) {
                            min = Math.min(data.getTransactionLimit(),
                                    data.getCumulativeLimit());
                            int i8 = 47 / 0;
                        } else {
                            min = Math.min(data.getTransactionLimit(),
                                    data.getCumulativeLimit());
                        }
                        o = min;
                        break;
                    }
                case 7:
                    {
                        // Returns the session's keyMaterial field as the result, with no check on
                        // the session.
                        VaultSession session = (VaultSession) os[0];
                        int i7 = flowCounter;
                        flowSlot = (i7
                                + 73) % 128;
                        o = session.keyMaterial;
                        int i8 = i7 + 45;
                        flowSlot = i8
                                % 128;
                        if (i8 % 2 != 0) {
                            int i9 = 76 / 0;
                        }
                        break;
                    }
                case 8:
                    {
                        // Returns the context's database. Callers cast it to Repository.Database
                        // and call edit() to open a transaction.
                        TokenStore2 tokenStore = (TokenStore2) os[0];
                        int i7 = flowSlot;
                        flowCounter = (i7
                                + 27) % 128;
                        ServiceContext context = tokenStore.storage;
                        int i8 = i7 + 119;
                        flowCounter = i8
                                % 128;
                        if (i8 % 2 == 0) {
                            int i9 = 89 / 0;
                        }
                        o = context.database;
                        break;
                    }
                default:
                    {
                        // Reads a long from the token through TokenProperty(1) under withToken,
                        // then unwraps the LongValue through LongValue.unwrap on a one-element
                        // array. readString uses TokenProperty(2) the same way to get a String.
                        TokenStore2 tokenStore = (TokenStore2) os[0];
                        String s = (String) os[1];
                        int i7 = flowSlot
                                + 57;
                        flowCounter = i7
                                % 128;
                        if (i7 % 2 == 0) {
                            Object[] os1 = new Object[1];
                            System.identityHashCode(os1[0] = (LongValue) tokenStore.withToken(s,
                                    new TokenProperty(1)));
                            LongValue.unwrap(os1);
                            throw null;
                        }
                        Object[] os1 = new Object[1];
                        System.identityHashCode(os1[0] = (LongValue) tokenStore.withToken(s,
                                new TokenProperty(1)));
                        long longValue = LongValue.unwrap(os1)
                                .longValue();
                        int i8 = flowCounter
                                + 119;
                        flowSlot = i8
                                % 128;
                        if (i8 % 2 != 0) {
                            throw null;
                        }
                        o = longValue;
                        break;
                    }
            }
            return o;
        } catch (Throwable undeclared$) {
            // rethrow$ never returns normally; writing throw in front only lets the compiler see
            // that the path ends.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws SecurityException when the Boolean session check that withToken, replenish and case 2
     * also use returns false. Callers run it before opening a transaction.
     */
    public static void checkAccess(VaultSession session) {
        flowSlot = (flowCounter
                + 99) % 128;
        if (!(Boolean) KeyVault.invoke(new Object[]{session},
                -1980704284, 1980704290,
                System.identityHashCode(session))) {
            throw new com.valvirix.cbps.SecurityException();
        }
        int i = flowCounter
                + 97;
        flowSlot = i
                % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
     * Returns the vault from the ServiceContext. Every session in this class comes from passing
     * this vault to KeyVault.invoke.
     */
    public final KeyVault getStorage() {
        int i = flowCounter;
        flowSlot = (i
                + 31) % 128;
        KeyVault vault = storage.vault;
        flowSlot = (i
                + 115) % 128;
        return vault;
    }

    /**
     * Decrypts a replenishment payload for token s and stores it with the token. The envelope data
     * is decrypted with the session cipher and the envelope IV, parsed into sorted key entries,
     * and the last entry's counter is copied into the card scheme. A TokenJob then runs with a
     * callback before the token is saved and committed.
     */
    public final void replenish(String s,
            byte[] bs) {
        try {
            DigitalEnvelope envelope = new DigitalEnvelope((CalendarTime) ByteCodec.invoke(new Object[]{bs},
                    639232817, -639232793, (int) System.currentTimeMillis()));
            CloseableBuffer buffer = new CloseableBuffer();
            Throwable e;
            l1: {
                byte[] bs1;
                byte[] bs2;
                VaultSession session;
                boolean z;
                try {
                    // Data and IV pass through the buffer, which is closed on every exit, success
                    // or failure.
                    bs1 = (byte[]) CloseableBuffer.invoke(new Object[]{buffer,
                            envelope.getData()},
                            1074955465, -1074955463, System.identityHashCode(buffer));
                    bs2 = (byte[]) CloseableBuffer.invoke(new Object[]{buffer,
                            envelope.getIv()},
                            1074955465, -1074955463, System.identityHashCode(buffer));
                    Object[] os = new Object[1];
                    Object[] os1 = new Object[1];
                    session = (VaultSession) KeyVault.invoke(os1,
                            -1976666354, 1976666362,
                            System.identityHashCode(os1[0] = getStorage()));
                    os[0] = session;
                    // Called only for its effect, and before isInitialized is read. provision,
                    // encrypt, rekey, updateToken and encryptAndStore make the same call right
                    // after fetching a session.
                    KeyVault.invoke(os,
                            311054395, -311054395,
                            System.identityHashCode(session));
                    z = session.isInitialized();
                } catch (Throwable e1) {
                    e = e1;
                    break l1;
                }
                com.core.security.crypto.KeyAlias keyAlias = session.keyAlias;
                l2: {
                    // A session that is not initialized, or that fails the Boolean check, ends in
                    // SecurityException after the buffer is closed. Nothing is written in either
                    // case.
                    if (z) {
                        flowCounter = (flowSlot
                                + 113) % 128;
                        Repository.Transaction transaction;
                        try {
                            if (!(Boolean) KeyVault.invoke(new Object[]{session},
                                    -1980704284, 1980704290,
                                    System.identityHashCode(session))) {
                                break l2;
                            }
                            transaction = ((Repository.Database) dispatch(new Object[]{this},
                                    -83705900, 83705908, System.identityHashCode(this))).edit();
                            try {
                                TokenDao dao = new TokenDao(transaction);
                                // This lookup passes the flag 1, as prepareTransaction does, while
                                // withToken, updateToken, provision and case 2 pass 0.
                                TokenData data = (TokenData) (Wipeable) CloseableBuffer.invoke(new Object[]{buffer,
                                        (TokenData) TokenDao.invoke(new Object[]{dao,
                                        s, 1,
                                        keyAlias},
                                        134451636, -134451626, 1)}, -327507863, 327507864,
                                        System.identityHashCode(buffer));
                                if (data == null) {
                                    throw new TokenNotFoundException();
                                }
                                Object[] os = new Object[1];
                                // The envelope's IV is set on the session cipher before
                                // decrypting. The plaintext also goes through the buffer before
                                // ByteCodec.invoke parses it into a Dispatcher2.
                                Dispatcher2 parsed = (Dispatcher2) ByteCodec.invoke(new Object[]{(byte[]) CloseableBuffer.invoke(new Object[]{buffer,
                                        session.cipher.withIv(bs2)
                                        .decrypt(bs1)},
                                        1074955465, -1074955463, System.identityHashCode(buffer))}, -680815522,
                                        680815527, (int) System.currentTimeMillis());
                                os[0] = parsed;
                                ExpandableListView.getPackedPositionChild(0L);
                                ReplenishmentData data1 = new ReplenishmentData();
                                data1.setSuks(new EntryList(parsed));
                                com.core.encoding.tlv.model.ElementArray suks = data1.getSuks();
                                // An empty parsed list skips the sort and leaves the card scheme's
                                // counter as it was. The empty replenishment data is still saved.
                                if (((Integer) Dispatcher2.invoke(os,
                                        -12238436, 12238441, System.identityHashCode(parsed))).intValue() > 0) {
                                    Collections.sort(suks,
                                            defaultInstance);
                                    Object[] os1 = new Object[3];
                                    Object[] os2 = new Object[1];
                                    // After sorting, the last entry's counter is decoded to a
                                    // number and narrowed to int, then widened again to Long for
                                    // storage in the scheme element.
                                    int i = (int) NumberDecoder.decode((ByteSlice) com.core.encoding.tlv.model.ElementEncoder.invoke(os2,
                                            -213662060, 213662063,
                                            System.identityHashCode(os2[0] = ((CbpsSuk) suks.get(suks.size()
                                            - 1))
                                            .getCounter())));
                                    CardScheme scheme = data.getCardScheme();
                                    int i1 = CardScheme.flowSlot;
                                    // Reduces to CardScheme.flowCounter = (flowSlot + 61) % 128:
                                    // this line is i1 + 62, and ~i2 + 2 * i2 is i2 - 1.
                                    int i2 = ((i1 | 0x3e) << 1) - (i1 ^ 0x3e);
                                    CardScheme.flowCounter = (~i2
                                            + (i2 << 1)) % 128;
                                    Integer integer = 2123565203;
                                    Long l1 = (long) i;
                                    os1[0] = scheme.element;
                                    os1[1] = integer;
                                    os1[2] = l1;
                                    com.core.encoding.tlv.model.ElementEncoder encoded = (com.core.encoding.tlv.model.ElementEncoder) CalendarTime.invoke(os1,
                                            711052233, -711052208, 2123565203);
                                    int i3 = CardScheme.flowCounter;
                                    int i4 = i3 | 0x41;
                                    int i5 = i4 << 1;
                                    // i6 is the negated XOR of i3 and 0x41 and i5 twice their OR,
                                    // so the sum below is i3 + 65.
                                    int i6 = -(~(i3 & 0x41) & i4);
                                    CardScheme.flowSlot = ((i5
                                            & i6) + (i6 | i5)) % 128;
                                }
                                // The new replenishment data replaces whatever the token held
                                // before it is handed to the job.
                                data.setReplenishmentData(data1);
                                // Runs a TokenJob built from the token, and a JobCallback built
                                // from the value 1 and the session. Its Integer result is only
                                // dereferenced and then discarded.
                                Object[] os1 = new Object[1];
                                ((Integer) TokenJob.invoke(os1,
                                        631307712, -631307709,
                                        System.identityHashCode(os1[0] = new TokenJob(s,
                                        data,
                                        new JobCallback(1,
                                        session)))))
                                        .getClass();
                                ViewConfiguration.getKeyRepeatDelay();
                                ExpandableListView.getPackedPositionGroup(0L);
                                KeyEvent.keyCodeFromString("");
                                // Saves the updated token under s, then commits. On failure the
                                // transaction is closed with any close error suppressed before the
                                // rethrow.
                                TokenDao.invoke(new Object[]{dao,
                                        s, data,
                                        keyAlias},
                                        1333365383, -1333365380,
                                        System.identityHashCode(dao));
                                transaction.commit();
                            } catch (Throwable e1) {
                                if (transaction
                                        != null) {
                                    try {
                                        transaction.close();
                                    } catch (Throwable e2) {
                                        e1.addSuppressed(e2);
                                    }
                                }
                                throw e1;
                            }
                        } catch (Throwable e1) {
                            e = e1;
                            break l1;
                        }
                        int i = flowSlot
                                + 103;
                        flowCounter = i
                                % 128;
                        int i1 = i % 2;
                        try {
                            if (i1 == 0) {
                                transaction.close();
                                throw null;
                            }
                            transaction.close();
                        } catch (Throwable e1) {
                            e = e1;
                            break l1;
                        }
                        // On the success path the buffer is closed only after the transaction.
                        buffer.close();
                        return;
                    }
                }
                try {
                    // Reached when the session is not initialized or fails its check.
                    throw new com.valvirix.cbps.SecurityException();
                } catch (Throwable e1) {
                    e = e1;
                }
            }
            try {
                buffer.close();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds a TokenSession for paying with token s. Checks run in order: session access, token
     * present, replenishment data present, key list non-empty, selected key not expired, card
     * scheme present, scheme not blocked. Each failure throws after the transaction is closed and
     * the last touched object is passed to ArrayWiper.invoke.
     */
    public final TokenSession prepareTransaction(String s) {
        try {
            Object[] os = new Object[1];
            VaultSession session = (VaultSession) KeyVault.invoke(os,
                    -1976666354, 1976666362,
                    System.identityHashCode(os[0] = getStorage()));
            checkAccess(session);
            Repository.Database database = (Repository.Database) dispatch(new Object[]{this},
                    -83705900, 83705908, System.identityHashCode(this));
            // o tracks the most recent object fetched, and the failure exit hands it to
            // ArrayWiper.invoke. It is still null if the token lookup itself fails, and holds data
            // for any later failure.
            Object o = null;
            Exception e;
            l1: {
                Repository.Transaction transaction;
                Throwable e1;
                l2: {
                    TokenData data;
                    l3: {
                        l4: {
                            com.core.encoding.tlv.model.ElementSequence suks;
                            try {
                                transaction = database.edit();
                                try {
                                    TokenDao dao = new TokenDao(transaction);
                                    com.core.security.crypto.KeyAlias keyAlias = session.keyAlias;
                                    data = (TokenData) TokenDao.invoke(new Object[]{dao,
                                            s, 1,
                                            keyAlias},
                                            134451636, -134451626, 1);
                                    if (data == null) {
                                        throw new TokenNotFoundException();
                                    }
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l2;
                                }
                                try {
                                    ReplenishmentData data1 = data.getReplenishmentData();
                                    o = data1;
                                    // Missing replenishment data throws NoKeysException; an empty
                                    // key list jumps to the same exception further down.
                                    if (o == null) {
                                        throw new NoKeysException();
                                    }
                                    suks = data1.getSuks();
                                    o = suks;
                                    if (suks.isEmpty()) {
                                        break l4;
                                    }
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l3;
                                }
                            } catch (Exception e2) {
                                e = e2;
                                break l1;
                            }
                            int i = TokenStore2.flowSlot
                                    + 17;
                            flowCounter = i
                                    % 128;
                            int i1 = i % 2;
                            TokenSession tokenSession;
                            try {
                                try {
                                    Object[] os1;
                                    if (i1 == 0) {
                                        os1 = new Object[]{(CbpsSuk) suks.get(1)};
                                        o = os1;
                                        // The key's expiry, read through ExpiryCalculator.invoke,
                                        // must not be earlier than now; an expired key also ends
                                        // in NoKeysException. The test is strict, so a key
                                        // expiring exactly now still passes.
                                        if (((Long) ExpiryCalculator.invoke(os1,
                                                1032796244, -1032796242, (int) System.currentTimeMillis())).longValue()
                                                < System.currentTimeMillis()) {
                                            break l4;
                                        }
                                    } else {
                                        os1 = new Object[]{(CbpsSuk) suks.get(0)};
                                        o = os1;
                                        if (((Long) ExpiryCalculator.invoke(os1,
                                                1032796244, -1032796242, (int) System.currentTimeMillis())).longValue()
                                                < System.currentTimeMillis()) {
                                            break l4;
                                        }
                                    }
                                    CardScheme scheme = data.cardScheme();
                                    o = scheme;
                                    Gravity.getAbsoluteGravity(0, 0);
                                    ViewConfiguration.getTapTimeout();
                                    View.getDefaultSize(0, 0);
                                    // A missing card scheme raises IllegalStateException rather
                                    // than NoKeysException.
                                    if (o == null) {
                                        throw new IllegalStateException();
                                    }
                                    int i2 = CardScheme.flowSlot;
                                    // (i2 & 0x6b) + (i2 | 0x6b) is i2 + 107.
                                    int i3 = (i2 & 0x6b) + (i2 | 0x6b);
                                    CardScheme.flowCounter = i3
                                            % 128;
                                    boolean z = i3 % 2 == 0
                                            ? scheme.isBlocked(true)
                                            : scheme.isBlocked(false);
                                    int i4 = CardScheme.flowCounter;
                                    // ((i4 | 0x65) << 1) - (i4 ^ 0x65) is i4 + 101.
                                    CardScheme.flowSlot = (((i4
                                            | 0x65) << 1) - (i4 ^ 0x65)) % 128;
                                    // A blocked scheme throws BlockedTokenException before any
                                    // reader, job or session object is built.
                                    if (z) {
                                        throw new BlockedTokenException();
                                    }
                                    // The same TokenReader serves as the job's function. The
                                    // TransactionContext receives the job twice, along with the
                                    // database, token id, token data and session.
                                    TokenReader reader = new TokenReader(this);
                                    o = reader;
                                    TokenJob job;
                                    TokenJob job1 = job = new TokenJob(s,
                                            data,
                                            reader);
                                    TransactionContext context = new TransactionContext(job,
                                            database,
                                            job1,
                                            s, data,
                                            session);
                                    CipherEngine engine = session.getCipherEngine();
                                    Environment.Hooks hooks = storage.getHooks();
                                    // The TokenSession keeps the store, hooks, token data, context
                                    // and cipher engine. On success the data is not passed to
                                    // ArrayWiper.
                                    tokenSession = new TokenSession();
                                    o = tokenSession;
                                    tokenSession.owner = this;
                                    tokenSession.hooks = hooks;
                                    tokenSession.tokenData = data;
                                    tokenSession.context = context;
                                    tokenSession.engine = engine;
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l3;
                                }
                            } catch (Exception e2) {
                                e = e2;
                                break l1;
                            }
                            TokenStore2.flowSlot = (flowCounter
                                    + 119) % 128;
                            try {
                                // Only the transaction is closed before returning; the context
                                // holds the database, not this transaction.
                                transaction.close();
                                return tokenSession;
                            } catch (Exception e2) {
                                e = e2;
                                o = data;
                                // If closing fails, data is passed to ArrayWiper.invoke before the
                                // close error is rethrown.
                                ArrayWiper.invoke(new Object[]{o},
                                        -2081069510, 2081069513, (int) System.currentTimeMillis());
                                throw e;
                            }
                        }
                        try {
                            try {
                                ViewConfiguration.getKeyRepeatDelay();
                                // Shared exit for an empty key list and an expired key.
                                throw new NoKeysException();
                            } catch (Throwable e2) {
                                e1 = e2;
                            }
                        } catch (Exception e2) {
                            e = e2;
                            break l1;
                        }
                    }
                    try {
                        o = data;
                    } catch (Exception e2) {
                        e = e2;
                        break l1;
                    }
                }
                // Closes the transaction when it was opened, adding a close failure as suppressed
                // to the original error, which is then rethrown.
                l5: {
                    try {
                        if (transaction
                                == null) {
                            break l5;
                        }
                        try {
                            transaction.close();
                        } catch (Throwable e2) {
                            e1.addSuppressed(e2);
                            break l5;
                        }
                    } catch (Exception e2) {
                        e = e2;
                        break l1;
                    }
                    TokenStore2.flowSlot = (flowCounter
                            + 19) % 128;
                }
                try {
                    throw e1;
                } catch (Exception e2) {
                    e = e2;
                }
            }
            ArrayWiper.invoke(new Object[]{o},
                    -2081069510, 2081069513, (int) System.currentTimeMillis());
            throw e;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Decrypts provisioning data for token s and writes a new TokenData holding it and a card
     * scheme. When z is false the scheme is new; when z is true it is copied from the token
     * already stored under s.
     */
    public final void provision(String s,
            boolean z, byte[] bs) {
        try {
            DigitalEnvelope envelope = new DigitalEnvelope((CalendarTime) ByteCodec.invoke(new Object[]{bs},
                    639232817, -639232793, (int) System.currentTimeMillis()));
            CloseableBuffer buffer = new CloseableBuffer();
            Throwable e;
            l1: {
                Repository.Transaction transaction;
                Throwable e1;
                l2: {
                    VaultSession session;
                    TokenDao dao;
                    ProvisioningData data;
                    try {
                        byte[] bs1 = (byte[]) CloseableBuffer.invoke(new Object[]{buffer,
                                envelope.getData()},
                                1074955465, -1074955463, System.identityHashCode(buffer));
                        byte[] bs2 = (byte[]) CloseableBuffer.invoke(new Object[]{buffer,
                                envelope.getIv()},
                                1074955465, -1074955463, System.identityHashCode(buffer));
                        Object[] os = new Object[1];
                        Object[] os1 = new Object[1];
                        session = (VaultSession) KeyVault.invoke(os1,
                                -1976666354, 1976666362,
                                System.identityHashCode(os1[0] = getStorage()));
                        os[0] = session;
                        KeyVault.invoke(os,
                                311054395, -311054395,
                                System.identityHashCode(session));
                        // An uninitialized session throws IllegalStateException before any
                        // transaction is opened, unlike replenish, which throws SecurityException.
                        if (!session.isInitialized()) {
                            throw new IllegalStateException();
                        }
                        transaction = ((Repository.Database) dispatch(new Object[]{this},
                                -83705900, 83705908, System.identityHashCode(this))).edit();
                        try {
                            dao = new TokenDao(transaction);
                            // Decryption uses the envelope IV set on the session cipher; the
                            // plaintext passes through the buffer before being parsed into
                            // ProvisioningData.
                            data = new ProvisioningData((CalendarTime) ByteCodec.invoke(new Object[]{(byte[]) CloseableBuffer.invoke(new Object[]{buffer,
                                    session.cipher.withIv(bs2)
                                    .decrypt(bs1)},
                                    1074955465, -1074955463, System.identityHashCode(buffer))}, 639232817, -639232793,
                                    (int) System.currentTimeMillis()));
                        } catch (Throwable e2) {
                            e1 = e2;
                            break l2;
                        }
                    } catch (Throwable e2) {
                        e = e2;
                        break l1;
                    }
                    com.core.security.crypto.KeyAlias keyAlias = session.keyAlias;
                    CardScheme scheme;
                    if (!z) {
                        try {
                            scheme = (CardScheme) (Wipeable) CloseableBuffer.invoke(new Object[]{buffer,
                                    new CardScheme()}, -327507863, 327507864, System.identityHashCode(buffer));
                            // A fresh scheme starts with the amount that dispatch derives from the
                            // new provisioning data, a usage count of 0 and a last-updated time of
                            // 0.
                            scheme.setAmount(((Long) dispatch(new Object[]{data},
                                    110988322, -110988316, (int) System.currentTimeMillis())).longValue());
                            scheme.setUsageCount(0);
                            scheme.setLastUpdated(0L);
                        } catch (Throwable e2) {
                            e1 = e2;
                            break l2;
                        }
                    } else {
                        flowSlot = (flowCounter
                                + 35) % 128;
                        try {
                            // The existing token is loaded with flag 0 and only its card scheme is
                            // kept, so its amount and counters carry over while its provisioning
                            // data is replaced.
                            scheme = (CardScheme) (Wipeable) CloseableBuffer.invoke(new Object[]{buffer,
                                    ((TokenData) TokenDao.invoke(new Object[]{dao,
                                    s, 0,
                                    keyAlias},
                                    134451636, -134451626, 0))
                                    .getCardScheme()},
                                    -327507863, 327507864, System.identityHashCode(buffer));
                        } catch (Throwable e2) {
                            e1 = e2;
                            break l2;
                        }
                        flowSlot = (flowCounter
                                + 31) % 128;
                    }
                    try {
                        KeyEvent.getModifierMetaStateMask();
                        AudioTrack.getMinVolume();
                        ExpandableListView.getPackedPositionGroup(0L);
                        Object[] os = new Object[4];
                        os[0] = dao;
                        os[1] = s;
                        // The TokenData is new, so nothing else from the old token, replenishment
                        // data included, is carried over.
                        TokenData data1 = (TokenData) (Wipeable) CloseableBuffer.invoke(new Object[]{buffer,
                                new TokenData()}, -327507863, 327507864, System.identityHashCode(buffer));
                        os[2] = data1;
                        os[3] = keyAlias;
                        data1.setProvisioningData(data);
                        data1.setCardScheme(scheme);
                        // Saves under s with the write key triple shared by replenish, updateToken
                        // and case 2.
                        TokenDao.invoke(os,
                                1333365383, -1333365380,
                                System.identityHashCode(dao));
                        // Commit comes only after the save. Any failure closes the transaction,
                        // then the buffer, with close errors suppressed.
                        transaction.commit();
                    } catch (Throwable e2) {
                        e1 = e2;
                        break l2;
                    }
                    try {
                        transaction.close();
                    } catch (Throwable e2) {
                        e = e2;
                        break l1;
                    }
                    buffer.close();
                    return;
                }
                try {
                    if (transaction
                            != null) {
                        try {
                            transaction.close();
                        } catch (Throwable e2) {
                            e1.addSuppressed(e2);
                        }
                    }
                    throw e1;
                } catch (Throwable e2) {
                    e = e2;
                }
            }
            try {
                buffer.close();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the bytes a TokenReader produces for token s under withToken, including withToken's
     * session check and wipe.
     */
    public final byte[] exportToken(String s) {
        int i = flowSlot
                + 113;
        flowCounter = i
                % 128;
        if (i % 2 == 0) {
            byte[] bs = (byte[]) withToken(s,
                    new TokenReader(this));
            throw null;
        }
        return (byte[]) withToken(s,
                new TokenReader(this));
    }

    /**
     * Encrypts bs with the session cipher under a new IV and returns the encoded DigitalEnvelope
     * holding ciphertext and IV. replenish and provision read such envelopes back through getData
     * and getIv.
     */
    public final byte[] encrypt(byte[] bs) {
        Object[] os = new Object[2];
        Object[] os1 = new Object[1];
        Object[] os2 = new Object[1];
        VaultSession session = (VaultSession) KeyVault.invoke(os2,
                -1976666354, 1976666362,
                System.identityHashCode(os2[0] = getStorage()));
        os1[0] = session;
        KeyVault.invoke(os1,
                311054395, -311054395,
                System.identityHashCode(session));
        // A null input fails here, after the session fetch but before any IV is made.
        Objects.requireNonNull(bs);
        os[0] = session.getCipherEngine();
        // The CipherEngine.invoke result, requested with the value 16, becomes the IV stored
        // beside the ciphertext; rekey makes its IV the same way.
        os[1] = 16;
        byte[] bs1 = (byte[]) CipherEngine.invoke(os,
                882920478, -882920478, 16);
        byte[] bs2 = session.cipher.withIv(bs1)
                .encrypt(bs);
        Object[] os3 = new Object[1];
        DigitalEnvelope envelope = new DigitalEnvelope();
        envelope.setData(bs2);
        envelope.setIv(bs1);
        byte[] bs3 = (byte[]) com.core.encoding.tlv.model.ElementEncoder.invoke(os3,
                1067361433, -1067361427,
                System.identityHashCode(os3[0] = envelope.toElement()));
        flowSlot = (flowCounter
                + 13) % 128;
        return bs3;
    }

    /**
     * Takes bs as input for the cipher stream and bs1 as data to re-encrypt. The key stored under
     * id -920721146 is wrapped with the session key material into bs4, and a byte array from the
     * session is saved as the new wrapped key. Returns an envelope holding bs1 encrypted under a
     * fresh IV, with bs4 written into the envelope element.
     */
    public final byte[] rekey(byte[] bs,
            byte[] bs1) {
        try {
            flowCounter = (flowSlot
                    + 11) % 128;
            Object[] os = new Object[3];
            Object[] os1 = new Object[1];
            Object[] os2 = new Object[2];
            Object[] os3 = new Object[1];
            Object[] os4 = new Object[1];
            VaultSession session = (VaultSession) KeyVault.invoke(os4,
                    -1976666354, 1976666362,
                    System.identityHashCode(os4[0] = getStorage()));
            os3[0] = session;
            KeyVault.invoke(os3,
                    311054395, -311054395,
                    System.identityHashCode(session));
            Objects.requireNonNull(bs1);
            os2[0] = session.getCipherEngine();
            os2[1] = 16;
            os1[0] = session;
            byte[] bs2 = (byte[]) CipherEngine.invoke(os2,
                    882920478, -882920478, 16);
            // This byte array is what gets committed as the wrapped key further down.
            byte[] bs3 = (byte[]) VaultSession.invoke(os1,
                    898189272, -898189268,
                    System.identityHashCode(session));
            CipherEngine engine = session.getCipherEngine();
            os[0] = 1283;
            os[1] = bs;
            os[2] = engine;
            // Stream built from bs and the cipher engine. It is closed whether wrapKey succeeds or
            // fails, with a close error added as suppressed on failure.
            CipherStreams stream = (CipherStreams) com.core.security.crypto.StreamFactory.invoke(os,
                    1685587136, -1685587129, 1283);
            byte[] bs4;
            try {
                // Loads the key the constructor stored under the same id.
                byte[] bs5 = session.loadKey(-920721146);
                bs4 = session.wrapKey(new CipherPrimitives.KeySpec(session.keyMaterial,
                        bs5), new CipherPrimitives.DefaultParams(),
                        new CipherPrimitives.StreamSource(stream,
                        CipherPrimitives.defaultMode));
            } catch (Throwable e) {
                if (stream
                        != null) {
                    try {
                        stream.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            if (stream
                    != null) {
                VaultSession.flowSlot = (VaultSession.flowCounter
                        + 23) % 128;
                stream.close();
            }
            VaultSession.flowCounter = (VaultSession.flowSlot
                    + 65) % 128;
            // bs1 is encrypted only after the wrapped key is ready. The database is updated before
            // the envelope is built, so a commit failure returns no envelope.
            byte[] bs5 = session.cipher.withIv(bs2)
                    .encrypt(bs1);
            Repository.Transaction transaction = ((Repository.Database) dispatch(new Object[]{this},
                    -83705900, 83705908, System.identityHashCode(this))).edit();
            try {
                transaction.getRoot()
                        .getTspProperties()
                        .setWrappedKey(bs3);
                transaction.commit();
                // Same post-commit session call as encryptAndStore and the constructor.
                VaultSession.invoke(new Object[]{session},
                        -1345599783, 1345599784,
                        System.identityHashCode(session));
            } catch (Throwable e) {
                if (transaction
                        != null) {
                    try {
                        transaction.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            transaction.close();
            DigitalEnvelope envelope = new DigitalEnvelope();
            int i = DigitalEnvelope.flowCounter;
            int i1 = i & 0x4b;
            // i1 + (i ^ 0x4b | i1) equals (i & 0x4b) + (i | 0x4b), which is i + 75; a flowCounter
            // of 10 gives flowSlot 85.
            int i2 = i1 + (i ^ 0x4b | i1);
            DigitalEnvelope.flowSlot = i2
                    % 128;
            int i3 = i2 % 2;
            // bs4 goes into the envelope element through CalendarTime.invoke; setData and setIv
            // below add the ciphertext and the IV.
            CalendarTime element = envelope.element;
            if (i3 != 0) {
                com.core.encoding.tlv.model.ElementEncoder encoded = (com.core.encoding.tlv.model.ElementEncoder) CalendarTime.invoke(new Object[]{element,
                        -1688289974, bs4}, -2010918906, 2010918933, -1688289974);
                int i4 = 57 / 0;
            } else {
                com.core.encoding.tlv.model.ElementEncoder encoded = (com.core.encoding.tlv.model.ElementEncoder) CalendarTime.invoke(new Object[]{element,
                        -1688289974, bs4}, -2010918906, 2010918933, -1688289974);
            }
            int i4 = DigitalEnvelope.flowSlot;
            int i5 = i4 & 0x37;
            int i6 = i5 + (i4 ^ 0x37 | i5);
            DigitalEnvelope.flowCounter = i6
                    % 128;
            if (i6 % 2 == 0) {
                throw null;
            }
            envelope.setData(bs5);
            envelope.setIv(bs2);
            Object[] os5 = new Object[1];
            byte[] bs6 = (byte[]) com.core.encoding.tlv.model.ElementEncoder.invoke(os5,
                    1067361433, -1067361427,
                    System.identityHashCode(os5[0] = envelope.toElement()));
            flowCounter = (flowSlot
                    + 125) % 128;
            return bs6;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs a TokenDao.invoke on the whole DAO and a CalendarTime.invoke on the TSP key element in
     * one transaction, then commits once.
     */
    public final void clear() {
        try {
            Repository.Transaction transaction = ((Repository.Database) dispatch(new Object[]{this},
                    -83705900, 83705908, System.identityHashCode(this))).edit();
            try {
                TokenDao dao = new TokenDao(transaction);
                // No session is fetched and no access check is made before this call.
                TokenDao.invoke(new Object[]{dao},
                        2073731879, -2073731875,
                        System.identityHashCode(dao));
                CalendarTime element = transaction.getRoot()
                        .getTspProperties()
                        .getKeyElement();
                CalendarTime.invoke(new Object[]{element},
                        1280391626, -1280391619, System.identityHashCode(element));
                transaction.commit();
            } catch (Throwable e) {
                if (transaction
                        != null) {
                    try {
                        transaction.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            flowCounter = (flowSlot
                    + 75) % 128;
            transaction.close();
            int i = flowCounter
                    + 65;
            flowSlot = i
                    % 128;
            if (i % 2 != 0) {
                throw null;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Loads token s and hands the debit's store, its amount and the token to dispatch. It then
     * saves the token under the same id and commits. The token data, or on failure the last object
     * touched, is passed to ArrayWiper.invoke.
     */
    public final void updateToken(String s,
            AmountDebit debit) {
        try {
            int i = flowSlot
                    + 89;
            flowCounter = i
                    % 128;
            int i1 = i % 2;
            Object o = null;
            if (i1 == 0) {
                Objects.requireNonNull(s);
                Object[] os = new Object[1];
                VaultSession session = (VaultSession) KeyVault.invoke(os,
                        -1976666354, 1976666362,
                        System.identityHashCode(os[0] = getStorage()));
                throw null;
            }
            // A null id fails before the session is fetched.
            Objects.requireNonNull(s);
            Object[] os = new Object[1];
            Object[] os1 = new Object[1];
            VaultSession session = (VaultSession) KeyVault.invoke(os1,
                    -1976666354, 1976666362,
                    System.identityHashCode(os1[0] = getStorage()));
            os[0] = session;
            KeyVault.invoke(os,
                    311054395, -311054395,
                    System.identityHashCode(session));
            Repository.Transaction transaction;
            TokenData data;
            Throwable e;
            l1: {
                try {
                    transaction = ((Repository.Database) dispatch(new Object[]{this},
                            -83705900, 83705908, System.identityHashCode(this))).edit();
                    Throwable e1;
                    l2: {
                        TokenDao dao;
                        try {
                            dao = new TokenDao(transaction);
                            com.core.security.crypto.KeyAlias keyAlias = session.keyAlias;
                            // Lookup with flag 0 and the session's key alias, inside this
                            // transaction.
                            data = (TokenData) TokenDao.invoke(new Object[]{dao,
                                    s, 0,
                                    keyAlias},
                                    134451636, -134451626, 0);
                        } catch (Throwable e2) {
                            e1 = e2;
                            break l2;
                        }
                        try {
                            if (data == null) {
                                throw new TokenNotFoundException();
                            }
                            Object[] os2 = new Object[3];
                            o = (TokenStore2) debit.store;
                            os2[0] = o;
                            o.getClass();
                            os2[1] = debit.amount;
                            os2[2] = data;
                            // The dispatch result is discarded; whatever it changes in data is
                            // what the save below writes.
                            dispatch(os2,
                                    980186092, -980186087, System.identityHashCode(o));
                            TokenDao.invoke(new Object[]{dao,
                                    s, data,
                                    session.keyAlias},
                                    1333365383, -1333365380,
                                    System.identityHashCode(dao));
                            transaction.commit();
                            break l1;
                        } catch (Throwable e2) {
                            e1 = e2;
                            o = data;
                        }
                    }
                    if (transaction
                            != null) {
                        try {
                            transaction.close();
                        } catch (Throwable e2) {
                            e1.addSuppressed(e2);
                        }
                    }
                    throw e1;
                } catch (Throwable e1) {
                    // o is null when the failure comes before the token is loaded, and holds data
                    // otherwise.
                    e = e1;
                    ArrayWiper.invoke(new Object[]{o},
                            -2081069510, 2081069513, (int) System.currentTimeMillis());
                    throw e;
                }
            }
            flowSlot = (flowCounter
                    + 81) % 128;
            try {
                transaction.close();
            } catch (Throwable e1) {
                e = e1;
                o = data;
                ArrayWiper.invoke(new Object[]{o},
                        -2081069510, 2081069513, (int) System.currentTimeMillis());
                throw e;
            }
            // On success the token data is passed to ArrayWiper.invoke after the transaction
            // closes.
            ArrayWiper.invoke(new Object[]{data},
                    -2081069510, 2081069513, (int) System.currentTimeMillis());
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs function on token s, read from the database without a transaction, so nothing is
     * committed. The function's result is returned after the token has been passed to
     * ArrayWiper.invoke.
     */
    public final Object withToken(String s,
            TokenFunction function) {
        flowCounter = (TokenStore2.flowSlot
                + 9) % 128;
        Object[] os = new Object[1];
        Object[] os1 = new Object[1];
        VaultSession session = (VaultSession) KeyVault.invoke(os1,
                -1976666354, 1976666362,
                System.identityHashCode(os1[0] = getStorage()));
        os[0] = session;
        // A failed session check reports TokenNotFoundException, not SecurityException.
        if (!(Boolean) KeyVault.invoke(os,
                -1980704284, 1980704290,
                System.identityHashCode(session))) {
            throw new TokenNotFoundException();
        }
        TokenData data = null;
        Object o;
        try {
            Repository.Database database = (Repository.Database) dispatch(new Object[]{this},
                    -83705900, 83705908, System.identityHashCode(this));
            TokenDao dao = new TokenDao(database);
            com.core.security.crypto.KeyAlias keyAlias = session.keyAlias;
            data = (TokenData) TokenDao.invoke(new Object[]{dao,
                    s, 0,
                    keyAlias},
                    134451636, -134451626, 0);
            // A missing token also throws TokenNotFoundException. data stays null, so the finally
            // block passes null to ArrayWiper.invoke.
            if (data == null) {
                throw new TokenNotFoundException();
            }
            // function sees data only until the finally block runs.
            o = function.apply(data);
        } finally {
            ArrayWiper.invoke(new Object[]{data},
                    -2081069510, 2081069513, (int) System.currentTimeMillis());
        }
        int i = flowCounter
                + 3;
        TokenStore2.flowSlot = i
                % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return o;
    }

    /**
     * Returns the String that TokenProperty(2) reads from token s through withToken.
     */
    public final String readString(String s) {
        int i = flowSlot
                + 25;
        flowCounter = i
                % 128;
        String s1;
        if (i % 2 == 0) {
            s1 = (String) withToken(s,
                    new TokenProperty(2));
            int i1 = 10 / 0;
        } else {
            s1 = (String) withToken(s,
                    new TokenProperty(2));
        }
        int i1 = flowSlot
                + 33;
        flowCounter = i1
                % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return s1;
    }

    /**
     * Seals bs with the session and commits it as the TSP wrapped key, then makes the same
     * post-commit session call as rekey. An uninitialized session throws IllegalStateException
     * before any transaction is opened.
     */
    public final void encryptAndStore(byte[] bs) {
        Object[] os = new Object[1];
        Object[] os1 = new Object[1];
        VaultSession session = (VaultSession) KeyVault.invoke(os1,
                -1976666354, 1976666362,
                System.identityHashCode(os1[0] = getStorage()));
        os[0] = session;
        KeyVault.invoke(os,
                311054395, -311054395,
                System.identityHashCode(session));
        if (!session.isInitialized()) {
            throw new IllegalStateException();
        }
        Repository.Transaction transaction = ((Repository.Database) dispatch(new Object[]{this},
                -83705900, 83705908, System.identityHashCode(this))).edit();
        try {
            // Sealing happens inside the transaction's try block, so a seal failure closes the
            // transaction without committing.
            byte[] bs1 = session.seal(bs);
            transaction.getRoot()
                    .getTspProperties()
                    .setWrappedKey(bs1);
            transaction.commit();
            VaultSession.invoke(new Object[]{session},
                    -1345599783, 1345599784,
                    System.identityHashCode(session));
        } catch (Throwable e) {
            if (transaction
                    != null) {
                try {
                    transaction.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
            }
            throw e;
        }
        flowSlot = (flowCounter
                + 61) % 128;
        transaction.close();
        int i = flowSlot
                + 113;
        flowCounter = i
                % 128;
        if (i % 2 == 0) {
            int i1 = 40 / 0;
        }
    }

    /**
     * Throws thrown unchanged. The unchecked cast to T lets checked exceptions pass without a
     * throws clause, and the RuntimeException return type lets callers write throw rethrow$(e) so
     * the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
