/*
 * Presents a conditions screen with three checkboxes and a merchant list, and registers the device
 * for offline payment once the user accepts. onCreate binds the views, reads an optional JSON
 * string from the launch intent, and starts an asynchronous merchant fetch whose callback fills
 * the list. Tapping Done with all three boxes checked shows a progress dialog and sends the
 * POS-config request. On success it opens the main offline-pay screen, stores a registered flag
 * and closes. On failure showNetworkErrorMessage dismisses the dialog and shows a message.
 */
package com.lantatix.mobilemancard.ui.offline_pay.condition

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import common.AppUtils
import common.SessionStore

import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog
import com.lantatix.mobilemancard.services.api.RetrofitClient
import com.lantatix.mobilemancard.services.data.sos.SosMerchantData
import com.lantatix.mobilemancard.ui.offline_pay.main.OfflinePayMainActivity
import com.lantatix.mobilemancard.ui.offline_pay.merchant.MerchantAdapter
import com.lantatix.mobilemancard.util.back.RealtimeBlurView

import java.util.Objects

import profile.ProfileApi
import l6.ResponseCallback

import helper.ButtonHelper

class OfflinePayConditionActivity : AppCompatActivity() {

    /**
     * Stays null until the first accepted Done tap creates and shows it. gotoOfflinePayMain and
     * showNetworkErrorMessage clear it, but only when it is showing. While it is non-null, a
     * further tap reuses it and still sends the request.
     */
    private var progressDialog: CustomProgressDialog? = null

    // views
    private lateinit var ivBack: ImageView
    /**
     * Each view is bound in initial(), so none may be read before initial() has run.
     */
    private lateinit var btnDone: Button
    private lateinit var tvMerchants: TextView
    private lateinit var rvMerchants: RecyclerView
    private lateinit var cbCheck1: CheckBox
    private lateinit var cbCheck2: CheckBox
    private lateinit var cbCheck3: CheckBox
    private lateinit var transparentLayout: RealtimeBlurView

