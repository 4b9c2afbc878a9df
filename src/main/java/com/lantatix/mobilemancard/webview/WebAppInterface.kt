/*
 * Exposes native Android features to JavaScript running in a WebView, with each
 * @JavascriptInterface method callable from page script. The WebView calls these methods on a
 * background thread of its own. Methods that touch the WebView or start UI flows post their work
 * with runOnUiThread. The Obmemex card operations start a new IO coroutine on every call. NFC
 * payment and card-charge calls run on one shared cached thread pool. Session values such as
 * tokens, user name and fingerprint flags go into the secure preferences reached through G. Most
 * failures are caught and passed to ExceptionLogger with a per-method string resource, so the page
 * gets a default result such as false, "" or "[]" instead of an exception.
 */
package com.lantatix.mobilemancard.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.nfc.NfcManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.helper.smsReceiver2
import com.lantatix.mobilemancard.model.ObmemexNfcTransactionInfo
import com.lantatix.mobilemancard.model.WebViewData
import com.lantatix.mobilemancard.ui.bimeh.exist.ExistActivity
import com.lantatix.mobilemancard.utility.security.SecurePreferences
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import core.AppState
import ir.dorravo.analytics.MetrixAnalytics
import ir.dorravo.analytics.messaging.UserGender
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.regex.Pattern
import obmemex.ObmemexHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.ActivityLauncher
import logging.ExceptionLogger
import org.json.JSONObject
import support.BiometricSupport
import support.NfcStatus
import support.WebViewEvents
import support.checkNfcDefaultService
import support.openNfcPaymentSettings
import support.openNfcSettings
import support.smsReceiver
import support.startListening
import support.unregisterSmsReceiver
import utils.drawableToBase64
import utils.fromJson
import utils.shareBitmap
import utils.toJsonString as toJson

/**
 * The class is open, so subclasses can add bridge methods. activityLauncher is nullable, and
 * readSMS does nothing when it is null, because smsReceiver2 is built with it. webViewData
 * supplies is401webView, which setAccessToken checks, and deeplinkCode, which getDeepLinkCode
 * returns.
 */
