package com.lantatix.mobilemancard.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Base64
import bridge.EnrolledCardResultNotifier
import com.google.gson.JsonObject
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.obmemex.LogoutObmemexResultJs
import com.lantatix.mobilemancard.obmemex.ObmemexLoginJob
import com.lantatix.mobilemancard.ui.scan.QrScanActivity
import com.valvirix.cbps.CbpsSdk
import common.SessionStore
import common.reportError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import obmemex.CardInfoUpdater
import obmemex.generateConsumerQrObmemex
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

/**
 * enrolledCardObmemex: the enrolment (obmemex/ObmemexCardEnrollment.kt) rests on the code's hiding
 * machinery and stays pending, so the page gets that job's failure answer.
 */
suspend fun enrollCard(title: String, pan: String, expireDate: String, cvv2: String, wai: WebAppInterface) {
    val jsonObject = JsonObject()
    jsonObject.addProperty("isSuccess", false)
    jsonObject.addProperty("message", G.context.resources.getString(R.string.kb_3))
    withContext(Dispatchers.Main) {
        EnrolledCardResultNotifier(wai, jsonObject).run()
    }
}

/**
 * The wallet jobs below call members the wallet SDK's stand-in (part 09) does not have, or rest on
 * the code's hiding machinery; until they are in the build each answers the page's script with its
 * job's failure.
 */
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

fun startNfcPayment(obmemexCardJson: String, wai: WebAppInterface) {
}

fun deactivateNfcPayment() {
}

fun chargeCard(wai: WebAppInterface, chargeID: String, userName: String, chargeOnlineAppId: String, cityUrl: String) {
}

fun requestRemainedCredit(wai: WebAppInterface, userName: String, chargeOnlineAppId: String, cityUrl: String) {
}

suspend fun generateConsumerQr(obmemexCardJson: String, wai: WebAppInterface) {
    generateConsumerQrObmemex(wai, obmemexCardJson)
}

suspend fun generateConsumerQrWithAmount(amount: Long, obmemexCardJson: String, wai: WebAppInterface) {
    obmemex.deliverQrObmemexResult(wai, failure(null))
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

fun promptBiometric(wai: WebAppInterface) {
}
