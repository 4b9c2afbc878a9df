/*
 * Answers NFC command APDUs for a host-emulated card. While ProfileApi.isNfcActivityActive is set,
 * every command goes to ProfileApi. Otherwise each command gets a new CBPS client from CbpsSdk, a
 * PaymentApduSession is built on the first such command and kept until link loss, and the command
 * is processed only when checkSession returns nonzero. After each processed command, the session
 * mode and the parsed response status combine into a result for the Obmemex listener.
 */
package com.lantatix.mobilemancard.application;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.obmemex.ObmemexPaymentResultListener;
import com.valvirix.cbps.CbpsSdk;

import apdu.ApduStatusParser;
import apdu.PaymentApduSession;

import com.valvirix.cbps.impl.PaymentServiceImpl2;

import java.util.Arrays;

import profile.ProfileApi;

import logging.ApduLogger;

import unnamed.StringHelper;

/**
 * Card-emulation service that routes each command APDU either to the profile handler or to the
 * token payment session, and reports the payment result to the Obmemex listener.
 */
public class MyHostApduService extends HostApduService {
    /**
     * Keeps the CBPS client from the command that created it; later commands use their fresh
     * client only for checkSession.
     */
    public PaymentApduSession apduSession;
    public SessionStore keyResolver = SessionStore.DEFAULT;

    @Override
    public final void onDeactivated(int reason) {
        // Only link loss resets state, so for any other deactivation reason the payment session
        // and the ProfileApi flag carry over to the next selection.
        if (reason == DEACTIVATION_LINK_LOSS) {
            // Client removed tag
            ProfileApi.isNfcActivityActive = false;
            ProfileApi.pendingResponse = null;
            if (apduSession != null) {
                // Closing and clearing it makes the next tap build a new PaymentApduSession.
                apduSession.close();
                apduSession = null;
            }
        }
    }

    @Override
    public final byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        try {
            Arrays.toString(commandApdu);
            ApduLogger.log(commandApdu);
            if (ProfileApi.isNfcActivityActive) {
                return ProfileApi.processApdu(commandApdu);
            }

            keyResolver.resolve("tokenPayment");
            PaymentServiceImpl2 cbpsClient = CbpsSdk.createSession();
            if (apduSession == null) {
                apduSession = new PaymentApduSession(cbpsClient, keyResolver.resolve("tokenPayment"));
            }
            int session = cbpsClient.checkSession(keyResolver.resolve("tokenPayment"), System.currentTimeMillis());
            // Zero fails the session check; a null return sends no immediate response to the
            // reader.
            if (session == 0) {
                return null;
            }
            byte[] response = apduSession.process(commandApdu);
            Arrays.toString(response);
            ApduLogger.log(response);
            // Report the payment result once both the session mode and the response status are known
            int sessionMode = apduSession.getSessionMode();
            int apduStatus = ApduStatusParser.parseStatus(response);
            // Example: mode 1 with status 1 reports success; mode 2 with status 1, or mode 1 with
            // status 2, reports failure; either value being 0 reports nothing.
            if (sessionMode != 0 && apduStatus != 0) {
                boolean success = sessionMode == 1 && apduStatus == 1;
                long time = apduSession.getTimeMillis();
                ObmemexPaymentResultListener.ObmemexNFCPaymentResultListener listener = ObmemexPaymentResultListener.obmemexNFCPaymentResultListener;
                if (listener != null) {
                    listener.obmemexNFCPaymentResult(success, time);
                }
            }
            return response;
        }
        catch (Exception e) {
            e.printStackTrace();
            // After any exception a message is shown and the method falls through to return null.
            StringHelper.showMessage(App.getAppContext(), R.string.MyHostApduService_processCommandApdu_Exception, "getAppContext().resources.getString(id)");
        }
        return null;
    }

}