open class WebAppInterface(
    val activity: Activity,
    val activityLauncher: ActivityLauncher<Intent, ActivityResult>?,
    val webView: WebView,
    val webViewData: WebViewData
) {
    /**
     * One cached pool serves each bridge instance. It creates threads on demand and reuses idle
     * ones, so concurrent NFC payment, deactivation and card-charge calls each get a thread
     * instead of queuing behind one another.
     */
    private val nfcExecutor: Executor = Executors.newCachedThreadPool()

    @Suppress("unused")
    @JavascriptInterface
    fun readContacts() {
        try {
            val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
            // If READ_CONTACTS is already granted, openContacts runs on the UI thread. If not,
            // only the permission request goes out, with request code 1013, and this call does not
            // open contacts afterwards. Whatever handles that code in the activity's permission
            // callback decides what happens next.
            if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                activity.runOnUiThread { openContacts() }
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 1013)
            }
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_231, "getString(...)", e)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openGalleryImage() {
        // Bridge calls arrive on the WebView's background thread, so UI work is posted to the main
        // thread.
        activity.runOnUiThread { openGallery() }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openQrScan() {
        activity.runOnUiThread { openQrScanner() }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openQrScan(title: String, data1: String, data2: String, data3: String) {
        // The four page-supplied strings are packed into one Gson object under the fixed keys
        // title, data1, data2 and data3. The object is built before posting, so the UI-thread
        // lambda captures a finished object.
        val jsonObject = JsonObject()
        jsonObject.addProperty("title", title)
        jsonObject.addProperty("data1", data1)
        jsonObject.addProperty("data2", data2)
        jsonObject.addProperty("data3", data3)
        activity.runOnUiThread { openQrScanner(jsonObject) }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun logout() {
        val logoutLiveData = WebViewEvents.liveData
        try {
            // The secure preferences are cleared completely and then replaced with a new
            // SecurePreferences on the same context, so later reads go through a fresh instance.
            // All database tables are cleared next. If either step throws, the catch logs it and
            // cookie removal below still runs.
            val preferences = G.preferences
            preferences.securePreferences.edit().clear().apply()
            preferences.securePreferences = SecurePreferences(preferences.context)
            DatabaseHelper(G.context).clearAllTables()
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_117, "getString(...)", e)
        }
        // The activity is finished only when removeAllCookies invokes this callback, and the
        // Boolean result is ignored. If the CookieManager calls throw, the activity stays open.
        val onCookiesRemoved = { _: Boolean -> activity.finish() }
        try {
            CookieManager.getInstance()
                .removeAllCookies(onCookiesRemoved)
            CookieManager.getInstance().flush()
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_545, "getString(...)", e)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun log(message: String) {
        // Messages from the page are ignored.
    }

    @Suppress("unused")
    @JavascriptInterface
    fun setAccessToken(token: String) {
        G.run {
            // The token is stored under the R.string.sp_1 key using apply, which writes
            // asynchronously.
            preferences.securePreferences.edit().putString(
                context.getString(R.string.sp_1),
                token
            ).apply()
            // activity.finish only schedules the close, so notifyTokenChanged below still runs
            // whether or not this is the 401 WebView.
            if (webViewData.is401webView) {
                activity.finish()
            }
            WebViewEvents.notifyTokenChanged()
        }
    }

    /**
     * This reads through the accessToken accessor on G.preferences, not directly from a
     * preferences key.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun getAccessToken(): String = G.preferences.accessToken

    @Suppress("unused")
    @JavascriptInterface
    fun setUserName(userName: String) {
        G.run {
            preferences.securePreferences.edit().putString(
                context.getString(R.string.sp_5),
                userName
            ).apply()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getUserName(): String = G.preferences.userName

    @Suppress("unused")
    @JavascriptInterface
    fun setUserLevel(userLevel: String) {
        G.run {
            preferences.securePreferences.edit().putString(
                context.getString(R.string.sp_28),
                userLevel
            ).apply()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun setLoginPassword(password: String) {
        // setLoginPassword and changeLoginPassword make the same call, so the page has two names
        // for one storage step.
        G.preferences.storeLoginPassword(password)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun changeLoginPassword(password: String) {
        G.preferences.storeLoginPassword(password)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun setLoginFingerPrintStatus(status: Boolean) {
        G.run {
            preferences.securePreferences.edit().putBoolean(
                context.getString(R.string.sp_22),
                status
            ).apply()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun setObmemexFingerPrintStatus(status: Boolean) {
        G.run {
            preferences.securePreferences.edit().putBoolean(
                context.getString(R.string.sp_14),
                status
            ).apply()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun setObmemexAutomaticPayment(permission: Boolean) {
        G.run {
            preferences.securePreferences.edit().putBoolean(
                context.getString(R.string.sp_15),
                permission
            ).apply()
        }
    }

    /**
     * This reads the sp_7 key with an empty-string default. The !! would only throw if the
     * preferences returned null despite that default.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun getLoginPassword(): String = G.preferences.securePreferences.getString(
        G.context.getString(R.string.sp_7),
        ""
    )!!

    /**
     * This getter and the two Obmemex flag getters below read the same keys their setters write.
     * Each returns false when nothing is stored, for example after logout has cleared the secure
     * preferences.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun getLoginFingerPrintStatus(): Boolean = G.preferences.securePreferences.getBoolean(
        G.context.getString(R.string.sp_22),
        false
    )

    @Suppress("unused")
    @JavascriptInterface
    fun getObmemexAutomaticPayment(): Boolean = G.preferences.securePreferences.getBoolean(
        G.context.getString(R.string.sp_15),
        false
    )

    @Suppress("unused")
    @JavascriptInterface
    fun getObmemexFingerPrintStatus(): Boolean = G.preferences.securePreferences.getBoolean(
        G.context.getString(R.string.sp_14),
        false
    )

    @Suppress("unused")
    @JavascriptInterface
    fun showBiometricPrompt() {
        activity.runOnUiThread { promptBiometric(this) }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun closeWebView() {
        activity.finish()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun loadUrl(url: String) {
        // WebView methods must be called on the UI thread, so the page-supplied URL is loaded
        // there.
        activity.runOnUiThread { webView.loadUrl(url) }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun isFingerprintSupported(): Boolean = BiometricSupport.isSupported(activity)

    @Suppress("unused")
    @JavascriptInterface
    fun requestPermissionCamera() {
        try {
            // Unlike readContacts, this requests the permission without checking first, using
            // request code 1012. checkPermissionCamera is the separate query and returns false if
            // the check throws.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CAMERA),
                1012
            )
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_230, "getString(...)", e)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun checkPermissionCamera(): Boolean {
        try {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_229, "getString(...)", e)
        }
        return false
    }

    @Suppress("unused")
    @JavascriptInterface
    fun saveImage(fileName: String, bitmapBase64: String) {
        val saveImageLiveData = WebViewEvents.liveData
        try {
            // A leading prefix of the form image/<type>;base64, is removed, so only the payload
            // gets decoded. For example, "image/jpeg;base64,<payload>" becomes "<payload>". Input
            // without the prefix passes through unchanged because the pattern is anchored with ^.
            val pattern = Pattern.compile("^image/[^;]+;base64,")
            val matcher = pattern.matcher(bitmapBase64)
            val imageBase64 = matcher.replaceAll("")

            // Invalid Base64 makes decode throw. Bytes that are not an image make decodeByteArray
            // return null, and the compress call then throws. In both cases the outer catch only
            // logs.
            val decodeString: ByteArray = Base64.decode(imageBase64, Base64.DEFAULT)
            val decodeBitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.size)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.setType("image/*")
            val filePath: File =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // The Downloads directory and the target file are both canonicalized before the prefix
            // check, which resolves ".." segments. A fileName like "../x.png" therefore lands
            // outside baseDir and is rejected. The check requires the trailing separator, so a
            // sibling directory whose name merely begins with the same text does not pass.
            val baseDir = filePath.canonicalFile
            val file = File(baseDir, fileName).canonicalFile
            if (!file.path.startsWith(baseDir.path + File.separator)) {
                throw IllegalArgumentException("Invalid file name")
            }
            val fOut = FileOutputStream(file)
            try {
                // PNG is lossless, so compress ignores the quality value 100. The stream is closed
                // in finally even if compress throws.
                val bmpCompress: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
                decodeBitmap.compress(bmpCompress, 100, fOut)
                fOut.flush()
            } finally {
                fOut.close()
            }
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_121, "getString(...)", e)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun checkPermissionNotification(): Boolean {
        try {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_538, "getString(...)", e)
        }
        return false
    }

    @Suppress("unused")
    @JavascriptInterface
    fun readSMS() {
        // Returning here happens before anything is started or registered, so no receiver or flag
        // is left behind.
        val activityLauncher = this.activityLauncher ?: return
        // This callback is passed to smsReceiver2. Invoking it runs inactiveReadSMS, which
        // unregisters the receiver.
        val onSmsHandled = { inactiveReadSMS() }
        try {
            // Starting the user-consent client comes first. The receiver registered below listens
            // for SMS_RETRIEVED_ACTION broadcasts.
            SmsRetriever.getClient(activity).startSmsUserConsent("")

            startListening(activity)

            // The receiver is assigned to the shared smsReceiver property, so
            // unregisterSmsReceiver can later reach the same instance. The active flag is saved
            // before registration.
            smsReceiver = smsReceiver2(activity, activityLauncher, onSmsHandled)
            G.preferences.setReadSmsActive(true)
            // The flags overload with RECEIVER_EXPORTED is used from API 33 (TIRAMISU), and older
            // versions use the overload without flags. The receiver is exported because the
            // broadcast comes from another app. SEND_PERMISSION limits senders to apps holding
            // that permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                activity.registerReceiver(
                    smsReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null,
                    Context.RECEIVER_EXPORTED
                )
            else activity.registerReceiver(
                smsReceiver,
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION,
                null
            )
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_540, "getString(...)", e)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun inactiveReadSMS() {
        // This is also reached through the callback given to smsReceiver2 in readSMS, so it can
        // run without the page calling it.
        activity.unregisterSmsReceiver()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun checkNFC(): Int {
        // The status starts as OK and is lowered step by step. No adapter gives NotSupport, an
        // adapter that is off gives NotEnable, and any exception gives Exception. The page
        // receives the enum's value, not its name.
        var status = NfcStatus.OK
        try {
            val context = G.context
            // If getSystemService returns null, this non-null cast throws. The result is then
            // Exception rather than NotSupport.
            val nfcManager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
            val adapter = nfcManager.defaultAdapter
            if (adapter == null)
                status = NfcStatus.NotSupport
            else if (!adapter.isEnabled)
                status = NfcStatus.NotEnable
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_84, "getString(...)", e)
            status = NfcStatus.Exception
        }
        return status.value
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openNfcSetting() {
        openNfcSettings(activity)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openApplicationDetailsSettings() {
        val context = activity

        try {
            // CLEAR_TASK only takes effect together with NEW_TASK. Together they open the system
            // app-details screen in a fresh task. The "package:" URI selects this app's own page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK

                addCategory(Intent.CATEGORY_DEFAULT)
                setData(Uri.parse("package:${context.packageName}"))
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun checkNfcIsDefaultService(): Int = checkNfcDefaultService(activity).value

    @Suppress("unused")
    @JavascriptInterface
    fun openNfcPaymentSetting() {
        openNfcPaymentSettings(activity)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun initialObmemex(nationalCode: String, password: String) {
        // Each call starts a new coroutine on Dispatchers.IO in a scope not tied to the activity,
        // so its lifetime is independent of the page. The page call returns at once with no value.
        // initializeObmemex receives this bridge instance. The other Obmemex methods that launch
        // coroutines follow the same pattern.
        CoroutineScope(Dispatchers.IO).launch {
            initializeObmemex(nationalCode, password, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getRefreshToken(): String {
        val context = G.context
        return G.preferences.securePreferences.getString(
            context.getString(R.string.sp_2),
            ""
        )!!
    }

    @Suppress("unused")
    @JavascriptInterface
    fun enrolledCardObmemex(title: String, pan: String, expireDate: String, cvv2: String) {
        CoroutineScope(Dispatchers.IO).launch {
            enrollCard(title, pan, expireDate, cvv2, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun changeDefaultCardObmemex(obmemexCardJson: String) {
        CoroutineScope(Dispatchers.IO).launch {
            changeDefaultCard(obmemexCardJson, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun deleteCardObmemex(obmemexCardJson: String) {
        CoroutineScope(Dispatchers.IO).launch {
            deleteCard(obmemexCardJson, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun changePasswordObmemex(password: String, newPassword: String) {
        CoroutineScope(Dispatchers.IO).launch {
            changePassword(password, newPassword, this@WebAppInterface)
        }
    }

    /**
     * Unlike the coroutine-based Obmemex calls, this runs synchronously on the bridge thread and
     * returns its result directly to the page.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun isRegisterObmemex(): Boolean = ObmemexHelper.isRegistered()

    @Suppress("unused")
    @JavascriptInterface
    fun loginObmemex(password: String) {
        CoroutineScope(Dispatchers.IO).launch {
            login(password, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun logoutObmemex() {
        CoroutineScope(Dispatchers.IO).launch {
            obmemexLogout(this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun deleteAppObmemex() {
        CoroutineScope(Dispatchers.IO).launch {
            deleteApp(this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getAllCardsObmemex(): String = ObmemexHelper.getAllCards().toString()

    @Suppress("unused")
    @JavascriptInterface
    fun getAllNfcTransactionsObmemex(): String {
        val tag = ObmemexHelper.tag
        // The empty JSON array is returned both when there are no stored rows and when reading or
        // converting fails. The page cannot tell these two cases apart.
        var result = "[]"
        try {
            val listObmemexNfcTransaction = with(DatabaseHelper(G.context)) {
                getObmemexNfcTransactions()
            }

            if (listObmemexNfcTransaction.isNotEmpty()) {
                // Each row's data column is parsed into ObmemexNfcTransactionInfo. The whole list
                // is then serialized again with toJson, so the page gets one JSON array rather
                // than raw stored strings.
                val list = listObmemexNfcTransaction.map {
                    fromJson(ObmemexNfcTransactionInfo::class.java, it.data)
                }
                result = toJson(list)
            }
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_628, "getString(...)", e)
        }
        return result
    }

    @Suppress("unused")
    @JavascriptInterface
    fun activationCodeObmemex(index: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            requestActivationCode(index, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun deliverActivationCodeObmemex(activationCode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            deliverActivationCode(activationCode, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun nfcPaymentObmemex(obmemexCardJson: String) {
        val executor: Executor = nfcExecutor
        // Inside this Runnable lambda, this still refers to the bridge, not the Runnable.
        // startNfcPayment therefore receives the WebAppInterface.
        executor.execute { startNfcPayment(obmemexCardJson, this) }
    }


    @Suppress("unused")
    @JavascriptInterface
    fun deactivateNfcPaymentObmemex() {
        val executor: Executor = nfcExecutor
        executor.execute { deactivateNfcPayment() }

    }

    @Suppress("unused")
    @JavascriptInterface
    fun chargeManCard(chargeID: String, userName: String, chargeOnlineAppId: String, cityUrl: String) {
        val executor: Executor = nfcExecutor
        // The same shared pool runs card charging and the remaining-credit request below, with the
        // bridge passed as the first argument.
        executor.execute { chargeCard(this, chargeID, userName, chargeOnlineAppId, cityUrl) }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun remainedCreditManCard(userName: String, chargeOnlineAppId: String, cityUrl: String) {
        val executor: Executor = nfcExecutor
        executor.execute { requestRemainedCredit(this, userName, chargeOnlineAppId, cityUrl) }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun generationConsumerQrObmemex(obmemexCardJson: String) {
        CoroutineScope(Dispatchers.IO).launch {
            generateConsumerQr(obmemexCardJson, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun generationConsumerQrObmemex(obmemexCardJson: String, amount: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            // This two-argument overload passes amount first, which is the reverse of the page's
            // argument order.
            generateConsumerQrWithAmount(amount, obmemexCardJson, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun qrPaymentObmemex(obmemexCardJson: String, qrResult: String) {
        CoroutineScope(Dispatchers.IO).launch {
            qrPayment(obmemexCardJson, qrResult, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun isCardAvailableObmemex(obmemexCardJson: String) {
        CoroutineScope(Dispatchers.IO).launch {
            isCardAvailable(obmemexCardJson, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun provisionTokenObmemex(termsAndConditionsAccepted: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            provisionToken(termsAndConditionsAccepted, this@WebAppInterface)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getGeoApps(): String {
        val resultArray = JsonArray()
        try {
            val pm = activity.packageManager
            // The probe URI only needs the geo scheme, so the activities that can view a geo URI
            // match. Its coordinates and query are not used further. MATCH_DEFAULT_ONLY keeps only
            // activities that accept CATEGORY_DEFAULT, meaning those an implicit startActivity
            // could reach.
            val geoIntent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=test"))
            val flags = PackageManager.MATCH_DEFAULT_ONLY
            val resolveInfos = pm.queryIntentActivities(geoIntent, flags)

            // جلوگیری از تکرار packageName
            val seenPackages = mutableSetOf<String>()

            for (ri in resolveInfos) {
                val pkg = ri.activityInfo.packageName
                // When a package has several matching activities, its first entry wins and the
                // later ones are skipped.
                if (pkg in seenPackages) continue
                seenPackages += pkg

                try {
                    val pInfo = pm.getPackageInfo(pkg, 0)

                    // applicationInfo is nullable. When it is missing, the app is still listed,
                    // with an empty name and an empty icon string.
                    val label = pInfo.applicationInfo?.let { ai ->
                        pm.getApplicationLabel(ai).toString()
                    }
                    val drawable = pInfo.applicationInfo?.let { appInfo ->
                        pm.getApplicationIcon(appInfo)
                    }
                    val iconBase64 = drawable?.let {
                        drawableToBase64(it, Bitmap.CompressFormat.PNG)
                    }.orEmpty()

                    val obj = JsonObject().apply {
                        addProperty("name",        label.orEmpty())
                        addProperty("packageName", pkg)
                        addProperty("icon",        iconBase64)
                    }
                    resultArray.add(obj)
                } catch (e: PackageManager.NameNotFoundException) {
                    // Only this package is dropped from the result, and the loop continues with
                    // the next one.
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The result looks like [{"name":…,"packageName":…,"icon":…}]. If the initial query itself
        // throws, it is "[]".
        return resultArray.toString()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openGeoApp(geoUrl: String, packageName: String) {
        val context = activity

        try {
            val geoUri = geoUrl

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)).apply {
                // setPackage restricts the intent to the chosen app. If that app cannot handle the
                // URI, startActivity throws, and the catch only prints the error.
                setPackage(packageName)

                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @Suppress("unused")
    @JavascriptInterface
    fun openUrlInBrowser(url: String) {
        val context = activity

        try {
            // Nothing limits the handler to a browser: any activity that views this URI may open
            // it. If no app handles the scheme, the call throws and the error is only printed.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun showMapAppChooser(
        url: String,
        lat: String,
        lng: String
    ) {

        val context = activity

        // For example, lat "35.7" and lng "51.4" give "geo:35.7,51.4?z=15". The values are
        // inserted exactly as the page sent them.
        try {
            // مختصات مقصد
            val geoUri = "geo:$lat,$lng?z=15"

            // ساخت Intent اولیه
            val baseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))

            // ایجاد Chooser با هدف شما
            val chooser = Intent.createChooser(baseIntent, "مسیریابی با ").apply {
                // Only a non-empty url adds the extra target. When url is "", the chooser lists
                // just the apps resolved for the geo URI.
                if (url != "") {

                    // اضافه‌کردن گزینهٔ دل‌لینک (فقط یک سرویس)
                    val deepLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // گزینه‌های اضافی در بالای لیست
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(deepLinkIntent))
                }
            }

            // شروع Chooser
            context.startActivity(chooser)

        } catch (e: Exception) {
            // مدیریت خطا
            e.printStackTrace()
        }
    }


    @Suppress("unused")
    @JavascriptInterface
    fun showMapAppChooser2(
        geoUrl: String
    ) {
        val context = activity

        // The page supplies the whole geo URI. No extra target is added, unlike in
        // showMapAppChooser.
        try {

            // ساخت Intent اولیه
            val baseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUrl))

            // ایجاد Chooser با هدف شما
            val chooser = Intent.createChooser(baseIntent, "مسیریابی با ")

            // شروع Chooser
            context.startActivity(chooser)
        } catch (e: Exception) {
            // مدیریت خطا
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun metrixSetUserAttributes(attributes: String) {
        try {
            // Each top-level key becomes one custom attribute, and json[key] passes the org.json
            // value through unconverted. For example, {"tier":"gold","age":30} sets "tier" to
            // "gold" and "age" to the number 30. Malformed JSON throws in the constructor, so
            // nothing is set. A failure partway through leaves earlier keys already set.
            val json = JSONObject(attributes)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json[key]
                MetrixAnalytics.User.setCustomAttribute(key, value)
            }
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_552, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserFirstName(userFirstName: String) {
        try {
            MetrixAnalytics.User.setFirstName(userFirstName)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_553, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserLastName(userLastName: String) {
        try {
            MetrixAnalytics.User.setLastName(userLastName)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_554, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserPhoneNumber(phoneNumber: String) {
        try {
            MetrixAnalytics.User.setPhoneNumber(phoneNumber)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_555, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserHashedPhoneNumber(hashedPhoneNumber: String) {
        try {
            MetrixAnalytics.User.setHashedPhoneNumber(hashedPhoneNumber)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_556, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserEmail(email: String) {
        try {
            MetrixAnalytics.User.setEmail(email)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_557, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserHashedEmail(hashedEmail: String) {
        try {
            MetrixAnalytics.User.setHashedEmail(hashedEmail)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_558, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserCountry(country: String) {
        try {
            MetrixAnalytics.User.setCountry(country)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_559, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserCity(city: String) {
        try {
            MetrixAnalytics.User.setCity(city)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_560, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserRegion(region: String) {
        try {
            MetrixAnalytics.User.setRegion(region)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_561, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserLocality(locality: String) {
        try {
            MetrixAnalytics.User.setLocality(locality)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_562, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserGender(gender: String) {
        try {
            // The match is exact and case-sensitive, so "male" or "" maps to OTHER.
            MetrixAnalytics.User.setGender(
                when (gender) {
                    "MALE" -> UserGender.MALE
                    "FEMALE" -> UserGender.FEMALE
                    else -> UserGender.OTHER
                }
            )
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_563, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserBirthday(birthday: String) {
        try {
            // Only a decimal integer string converts: "123" becomes 123L. A value like
            // "1990-01-01" throws NumberFormatException, which is logged, and no birthday is set.
            MetrixAnalytics.User.setBirthday(birthday.toLong())
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_564, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixSetUserCustomId(userId: String) {
        try {
            MetrixAnalytics.User.setUserCustomId(userId)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_550, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixDeleteUserCustomId() {
        try {
            MetrixAnalytics.User.deleteUserCustomId()
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_551, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixNewEvent(slug: String) {
        try {
            MetrixAnalytics.newEvent(slug)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_565, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixNewEventByName(name: String) {
        try {
            MetrixAnalytics.newEventByName(name)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_566, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixNewEventAttributes(slug: String, attributes: String) {
        try {
            // All attributes are collected into the map first, so the event goes out once with
            // every attribute. Malformed JSON means no event is sent at all.
            val eventAttributes = HashMap<String, Any>()
            val json = JSONObject(attributes)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.get(key)
                eventAttributes.put(key, value)
            }

            MetrixAnalytics.newEvent(slug, eventAttributes)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_567, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixNewEventByNameAttributes(name: String, attributes: String) {
        try {
            // This uses the same conversion as metrixNewEventAttributes, but the event is
            // identified by name instead of slug.
            val eventAttributes = HashMap<String, Any>()
            val json = JSONObject(attributes)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.get(key)
                eventAttributes.put(key, value)
            }

            MetrixAnalytics.newEventByName(name, eventAttributes)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_568, "getString(...)", e)
        }
    }


    @JavascriptInterface
    fun metrixNewRevenue(slug: String, revenue: String) {
        try {
            // A plain number string converts: "12500" becomes 12500.0. A value like "12,500"
            // throws, so no revenue is recorded. newRevenueByName below parses the same way.
            MetrixAnalytics.newRevenue(slug, revenue.toDouble())
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_569, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun metrixNewRevenueByName(name: String, revenue: String) {
        try {
            MetrixAnalytics.newRevenueByName(name, revenue.toDouble())
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_570, "getString(...)", e)
        }
    }

    @JavascriptInterface
    fun getVersion(): String {
        try {
            val context = G.context
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // versionName may be null, and calling toString on a null String? yields the text
            // "null". The page can therefore receive "null". It gets "" only when the lookup
            // throws.
            return pInfo?.versionName.toString()
        } catch (ignored: Exception) {
        }
        return ""
    }

    @JavascriptInterface
    fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun gotoSOS() {
        val isActive = AppState.isActive
        val context = activity

        try {
            // Activity_json is nested inside a Bundle carried under Activity_BUNDLE_KEY, not
            // stored as a top-level extra. Code reading Activity_json directly from the intent
            // would not find it.
            val bundle = Bundle().apply {
                putString("Activity_json", "")
            }
            context.startActivity(
                Intent(context, ExistActivity::class.java).apply {
                    putExtra("Activity_BUNDLE_KEY", bundle)
                }
            )
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_453, "getString(...)", e)
        }
    }
    @Suppress("unused")
    @JavascriptInterface
    fun shareImage(title: String, bitmapBase64: String) {
        val shareLiveData = WebViewEvents.liveData
        val context = activity
        try {
            val pattern = Pattern.compile("^image/[^;]+;base64,")
            val matcher = pattern.matcher(bitmapBase64)
            // This strips the prefix the same way as saveImage. The decoded bitmap goes straight
            // to shareBitmap, and no file is written here.
            val imageBase64 = matcher.replaceAll("")

            val decodeString: ByteArray = Base64.decode(imageBase64, Base64.DEFAULT)
            val decodeBitmap =
                BitmapFactory.decodeByteArray(decodeString, 0, decodeString.size)
            shareBitmap(context, title, decodeBitmap)
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_119, "getString(...)", e)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun shareText(
        title: String,
        subject: String,
        message: String
    ) {
        val shareLiveData = WebViewEvents.liveData
        val context = activity
        try {
            // The title only labels the chooser. subject and message travel as EXTRA_SUBJECT and
            // EXTRA_TEXT on the wrapped text/plain intent.
            val textIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, message)
            }
            context.startActivity(Intent.createChooser(textIntent, title))
        } catch (e: Exception) {
            ExceptionLogger.log(G, R.string.Exception_120, "getString(...)", e)
        }
    }

    /**
     * deeplinkCode is read from the constructor's webViewData on each call, so the page gets
     * whatever that property holds at call time.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun getDeepLinkCode(): String = webViewData.deeplinkCode

}
