package com.lantatix.mobilemancard.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Base64
import com.google.gson.JsonObject
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.config.User
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import com.lantatix.mobilemancard.obmemex.LogoutObmemexResultJs
import com.lantatix.mobilemancard.obmemex.ObmemexLoginJob
import com.lantatix.mobilemancard.ui.obmemex.ObmemexPaymentResultListener
import com.lantatix.mobilemancard.ui.scan.QrScanActivity
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeCardReaderChargeActivity
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeCardReaderRemainedCreditActivity
import com.valvirix.cbps.CbpsSdk
import com.valvirix.cbps.impl.PaymentServiceImpl2
import common.SessionStore
import common.reportError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import obmemex.CardInfoUpdater
import obmemex.enrollObmemexCard
import obmemex.generateConsumerQrObmemex
import utils.authenticate
import webviewhelper.sendContactsResult
import webviewhelper.sendGalleryResult
import webviewhelper.sendQrScanResult

/**
 * The jobs the web pages start through WebAppInterface (the bridge's calls without a receiver):
 * each runs its job of the wallet or the phone and hands the result to the page's script.
 */

/** The contact picker; the chosen number goes to the page's readContactsResult. */
fun WebAppInterface.openContacts() {
    val launcher = activityLauncher ?: return
    val intent = Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
    launcher.launch(intent) { result ->
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) return@launch
        try {
            activity.contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
                if (it.moveToFirst()) sendContactsResult(webView, it.getString(0).replace(" ", ""))
            }
        } catch (e: Exception) {
            reportError(G.context.getString(R.string.Exception_116), e)
        }
    }
}

/** The gallery picker; the picked image goes to the page's openGalleryImageResult as Base64. */
fun WebAppInterface.openGallery() {
    val launcher = activityLauncher ?: return
    launcher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")) { result ->
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) return@launch
        val encoded = try {
            activity.contentResolver.openInputStream(uri)?.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
        } catch (e: Exception) {
            reportError(G.context.getString(R.string.Exception_543), e)
            null
        }
        sendGalleryResult(webView, encoded)
    }
}

/**
 * The QR scanner, given the page's title and data as its Activity_json; the scanned text goes to the
 * page's openQrScanResult, or an error when the scanner gives none back.
 */
fun WebAppInterface.openQrScanner(json: JsonObject? = null) {
    val launcher = activityLauncher ?: return
    try {
        val bundle = Bundle().apply { putString("Activity_json", json?.toString() ?: "") }
        val intent = Intent(activity, QrScanActivity::class.java).putExtra("Activity_BUNDLE_KEY", bundle)
        launcher.launch(intent) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@launch
            val barcode = result.data?.getStringExtra("Qr_Scan_Activity_Result_Key")
            if (barcode != null) {
                sendQrScanResult(webView, barcode, "")
            } else {
                sendQrScanResult(webView, "", G.context.resources.getString(R.string.error_qrScanResultLauncher_wrong))
            }
        }
    } catch (e: Exception) {
        reportError(G.context.getString(R.string.Exception_610), e)
        sendQrScanResult(webView, "", G.context.resources.getString(R.string.error_gotoQrScan_exception))
    }
}

/** changeDefaultCardObmemex: makes the given stored card the default one. */
suspend fun changeDefaultCard(obmemexCardJson: String, wai: WebAppInterface) {
    CardInfoUpdater(obmemexCardJson, wai)
}

/** enrolledCardObmemex: the card's enrolment with the token service, its answer to the page's enrolledCardObmemexResult. */
suspend fun enrollCard(title: String, pan: String, expireDate: String, cvv2: String, wai: WebAppInterface) {
    enrollObmemexCard(title, pan, expireDate, cvv2, wai)
}

/** A failed job's answer to the page's script, with the message of the given string (none: ""). */
private fun failure(messageId: Int?): JsonObject = JsonObject().apply {
    addProperty("isSuccess", false)
    addProperty("message", if (messageId == null) "" else G.context.resources.getString(messageId))
}

/** initialObmemex: opens the wallet's session and logs in with the page's password, as the add-card screen does. */
suspend fun initializeObmemex(nationalCode: String, password: String, wai: WebAppInterface) {
    try {
        val session = CbpsSdk.createSession()
        if (!session.isLoggedIn) session.login(SessionStore.getInstance().getSecureString("ObmemexPaid"), password)
    } catch (e: Exception) {
        reportError(G.context.getString(R.string.Exception_88), e)
    }
}

suspend fun deleteCard(obmemexCardJson: String, wai: WebAppInterface) = bridge.DeleteCardCoroutine(obmemexCardJson, wai).run()

suspend fun changePassword(password: String, newPassword: String, wai: WebAppInterface) = coroutineScope {
    scripts.ChangePinTask(password, newPassword, wai).invoke(this)
}

/** loginObmemex: the wallet login job, its result to the page's loginObmemexResult. */
suspend fun login(password: String, wai: WebAppInterface) {
    ObmemexLoginJob(password, wai)
}

/** logoutObmemex: ends the wallet's session (as the wallet settings screen's logout does) and tells the page. */
suspend fun obmemexLogout(wai: WebAppInterface) {
    val result = try {
        CbpsSdk.createSession().logout()
        JsonObject().apply {
            addProperty("isSuccess", true)
            addProperty("message", "")
        }
    } catch (e: Exception) {
        reportError(G.context.getString(R.string.Exception_88), e)
        failure(null)
    }
    withContext(Dispatchers.Main) {
        LogoutObmemexResultJs(wai, result)
    }
}

suspend fun deleteApp(wai: WebAppInterface) = coroutineScope { scripts.DeleteAppTask(wai).invoke(this) }

