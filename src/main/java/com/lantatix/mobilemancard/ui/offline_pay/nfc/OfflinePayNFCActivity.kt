/*
 * Runs the waiting screen for an offline NFC payment and turns the payment result into a stored
 * balance change and a result screen. onCreate sets up the back controls, reads an optional JSON
 * string from the intent, and puts a result listener into ProfileApi's shared static fields. Each
 * onResume marks the screen active in ProfileApi and checks whether NFC is switched on. When
 * ProfileApi calls the listener, a successful payment lowers the stored credit and records a
 * transaction, and then the result screen opens and this one finishes. onDestroy clears the shared
 * fields again.
 */
package com.lantatix.mobilemancard.ui.offline_pay.nfc

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.nfc.NfcManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.dialogs.AlertActivity
import com.lantatix.mobilemancard.model.NfcData
import com.lantatix.mobilemancard.model.SosCreditData
import com.lantatix.mobilemancard.model.SosTransactionData
import com.lantatix.mobilemancard.ui.offline_pay.result.OfflinePayResultActivity
import com.google.gson.JsonObject
import profile.ProfileApi
import profile.ProfileApi.SosNfcPaymentResultListener
import transaction.TransactionType as SosTransactionType
import com.lantatix.mobilemancard.database.DatabaseHelper as SosDatabase
import helper.ButtonHelper as JsonUtils

class OfflinePayNFCActivity : AppCompatActivity() {

    companion object {
        const val TAG = "OfflinePayNFCActivity"

        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"

        /**
         * The JSON is nested in a Bundle that is stored under Activity_BUNDLE_KEY.
         * extractIntentData reads it back through the same two keys, so the two methods must use
         * matching keys.
         */
        fun createIntent(context: Context, json: String): Intent {
            val bundle = Bundle()
            bundle.putString(Activity_json, json)

            val intent = Intent(context, OfflinePayNFCActivity::class.java)
            intent.putExtra(Activity_BUNDLE_KEY, bundle)
            return intent
        }
    }

    private lateinit var btnBack: Button
    private lateinit var rightMenuLayout: LinearLayout
    private lateinit var rightMenu: Button

