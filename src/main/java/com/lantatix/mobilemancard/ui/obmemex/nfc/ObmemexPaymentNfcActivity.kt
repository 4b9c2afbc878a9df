/*
 * Checks the device's NFC state when the screen opens and either lets the flow go on or shows an
 * alert dialog that matches the result. onCreate reads a JSON string from the launching intent's
 * bundle and then calls checkNfcStatus. For the disabled and not-default states, the dialog's
 * confirm button opens the system NFC settings and sets checkOnResume, so onResume runs
 * checkNfcStatus again once the user comes back. Closing any of the four alerts finishes the
 * activity, and every step logs its exceptions through ErrorHandler instead of throwing them.
 */
package com.lantatix.mobilemancard.ui.obmemex.nfc

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityObmemexPaymentNfcBinding
import com.lantatix.mobilemancard.dialog.obmemex.DialogObmemexNfcProgress
import com.lantatix.mobilemancard.dialog.nfc.DialogNfcAlert
import x3.ErrorHandler
import nfcstatus.NfcStatus
import nfcstatus.NfcStatusChecker
import java.util.concurrent.Executors

class ObmemexPaymentNfcActivity : BaseActivity() {
    private var progressDialog: DialogObmemexNfcProgress? = null

    /**
     * Set when the user is sent to the NFC settings screen; onResume consumes it once and repeats
     * the status check, so coming back from settings re-evaluates NFC without a check on every
     * resume.
     */
    private var checkOnResume = false
    private var json = ""

    /**
     * Maps the result of NfcStatusChecker.check onto one branch per status; NOT_AVAILABLE and
     * EXCEPTION only offer closing, which ends the activity, while DISABLED and NOT_DEFAULT also
     * offer a way to the settings screen.
     */
    fun checkNfcStatus() {
        try {
            val status = NfcStatusChecker.check(this)
            when (status) {
                NfcStatus.READY -> {
                    val executor = Executors.newFixedThreadPool(1)
                    executor.execute {
                        checkOnResume = true
                    }
                    executor.shutdown()
                }

                // Without NFC support nothing can be changed in settings, so this dialog has no
                // confirm action.
                NfcStatus.NOT_AVAILABLE -> {
                    DialogNfcAlert(
                        activity = this,
                        description = G.context.resources.getString(R.string.nfc_not_support_title),
                        information = G.context.resources.getString(R.string.nfc_not_support),
                        iconResId = R.drawable.ic_nfc_fail,
                        closeMethod = { finish() }
                    ).show()
                }

                NfcStatus.EXCEPTION -> {
                    DialogNfcAlert(
                        activity = this,
                        description = G.context.resources.getString(R.string.nfc_exception),
                        information = "",
                        iconResId = R.drawable.ic_nfc_fail,
                        closeMethod = { finish() }
                    ).show()
                }

                // The confirm action starts the settings screen first and then sets the flag,
                // which is read when this activity resumes after that screen closes.
                NfcStatus.DISABLED -> {
                    DialogNfcAlert(
                        activity = this,
                        description = G.context.resources.getString(R.string.nfc_not_enable),
                        information = "",
                        iconResId = R.drawable.ic_nfc_warning,
                        confirmButtonText = G.context.resources.getString(R.string.dialog_nfc_alert_not_default_btnConfirm_text),
                        confirmMethod = {
                            startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                            checkOnResume = true
                        },
                        closeMethod = { finish() }
                    ).show()
                }

                NfcStatus.NOT_DEFAULT -> {
                    DialogNfcAlert(
                        activity = this,
                        description = G.context.resources.getString(R.string.nfc_not_default_title),
                        information = G.context.resources.getString(R.string.nfc_not_default_info),
                        iconResId = R.drawable.ic_nfc_warning,
                        confirmButtonText = G.context.resources.getString(R.string.dialog_nfc_alert_not_default_btnConfirm_text),
                        confirmMethod = {
                            val intent = Intent(Settings.ACTION_NFC_SETTINGS)
                            startActivity(intent)
                            checkOnResume = true
                        },
                        closeMethod = { finish() }
                    ).show()
                }
            }
        } catch (e: Exception) {
            // Any exception from the status check or from building a dialog is logged here and not
            // rethrown, so the activity stays open with no dialog.
            ErrorHandler.log(G.context, R.string.Exception_548, "getString(...)", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityObmemexPaymentNfcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // The bundle is looked up under Activity_BUNDLE_KEY and the JSON under Activity_json;
            // if either is missing, json keeps its empty default.
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundle != null && bundle.containsKey("Activity_json"))
                    // A null value stored under the key throws at the non-null assertion, and the
                    // catch below logs it.
                    json = bundle.getString("Activity_json")!!
            }
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_274, "getString(...)", e)
        }

        try {
            checkNfcStatus()
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_273, "getString(...)", e)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            if (checkOnResume) {
                // Cleared before rechecking, so a status that sends the user to settings again
                // sets it anew, and any other outcome stops later resumes from repeating the
                // check.
                checkOnResume = false
                checkNfcStatus()
            }
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_549, "getString(...)", e)
        }
    }

    companion object
}
