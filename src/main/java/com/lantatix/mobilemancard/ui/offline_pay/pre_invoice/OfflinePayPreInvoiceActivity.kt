/*
 * Shows a pre-invoice for an offline payment before the user confirms it. The JSON received
 * through createIntent is parsed into SosPreInvoiceData, whose embedded credit JSON and POS QR
 * string supply the merchant details and the available credit. onCreate must bind the views and
 * extract the JSON before getQrString runs, because that method writes into the views and reads
 * json. If the QR is rejected or the amount exceeds the credit, the screen shows a message and
 * closes; otherwise confirming forwards the same JSON to OfflinePayQRActivity, and every exit uses
 * the upward slide animation.
 */
package com.lantatix.mobilemancard.ui.offline_pay.pre_invoice

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.model.SosCreditData
import com.lantatix.mobilemancard.model.SosPreInvoiceData
import com.lantatix.mobilemancard.ui.offline_pay.qr.OfflinePayQRActivity
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor
import java.util.GregorianCalendar
import common.AppUtils
import profile.ProfileApi
import helper.ButtonHelper
import androidx.core.content.ContextCompat as ResourceCompat

class OfflinePayPreInvoiceActivity : AppCompatActivity() {
    /**
     * Filled by extractIntentData, and passed on unchanged to the QR screen on confirm.
     */
    private var json = ""
    private lateinit var btnBack: Button
    private lateinit var btnConfirm: Button
    private lateinit var rightMenu: Button
    private lateinit var rightMenuLayout: LinearLayout
    /**
     * Eight value rows, which getQrString fills in this order: merchant name, trace number, date
     * and time, terminal code, merchant code, provider name, amount to pay and remaining credit.
     */
    private lateinit var tvValue1: TextView
    private lateinit var tvValue2: TextView
    private lateinit var tvValue3: TextView
    private lateinit var tvValue4: TextView
    private lateinit var tvValue5: TextView
    private lateinit var tvValue6: TextView
    private lateinit var tvValue7: TextView
    private lateinit var tvValue8: TextView

    companion object {
        const val Activity_json = "Activity_json"
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val TAG = "OfflinePayPreInvoiceActivity"

        fun createIntent(context: Context, json: String): Intent {
            val bundle = Bundle()

            bundle.putString(Activity_json, json)

            val intent = Intent(context, OfflinePayPreInvoiceActivity::class.java)
            intent.putExtra(Activity_BUNDLE_KEY, bundle)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_pre_invoice)

        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initial()
        extractIntentData()
        getQrString()
    }

