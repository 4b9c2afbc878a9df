/*
 * Routes each NFC command APDU to one handler in a fixed order: SOS processing first, then an
 * active PaypodSession, then, only when PaypodMode is disabled, either the payment path or
 * inactive handling. An exception from any handler is reported, and the reader gets an empty
 * response. When the link is lost, SOS state is cleared and the session is closed, so the next tap
 * starts fresh.
 */
package com.lantatix.mobilemancard.services

import reporting.ErrorReporter
import logging.ErrorLogger
import com.lantatix.mobilemancard.food.isSosActive
import com.lantatix.mobilemancard.food.processCommand
import com.lantatix.mobilemancard.food.sosCredit
import session.PaypodSession
import mode.PaypodMode
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R

/**
 * Runtime Host APDU entry point for Paypod communications over NFC.
 */
class PaypodHostApduService : HostApduService() {

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray {
        try {
            // SOS is checked first, so while it is active an open session never sees the command.
            if (isSosActive) {
                return processCommand(commandApdu!!)
            } else if (PaypodSession.isActive) {
                return PaypodSession.processApdu(commandApdu!!)
            } else if (!PaypodMode.isEnabled) {
                // The payment path runs only when the boolean preference keyed by sp_15 is set,
                // since it defaults to false when missing.
                if (G.instance.securePreferences.getBoolean(G.context.resources.getString(R.string.sp_15), false)) {
                    return PaypodSession.processPaymentApdu(commandApdu!!)
                }
                PaypodSession.handleInactive(this)
            }
        } catch (e: Exception) {
            ErrorReporter.report(G.Companion, R.string.Exception_82, "getString(...)", e)
        }
        // A null commandApdu fails at the !! assertion and lands in the catch above, so it also
        // gets this empty reply.
        return byteArrayOf()
    }

    override fun onDeactivated(reason: Int) {
        when (reason) {
            // Deselection and other reasons fall through, leaving SOS state and the session open.
            HostApduService.DEACTIVATION_LINK_LOSS -> {
                try {
                    // The inner try lets a failure while clearing SOS state be logged without
                    // skipping the session close below.
                    try {
                        isSosActive = false
                        sosCredit = null
                    } catch (e: Exception) {
                        val dump_477 = G.context.resources.getString(R.string.Exception_477)
                        ErrorLogger.log(dump_477, e)
                    }

                    PaypodSession.close()
                } catch (e: Exception) {
                    ErrorReporter.report(G.Companion, R.string.Exception_83, "getString(...)", e)
                }
            }
        }
    }
}