    /**
     * Keeps its empty default when the intent has no bundle or the bundle has no Activity_json
     * key.
     */
    private var json = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_nfc)

        // Portrait is forced only below API 26 (Oreo). Newer versions keep whatever orientation
        // the manifest or theme sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        initial()
        extractIntentData()
        // Runs after the views and intent data are ready, and assigns this activity's listener
        // into ProfileApi's shared field.
        initialSosNFCPaymentResultListener()
    }

    override fun onResume() {
        try {
            super.onResume()

            // Marks the NFC payment screen as active
            ProfileApi.isNfcActivityActive = true

            // This runs on every resume, so a user who comes back from elsewhere with NFC still
            // off sees the alert again.
            checkNFC()

        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_onResume_Exception)
        }
    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()

            finish()
            // Called right after finish so that the slide animation is used for this exit.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)

        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_onBackPressed_Exception)
        }
    }

    override fun onDestroy() {
        try {
            // These fields live in ProfileApi, outside this activity. Resetting them here means
            // ProfileApi no longer marks the screen active and no longer holds its listener or the
            // selected credit.
            ProfileApi.isNfcActivityActive = false
            ProfileApi.sosCredit = null
            ProfileApi.sosNfcPaymentResultListener = null

            super.onDestroy()
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_onDestroy_Exception)
        }
    }

    private fun initial() {
        try {
            btnBack = findViewById(R.id.btnBack)

            rightMenu = findViewById(R.id.rightMenu)
            rightMenuLayout = findViewById(R.id.rightMenuLayout)
            val button = rightMenu
            val drawable1 = ContextCompat.getDrawable(this, R.drawable.icon_arrow_down)
            button.background = drawable1
            // The arrow button, its layout and btnBack all lead to the same onBackPressed exit.
            rightMenu.setOnClickListener { onBackPressed() }
            rightMenuLayout.setOnClickListener { onBackPressed() }

            btnBack.setOnClickListener { onBackPressed() }

        } catch (ex: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_initial_Exception)
        }
    }

    private fun extractIntentData() {
        try {
            if (intent.getBundleExtra(Activity_BUNDLE_KEY) != null) {
                val bundle = intent.getBundleExtra(Activity_BUNDLE_KEY)
                if (bundle != null) {
                    if (bundle.containsKey(Activity_json)) {
                        json = bundle.getString(Activity_json)!!
                    }
                }
            }
        } catch (ex: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_extractIntentData_Exception)
        }
    }

    private fun showNfcAlert() {
        AlertActivity.execAlert(this, getString(R.string.alert), getString(R.string.nfc_enable_alert_text), getString(R.string.ok), 0)
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    private fun checkNFC() {
        try {
            // A device without NFC hardware has a null default adapter and gets no alert. Only an
            // adapter that exists but is disabled triggers the alert.
            val manager = getSystemService(Context.NFC_SERVICE) as NfcManager
            val adapter = manager.defaultAdapter
            if (adapter != null) {
                if (!adapter.isEnabled) {
                    // The delay is 800 ms. The Handler is created on the main thread during
                    // onResume, so showNfcAlert runs on the UI thread.
                    Handler().postDelayed({
                        showNfcAlert()
                    }, 800)
                }
            }
        } catch (ex: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_checkNFC_Exception)
        }
    }

    private fun initialSosNFCPaymentResultListener() {
        try {
            ProfileApi.sosNfcPaymentResultListener = object : SosNfcPaymentResultListener {
                // For example, isSuccess true with amount 500 saves the data first and then opens
                // the result screen with {"isSuccess":true,"message":...,"amount":500}.
                override fun sosNFCPaymentResult(isSuccess: Boolean, message: String, amount: Long, nfcData: NfcData?) {
                    try {
                        nfcData.toString()

                        if (isSuccess) {
                            // Saving happens before the result screen starts, so the stored
                            // balance is already reduced when the user sees the outcome. A failed
                            // payment saves nothing, and a save that fails lands in the catch
                            // below, so no result screen opens.
                            saveTransactionData(amount, nfcData!!)
                        }

                        val obj = JsonObject()
                        obj.addProperty("isSuccess", isSuccess)
                        obj.addProperty("message", message)
                        obj.addProperty("amount", amount)

                        val intent = OfflinePayResultActivity.createIntent(this@OfflinePayNFCActivity, obj.toString())
                        startActivity(intent)
                        finish()
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                    } catch (ex: Exception) {
                        App.appContext.resources.getString(R.string.OfflinePayNFCActivity_sosNFCPaymentResult_Exception)
                    }
                }
            }
        } catch (ex: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_initialSosNFCPaymentResultListener_Exception)
        }
    }

    private fun saveTransactionData(amount: Long, nfcData: NfcData) {
        try {
            // ProfileApi.sosCredit must be set before a successful result arrives. If it is null,
            // the !! throws, and the exception is rethrown to the listener.
            val dc = JsonUtils.fromJson(SosCreditData::class.java, ProfileApi.sosCredit!!.data) as SosCreditData
            dc.toString()

            val database = SosDatabase(this)
            // The stored amount is a numeric string. For example, a stored "2000" and a payment of
            // 500 give "1500". A non-numeric value makes toLong throw.
            val newAmount = (dc.amount.toLong() - amount).toString()
            // Every field except amount is copied unchanged from the parsed credit.
            val c = SosCreditData(dc.id, newAmount, dc.createdDate, dc.expiredDate, dc.providerId, dc.providerName, dc.providerDescription, dc.providerCode)

            // The rewritten credit keeps ProfileApi.sosCredit's id, and its data is replaced by
            // the new JSON.
            database.updateCredit(SosCredit(ProfileApi.sosCredit!!.id, JsonUtils.toJson(c)))

            // The transaction stores the NFC data serialized to JSON and is typed as NFC.
            val tran = SosTransactionData("", "", JsonUtils.toJson(nfcData), false, SosTransactionType.NFC)
            // This insert runs after updateCredit, so the balance is already written before the
            // transaction row is added.
            database.insertTransaction(JsonUtils.toJson(tran))

        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayNFCActivity_saveTransactionData_Exception)
            throw e
        }
    }
}