suspend fun requestActivationCode(index: Int, wai: WebAppInterface) = obmemex.ActivationCodeRequester(index, wai)

suspend fun deliverActivationCode(activationCode: String, wai: WebAppInterface) = bridge.DeliverActivationCodeCoroutine(activationCode, wai).run()

/**
 * nfcPaymentObmemex: the card's token becomes the one the HCE service (application/MyHostApduService)
 * pays a terminal with, as the wallet's card list chooses it; the tap's outcome goes to the page's
 * nfcPaymentObmemexResult (isSuccess and the payment's time; false and -1 when the card can't be taken).
 */
fun startNfcPayment(obmemexCardJson: String, wai: WebAppInterface) {
    val report = { success: Boolean, time: Long ->
        val result = JsonObject().apply {
            addProperty("isSuccess", success)
            addProperty("time", time)
        }
        wai.activity.runOnUiThread { wai.webView.evaluateJavascript("window.nfcPaymentObmemexResult?.('$result')", null) }
    }
    try {
        val card = utils.fromJson(ObmemexCardInfo::class.java, obmemexCardJson) as ObmemexCardInfo
        SessionStore.getInstance().setValue("tokenPayment", card.tokenUniqueReference)
        CbpsSdk.getInstance().registerToken(card.tokenUniqueReference, System.currentTimeMillis())
        ObmemexPaymentResultListener.obmemexNFCPaymentResultListener =
            ObmemexPaymentResultListener.ObmemexNFCPaymentResultListener { success, time -> report(success, time) }
    } catch (e: Exception) {
        reportError(G.context.getString(R.string.Exception_96), e)
        report(false, -1L)
    }
}

/** deactivateNfcPaymentObmemex: the HCE service no longer pays with the page's card, and no outcome goes to the page. */
fun deactivateNfcPayment() {
    ObmemexPaymentResultListener.obmemexNFCPaymentResultListener = null
    SessionStore.getInstance().setValue("tokenPayment", "")
}

/** The city's card app and address, kept for the card reader as the citizen-services screen keeps them. */
private fun keepCity(chargeOnlineAppId: String, cityUrl: String) {
    SessionStore.getInstance().setValue("chargeOnlineAppId", chargeOnlineAppId)
    SessionStore.getInstance().setValue("CityUrl", cityUrl)
}

/**
 * chargeManCard: the card reader puts the charge bought under chargeID on the card held to the phone, opened as
 * the charge list (model/ChargeInfoAdapter) opens it: the charge's id and its amount in tomans, from the user's
 * charge list (-1 when the list doesn't hold it).
 */
fun chargeCard(wai: WebAppInterface, chargeID: String, userName: String, chargeOnlineAppId: String, cityUrl: String) {
    keepCity(chargeOnlineAppId, cityUrl)
    // the list's charges from index 3, eight fields each: id, purchase id, amount in rials, ...
    val charges = User.getInstance().getChargeList(userName).drop(3).chunked(8)
    val amount = charges.firstOrNull { it.size == 8 && it[0] == chargeID }?.let { it[2].toInt() / 10 } ?: -1
    wai.activity.startActivity(Intent(wai.activity, MobileChargeCardReaderChargeActivity::class.java)
        .putExtra("AMOUNT", amount).putExtra("UID", chargeID))
}

/** remainedCreditManCard: the card reader reads the credit of the card held to the phone. */
fun requestRemainedCredit(wai: WebAppInterface, userName: String, chargeOnlineAppId: String, cityUrl: String) {
    keepCity(chargeOnlineAppId, cityUrl)
    wai.activity.startActivity(Intent(wai.activity, MobileChargeCardReaderRemainedCreditActivity::class.java))
}

suspend fun generateConsumerQr(obmemexCardJson: String, wai: WebAppInterface) {
    generateConsumerQrObmemex(wai, obmemexCardJson)
}

/** generationConsumerQrObmemex(json, amount): as generateConsumerQrObmemex, the QR carrying the payment's amount. */
suspend fun generateConsumerQrWithAmount(amount: Long, obmemexCardJson: String, wai: WebAppInterface) {
    val qrResult = PaymentServiceImpl2.createQrPayload(obmemexCardJson, amount)
    val resultObject = JsonObject()
    resultObject.addProperty("isSuccess", qrResult.first)
    resultObject.addProperty("qrPayload", qrResult.second)
    obmemex.deliverQrObmemexResult(wai, resultObject)
}

suspend fun qrPayment(obmemexCardJson: String, qrResult: String, wai: WebAppInterface) {
    webclient.cardPaymentRequest(obmemexCardJson, qrResult, wai)
}

suspend fun isCardAvailable(obmemexCardJson: String, wai: WebAppInterface) {
    com.lantatix.mobilemancard.obmemex.ObmemexReplenishKeysJob(obmemexCardJson, wai)
}

suspend fun provisionToken(termsAndConditionsAccepted: Boolean, wai: WebAppInterface) {
    com.lantatix.mobilemancard.coroutines.ProvisionCardCoroutine(termsAndConditionsAccepted, wai).run()
}

/** showBiometricPrompt: the fingerprint prompt (utils/BimehCountDownTimer.kt); each outcome to the page's showBiometricPromptResult. */
fun promptBiometric(wai: WebAppInterface) {
    authenticate(wai.activity) { result ->
        val json = JsonObject().apply {
            addProperty("isSuccess", result.first)
            addProperty("message", result.second)
        }
        // Escape for embedding in a single-quoted JS string literal
        val payload = json.toString().replace("\\", "\\\\").replace("'", "\\'")
        wai.webView.evaluateJavascript("window.showBiometricPromptResult?.('$payload')", null)
    }
}
