/*
 * Shows the offline-pay password layout and wires its two controls: the back image closes the
 * screen, and the done button replaces it with OfflinePayMainActivity, which is passed an empty
 * string and shown with an upward slide. Callers build the launch intent with createIntent, which
 * places the JSON string inside a Bundle stored under Activity_BUNDLE_KEY. onCreate binds the
 * views first and then copies that string into json. Each step catches its own exceptions and
 * shows a short toast instead of letting the activity crash.
 */
package com.lantatix.mobilemancard.ui.offline_pay.password

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.ui.offline_pay.main.OfflinePayMainActivity

class OfflinePayPasswordActivity : AppCompatActivity() {
    /**
     * Stays an empty string when the intent carries no bundle or the bundle has no Activity_json
     * key.
     */
    private var json = ""
    private lateinit var ivBack: ImageView
    private lateinit var btnDone: Button

    companion object {
        const val Activity_json = "Activity_json"
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val TAG = "OfflinePayPasswordActivity"

        /**
         * The string goes into an inner Bundle rather than directly onto the intent, so a reader
         * must call getBundleExtra with Activity_BUNDLE_KEY and then read Activity_json from that
         * bundle.
         */
        fun createIntent(context: Context, json: String): Intent {
            val bundle = Bundle()

            bundle.putString(Activity_json, json)

            val intent = Intent(context, OfflinePayPasswordActivity::class.java)
            intent.putExtra(Activity_BUNDLE_KEY, bundle)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_password)

        // Portrait is requested only below API 26; on 26 and later this code sets no orientation.
        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Keeps the keyboard hidden when the screen opens, and resizes the window if the keyboard
        // is shown later.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initial()
        extractIntentData()
    }

    // region initial methods
    private fun initial() {
        try {
            ivBack = findViewById(R.id.ivBack)
            btnDone = findViewById(R.id.btnDone)

            ivBack.setOnClickListener { finish() }
            btnDone.setOnClickListener { btnDoneClicked() }
        } catch (e: Exception) {
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPasswordActivity_initial_Exception), Toast.LENGTH_SHORT).show()
        }
    }

    private fun extractIntentData() {
        try {
            // These literal keys must stay equal to the companion constants used by createIntent,
            // or json silently stays empty.
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")

                if (bundle != null) {
                    if (bundle.containsKey("Activity_json")) {
                        // The !! throws if the key is present but holds null; the catch turns that
                        // into a toast and leaves json unchanged.
                        json = bundle.getString("Activity_json")!!
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPasswordActivity_extractIntentData_Exception), Toast.LENGTH_SHORT).show()
        }
    }
    // endregion

    // region btn clicked methods
    private fun btnDoneClicked() {
        try {
            // Calling finish after startActivity removes this screen from the back stack, so
            // pressing back on the main screen does not return here.
            startActivity(OfflinePayMainActivity.createIntent(this, ""))
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (e: Exception) {
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPasswordActivity_btnDoneClicked_Exception), Toast.LENGTH_SHORT).show()
        }
    }
    // endregion
}