    /**
     * Holds the string passed to createIntent, and stays empty when the intent carries no such
     * value.
     */
    private var json: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_condition)
        // Portrait is forced only below API 26 (Android O); from O upward the orientation is left
        // as the manifest or system sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The keyboard starts hidden, and the window resizes rather than pans when the keyboard
        // opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Must run first, because bindMerchantAdapter and the click handlers use the lateinit
        // views it assigns.
        initial()
        extractIntentData()
        // Returns at once; the list is built later, when ProfileApi invokes the callback with the
        // merchants.
        getMerchantsData()
    }

    private fun getMerchantsData() {
        try {
            ProfileApi.getMerchants { data: List<SosMerchantData> ->
                bindMerchantAdapter(data)
            }
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_getMerchantsData_Exception)
        }
    }

    /**
     * Reveals the merchants header and attaches a fresh adapter holding the fetched list, with a
     * vertical linear layout.
     */
    private fun bindMerchantAdapter(data: List<SosMerchantData>) {
        try {
            tvMerchants.visibility = View.VISIBLE
            val adapter = MerchantAdapter(this)
            adapter.setDataSet(data)
            // Because the activity is the lifecycle owner, selection events reach the observer
            // only while the activity is started, and the observer is removed on destroy.
            adapter.getItemSelectedLiveData().observe(this) { item: SosMerchantData -> observerMerchantSelectedItem(item) }
            rvMerchants.adapter = adapter
            val linearLayoutManager = LinearLayoutManager(this)
            rvMerchants.layoutManager = linearLayoutManager
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_bindMerchantAdapter_Exception)
        }
    }

    private fun observerMerchantSelectedItem(merchantData: SosMerchantData) {
        try {
            Objects.toString(merchantData)
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_observerMerchantSelectedItem_Exception)
        }
    }

    private fun initial() {
        try {
            ivBack = findViewById(R.id.ivBack)
            btnDone = findViewById(R.id.btnDone)
            tvMerchants = findViewById(R.id.tvMerchants)
            rvMerchants = findViewById(R.id.rvMerchants)
            cbCheck1 = findViewById(R.id.cbCheck1)
            cbCheck2 = findViewById(R.id.cbCheck2)
            cbCheck3 = findViewById(R.id.cbCheck3)
            transparentLayout = findViewById(R.id.transparentLayout)

            ivBack.setOnClickListener { finish() }
            btnDone.setOnClickListener { btnDoneClicked() }
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_initial_Exception)
        }
    }

    private fun extractIntentData() {
        try {
            // The value is nested in a Bundle under Activity_BUNDLE_KEY, which mirrors
            // createIntent. For example, createIntent(ctx, "{}") leaves json = "{}" here.
            if (intent.getBundleExtra(Activity_BUNDLE_KEY) != null) {
                val bundle = intent.getBundleExtra(Activity_BUNDLE_KEY)

                if (bundle != null && bundle.containsKey(Activity_json)) {
                    val data = bundle.getString(Activity_json)
                    // If the key is present but maps to null, the !! throws, the catch below takes
                    // over, and json stays "".
                    json = data!!
                }
            }
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_extractIntentData_Exception)
        }
    }

    /**
     * The request is sent only when all three boxes are checked. With two of three checked, the
     * user gets a message and no dialog or request.
     */
    private fun btnDoneClicked() {
        try {
            if (cbCheck1.isChecked && cbCheck2.isChecked && cbCheck3.isChecked) {
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.ctor(this) as CustomProgressDialog
                    progressDialog!!.show()
                }
                sosPosConfig()
            } else {
                AppUtils.showMessage(this, "لطفا موارد شرایط را انتخاب نمایید.")
            }
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_btnDoneClicked_Exception)
        }
    }

    private fun getConfig() {
        try {
            ProfileApi.fetchConfig { success: Boolean, errorMessage: String, publicKey: String ->
                if (success) {
                    sosKeyConfig(publicKey)
                } else {
                    showNetworkErrorMessage(errorMessage)
                }
            }
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_getConfig_Exception)
            showNetworkErrorMessage("")
        }
    }

    private fun sosKeyConfig(publicKey: String) {
        try {
            ProfileApi.registerSosKey(this, publicKey) { success: Boolean, errorMessage: String ->
                if (success) {
                    sosPosConfig()
                } else {
                    showNetworkErrorMessage(errorMessage)
                }
            }
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_sosKeyConfig_Exception)
            showNetworkErrorMessage("")
        }
    }

    /**
     * Sends the POS-config call asynchronously. Success leads to gotoOfflinePayMain and failure to
     * showNetworkErrorMessage, with the reply's error text.
     */
    private fun sosPosConfig() {
        try {
            val callListener =
                { success: Boolean, errorMessage: String ->
                    if (success) {
                        gotoOfflinePayMain()
                    } else {
                        showNetworkErrorMessage(errorMessage)
                    }
                }
            // Authorises with the token saved in SessionStore under "access_token".
            // ResponseCallback receives the activity together with the success/error listener.
            RetrofitClient.getInstance().myApi
                .sosPosConfig(SessionStore.instance.getValue("access_token"))
                .enqueue(ResponseCallback(this, callListener))
        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayConditionActivity_sosPosConfig_Exception)
            showNetworkErrorMessage("")
        }
    }

    /**
     * Ends the registration flow. It dismisses the dialog, opens the main screen with an empty
     * string, records the registration and closes this screen.
     */
    private fun gotoOfflinePayMain() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
        val intent: Intent = OfflinePayMainActivity.createIntent(this, "")
        startActivity(intent)
        // Saves the flag as the text "true", using Boolean.toString, under "sosRegistered".
        App.prefs.setValue("sosRegistered", java.lang.Boolean.toString(true))
        finish()
        // Called right after startActivity and finish, so the slide-up animation replaces the
        // default transition.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    /**
     * Common failure path. It hides the blur overlay, closes a visible progress dialog and tells
     * the user what went wrong.
     */
    fun showNetworkErrorMessage(message: String) {
        ButtonHelper.hide(transparentLayout)
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        }
        // An empty message, which the exception paths pass, falls back to the generic
        // network_failed string. Any other text is shown as given.
        if (message == "") {
            AppUtils.showMessage(this, getString(R.string.network_failed))
        } else {
            AppUtils.showMessage(this, message)
        }
    }

    companion object {
        /**
         * Both keys are shared by createIntent, which writes them, and extractIntentData, which
         * reads them back, so they must stay in step.
         */
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"
        const val TAG = "OfflinePayConditionActivity"
        /**
         * Creates starting intent of this activity
         *
         * @param context context of activity
         * @return starting intent of this activity
         */
        fun createIntent(
            context: Context,
            json: String
        ): Intent {
            // The JSON goes into an inner Bundle, and that Bundle is placed in the intent under
            // Activity_BUNDLE_KEY instead of as a direct extra.
            val bundle = Bundle()
            bundle.putString(Activity_json, json)
            val intent = Intent(context, OfflinePayConditionActivity::class.java)
            intent.putExtra(Activity_BUNDLE_KEY, bundle)
            return intent
        }
    }
}