    // region initial methods
    private fun initial() {
        try {
            btnBack = findViewById(R.id.btnBack)
            btnConfirm = findViewById(R.id.btnConfirm)
            rightMenu = findViewById(R.id.rightMenu)
            rightMenuLayout = findViewById(R.id.rightMenuLayout)
            tvValue1 = findViewById(R.id.tvValue1)
            tvValue2 = findViewById(R.id.tvValue2)
            tvValue3 = findViewById(R.id.tvValue3)
            tvValue4 = findViewById(R.id.tvValue4)
            tvValue5 = findViewById(R.id.tvValue5)
            tvValue6 = findViewById(R.id.tvValue6)
            tvValue7 = findViewById(R.id.tvValue7)
            tvValue8 = findViewById(R.id.tvValue8)

            // The right menu button and its surrounding layout both act as back, and the button
            // shows a down-arrow drawable.
            rightMenu.background = ResourceCompat.getDrawable(this,R.drawable.icon_arrow_down)

            rightMenu.setOnClickListener { onBackPressed() }
            rightMenuLayout.setOnClickListener { onBackPressed() }
            btnBack.setOnClickListener { onBackPressed() }
            btnConfirm.setOnClickListener { confirmPay() }
        } catch (e: Exception) {
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPreInvoiceActivity_initial_Exception), Toast.LENGTH_SHORT).show()
        }
    }

    private fun extractIntentData() {
        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")

                if (bundle != null) {
                    if (bundle.containsKey("Activity_json")) {
                        json = bundle.getString("Activity_json")!!
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPreInvoiceActivity_extractIntentData_Exception), Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getQrString() {
        try {
            // Parsing happens in three layers: the pre-invoice JSON, then the credit JSON held
            // inside it, then the data JSON held inside the credit. A failure at any layer lands
            // in the catch below.
            val offlinePayBase = ButtonHelper.fromJson(SosPreInvoiceData::class.java,json) as SosPreInvoiceData
            offlinePayBase.toString()

            val sosCredit:SosCredit = ButtonHelper.fromJson(SosCredit::class.java,offlinePayBase.sosCreditJson) as SosCredit
            val sosCreditData = ButtonHelper.fromJson(SosCreditData::class.java,sosCredit.data) as SosCreditData

            val posQrData = ProfileApi.parsePosQr(offlinePayBase.posQR)
            if (ProfileApi.isValidPosQr(this,posQrData)) {
                // This !! makes posQrData non-null for the rest of the branch and throws into the
                // catch if it is null.
                posQrData!!

                // Both amounts are converted with toLong before comparing. For example, a QR
                // amount of 150000 against a credit of 100000 shows the not-enough message and
                // closes the screen before any field is filled.
                if (posQrData.amount.toLong() > sosCreditData.amount.toLong()) {
                    val error = App.getAppContext().resources.getString(R.string.offline_pay_pre_invoice_not_enough_amount)
                    AppUtils.showMessage(this,error)
                    finish()
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                    return
                }

                tvValue1.text = posQrData.merchantName
                tvValue2.text = posQrData.traceNumber

                // transactionDate begins with yyMMddHHmm
                val date = posQrData.transactionDate
                // For a date starting 2403151430, this gives year 2024, month 3, day 15 and time
                // 14:30; the two-digit year is always placed in the 2000s. substring throws if the
                // string has fewer than ten characters, and the catch then disables confirm.
                val year = ("20" + date.substring(0, 2)).toInt()
                val month = date.substring(2, 4).toInt()
                val day = date.substring(4, 6).toInt()
                val hour = date.substring(6, 8)
                val minute = date.substring(8, 10)

                // GregorianCalendar months are zero-based, hence month - 1. The resulting Date is
                // converted by SolarDateTimeConvertor.getCurrentShamsiDate and followed by the raw
                // hour and minute.
                tvValue3.text = "${SolarDateTimeConvertor.getCurrentShamsiDate(GregorianCalendar(year, month - 1, day).time)} $hour:$minute"
                tvValue4.text = posQrData.terminalCode
                tvValue5.text = posQrData.merchantCode
                tvValue6.text = sosCreditData.providerName
                tvValue7.text = AppUtils.formatAmount(posQrData.amount.toLong())
                // Remaining credit after the payment. With a credit of 500000 and an amount of
                // 120000, this shows 380000 formatted. It is never negative here, because the case
                // where the amount is larger returned earlier.
                tvValue8.text = AppUtils.formatAmount(sosCreditData.amount.toLong() - posQrData.amount.toLong())
            } else {
                val error = App.getAppContext().resources.getString(R.string.offline_pay_pre_invoice_invalid_QR)
                AppUtils.showMessage(this,error)
                finish()
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        } catch (e: Exception) {
            // The isInitialized check avoids a second exception when initial failed before binding
            // btnConfirm. Disabling confirm stops the user forwarding JSON that could not be
            // displayed.
            if (::btnConfirm.isInitialized) btnConfirm.isEnabled = false
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPreInvoiceActivity_getQrString_Exception), Toast.LENGTH_SHORT).show()
        }
    }
    // endregion

    // region btn clicked methods
    private fun confirmPay() {
        try {
            // The screen hands on the original json string, not the parsed objects, so the QR
            // screen receives exactly the string this screen was launched with.
            startActivity(OfflinePayQRActivity.createIntent(this,json))
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (e: Exception) {
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPreInvoiceActivity_confirmPay_Exception), Toast.LENGTH_SHORT).show()
        }
    }
    // endregion

    // region override methods
    override fun onBackPressed() {
        try {
            // The explicit finish and the transition override make back use the same upward slide
            // as the other exits from this screen.
            super.onBackPressed()
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (e: Exception) {
            Toast.makeText(App.getAppContext(), App.getAppContext().resources.getString(R.string.OfflinePayPreInvoiceActivity_onBackPressed_Exception), Toast.LENGTH_SHORT).show()
        }
    }
    // endregion
}
