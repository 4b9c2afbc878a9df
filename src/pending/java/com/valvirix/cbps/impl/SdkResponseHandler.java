/*
 * Builds an SDK enrollment request on the active HCE session and later saves a profile from the
 * response. The enroll method checks the PIN and fetches the session from SessionStore. It fills
 * the request, runs it through handler.channel with a SecureChannel over the session and this
 * handler, and stores the session-wrapped PIN bytes in payload. onCharsReceived reads payload when
 * it calls saveProfile, so enroll must complete on the same instance first.
 */
package com.valvirix.cbps.impl;

import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.ByteSlice;
import com.e.c.crypto.ByteCodec;
import com.e.c.crypto.EngineDispatcher;
import com.renvatec.core.base.SecureChannel;
import com.valvirix.cbps.InvalidResponseException;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkRequest;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkResponse;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkUpdate;

import commands.CommandCode;

import java.io.Serializable;
import java.nio.CharBuffer;
import java.util.Objects;

public final class SdkResponseHandler extends AbstractHceEnrollment {

    public final HceSessionManager handler;
    /**
     * Set only after the channel call returns normally. It stays null, or keeps its earlier value,
     * if enroll fails.
     */
    public byte[] payload;

    public SdkResponseHandler(HceSessionManager handler) {
        super(handler);
        this.handler = handler;
    }

    /**
     * Shared entry point: the sum of the two selector arguments picks the operation
     * (1 builds the request, 2 checks a PIN, anything else reports readiness).
     */
    public static Serializable dispatch(Object[] args, int first, int second, int hash) {
        // args[0] is cast before the switch, so it must be null or an SdkResponseHandler even for
        // the PIN check. For example, selectors -5 and 6 sum to 1 and build the request from args
        // 1 to 3.
        SdkResponseHandler target = (SdkResponseHandler) args[0];
        switch (first + second) {
            case 1:
                return target.enroll((CharSequence) args[1], (CharSequence) args[2], (CharSequence) args[3]);

            case 2:
                checkPin((CharSequence) args[1]);
                return null;

            default:
                return target.isReady();
        }
    }

    /**
     * Builds the SDK request on the active session; the PIN must be 4 to 16 digits.
     */
    @Override
    public final byte[] initialize(String sessionKey, CharSequence data, CharSequence pin) {
        // The cast assumes the channel result is a byte array; any other Serializable throws
        // ClassCastException.
        return (byte[]) enroll(sessionKey, data, pin);
    }

    private Serializable enroll(CharSequence sessionKey, CharSequence data, CharSequence pin) {
        Objects.requireNonNull(sessionKey);
        Objects.requireNonNull(data);
        // Validating first means a bad PIN fails before any session lookup.
        checkPin(pin);
        Object[] sessionArgs = new Object[1];
        // sessionArgs[0] is assigned inside the last argument expression, so the array is filled
        // before SessionStore.dispatch runs.
        HceSession session = (HceSession) SessionStore.dispatch(sessionArgs, -1976666354, 1976666362,
            System.identityHashCode(sessionArgs[0] = handler.context));
        if (!session.isActive()) {
            // The handler drops to IdleState before the exception, so callers see the reset state.
            handler.state = new IdleState(handler);
            throw new IllegalStateException();
        }
        {
            CbpsSdkRequest request = createRequest(CommandCode.SDK, sessionKey);
            // The request and pinBytes exist before the try, so the finally block can pass both on
            // whether or not execution throws.
            byte[] pinBytes = (byte[]) ByteCodec.dispatch(new Object[] {pin}, 2008405479, -2008405446,
                (int) System.currentTimeMillis());
            Serializable result;
            try {
                {
                    EntryList.dispatch(new Object[] {request.tags, 1770865346, 7L}, 711052233, -711052208,
                        1770865346);
                    EntryList.dispatch(new Object[] {request.tags, 1253280768, data}, -1925167351, 1925167393,
                        1253280768);
                    request.setData((ByteSlice) CodeTable.dispatch(new Object[] {887341562}, 1745517819,
                        -1745517818, 887341562));
                    EntryList.dispatch(new Object[] {request.getData(), 1082867806, pin}, -1925167351,
                        1925167393, 1082867806);
                    result = handler.channel.execute(new SecureChannel(session), request, this);
                    // Reached only after execute returns, so a failed call never overwrites
                    // payload.
                    payload = session.cipher.wrap(pinBytes);
                    HceSession.dispatch(new Object[] {session}, -1345599783, 1345599784,
                        System.identityHashCode(session));
                }
            } finally {
                EngineDispatcher.dispatch(new Object[] {pinBytes}, -1821864722, 1821864723,
                    (int) System.currentTimeMillis());
                EngineDispatcher.dispatch(new Object[] {request}, -2081069510, 2081069513,
                    (int) System.currentTimeMillis());
            }
            return result;
        }
    }

    /**
     * Accepts 4 to 16 ASCII digits inclusive. "123" fails on length, "12a4" fails at index 2, and
     * null throws NullPointerException.
     */
    private static void checkPin(CharSequence pin) {
        Objects.requireNonNull(pin);
        int length = pin.length();
        if (length < 4 || length > 16) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < length; i++) {
            char digit = pin.charAt(i);
            if (digit < '0' || digit > '9') {
                throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public final boolean isReady() {
        // Always true, so the dispatch default case always returns Boolean.TRUE.
        return true;
    }

    @Override
    public final void onCharsReceived(CharBuffer result, CbpsSdkResponse response) {
        AbstractHceEnrollment.checkState(response);
        CbpsSdkUpdate pbocUpdate = null;
        CbpsSdkUpdate limitUpdate = null;
        // Each update is classified by the hash code of its result's name. Unmatched updates are
        // skipped, and if two updates match the same case, the later one wins.
        for (CbpsSdkUpdate update : response.getData()) {
            // both updates are required to save the profile
            switch (update.getResult()
                .name().hashCode()) {
                case 1691488127:
                    pbocUpdate = update;
                    break;

                case 1211037657:
                    limitUpdate = update;
                    break;

                default:
                    break;
            }
        }
        if ((pbocUpdate == null) || (limitUpdate == null)) {
            throw new InvalidResponseException();
        }
        // payload is null here if enroll never finished on this instance.
        saveProfile(result, payload, true, pbocUpdate, limitUpdate);
    }

}
