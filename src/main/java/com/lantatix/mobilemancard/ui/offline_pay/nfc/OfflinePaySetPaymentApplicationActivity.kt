/*
 * Shows a screen that sends the user to the system's NFC payment settings. onCreate sets the
 * layout, locks portrait on older Android versions, wires the close controls and the confirm
 * button, and reads an optional JSON string from the intent. Confirm starts the settings screen
 * and then closes this one. If no settings screen can be started, a toast appears and this screen
 * stays open.
 */
package com.lantatix.mobilemancard.ui.offline_pay.nfc

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App

class OfflinePaySetPaymentApplicationActivity : AppCompatActivity() {

    companion object {
        const val TAG = "OfflinePaySetPaymentApplicationActivity"

        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"

        /**
         * This builds the same two-level bundle layout that extractIntentData reads back.
         */
        fun createIntent(context: Context, json: String): Intent {
            val bundle = Bundle()
            bundle.putString(Activity_json, json)

            val intent = Intent(context, OfflinePaySetPaymentApplicationActivity::class.java)
            intent.putExtra(Activity_BUNDLE_KEY, bundle)
            return intent
        }
    }

    private lateinit var btnConfirm: Button
    private lateinit var rightMenuLayout: LinearLayout
    private lateinit var rightMenu: Button

    /**
     * Stays empty unless the intent carries a bundle with the Activity_json key.
     */
    private var json = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_set_payment_app)

        // Portrait is forced only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        initial()
        extractIntentData()
    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()

            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)

        } catch (e: Exception) {
            App.appContext.resources.getString(R.string.OfflinePaySetPaymentApplicationActivity_onBackPressed_Exception)
        }
    }

    private fun gotoNfcPaymentSetting() {
        try {
            // This is the same action string as Settings.ACTION_NFC_PAYMENT_SETTINGS, which opens
            // the system screen for choosing the default tap-and-pay app.
            val intent = Intent("android.settings.NFC_PAYMENT_SETTINGS")
            startActivity(intent)

            // Closing after the launch means that backing out of settings returns to the previous
            // screen, not to this one.
            onBackPressed()

        } catch (e: Exception) {
            // This is reached when startActivity throws, for example with
            // ActivityNotFoundException on a device that has no NFC payment settings screen.
            // onBackPressed is then skipped, so this screen stays open.
            Toast.makeText(this, App.appContext.resources.getString(R.string.OfflinePaySetPaymentApplicationActivity_gotoNfcPaymentSetting_Exception), Toast.LENGTH_SHORT).show()
        }
    }

    private fun initial() {
        try {
            btnConfirm = findViewById(R.id.btnConfirm)

            rightMenu = findViewById(R.id.rightMenu)
            rightMenuLayout = findViewById(R.id.rightMenuLayout)
            val button = rightMenu
            val drawable1 = ContextCompat.getDrawable(this, R.drawable.icon_arrow_down)
            button.background = drawable1
            // The arrow button and its surrounding layout both close the screen.
            rightMenu.setOnClickListener { onBackPressed() }
            rightMenuLayout.setOnClickListener { onBackPressed() }

            btnConfirm.setOnClickListener { gotoNfcPaymentSetting() }

        } catch (ex: Exception) {
            App.appContext.resources.getString(R.string.OfflinePaySetPaymentApplicationActivity_initial_Exception)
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
            App.appContext.resources.getString(R.string.OfflinePaySetPaymentApplicationActivity_extractIntentData_Exception)
        }
    }
}
