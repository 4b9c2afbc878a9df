/*
 * Shows the user's stored offline-payment credits as a swipeable card pager, a merchant list, and
 * buttons that open QR, NFC and transaction-list screens. On creation it binds the views, reads an
 * optional json string from the intent, and then, only while the "sosActivated" preference is
 * false, fetches merchants and a credit assignment. Fetched credit entries are decrypted,
 * re-encrypted one by one into the "credit" table, and then a true value on
 * observerCardInfoLiveData rebuilds the pager from the database. The QR and NFC buttons look up
 * the credit at the pager's current index in a fresh dbHelper.getCredits() list, reject it if
 * expired, and hand it to the next screen. The database credit list is the shared source for the
 * pager, onResume and both payment paths, so they rely on getCredits returning the same order each
 * time.
 */
package com.lantatix.mobilemancard.ui.offline_pay.main

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.nfc.NfcManager
import android.nfc.cardemulation.CardEmulation
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.application.MyHostApduService
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog
import com.lantatix.mobilemancard.config.MessageScreen
import com.lantatix.mobilemancard.model.SosCreditData
import com.lantatix.mobilemancard.services.data.sos.SosCreditAssignResponse
import com.lantatix.mobilemancard.services.data.sos.SosMerchantData
import com.lantatix.mobilemancard.ui.offline_pay.merchant.MerchantAdapter
import com.lantatix.mobilemancard.ui.offline_pay.nfc.OfflinePayNFCActivity
import com.lantatix.mobilemancard.ui.offline_pay.nfc.OfflinePaySetPaymentApplicationActivity
import com.lantatix.mobilemancard.ui.offline_pay.qr.OfflinePayQRScanActivity
import com.lantatix.mobilemancard.ui.offline_pay.transaction.OfflinePayTransactionListActivity
import com.lantatix.mobilemancard.util.back.RealtimeBlurView
import com.google.gson.JsonArray
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor
import java.util.Date

import security.RootConstants
import common.AppUtils
import com.lantatix.mobilemancard.database.DatabaseHelper as DbHelper
import profile.ProfileApi
import helper.ButtonHelper
import crypto.DataCrypto

class OfflinePayMainActivity : AppCompatActivity() {

    companion object {
        const val TAG = "OfflinePayMainActivity"
        /**
         * Outer extra key; its value is a nested Bundle rather than the string itself.
         */
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        /**
         * Key of the json string inside the nested bundle stored under Activity_BUNDLE_KEY.
         */
        const val Activity_json = "Activity_json"

        /**
         * Wraps json in a Bundle under Activity_json, then stores that bundle as the extra
         * Activity_BUNDLE_KEY; extractIntentData unwraps it in the same two steps, so both keys
         * must stay in step.
         */
        fun createIntent(context: Context, json: String): Intent {
            val bundle = Bundle().apply {
                putString(Activity_json, json)
            }

            return Intent(context, OfflinePayMainActivity::class.java).apply {
                putExtra(Activity_BUNDLE_KEY, bundle)
            }
        }
    }

    /**
     * Set by the first back press while the preference is active; a second press within 3000 ms
     * exits, after which a delayed task clears it.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Each true value reaches onCardInfoChanged and rebuilds the card pager from the database;
     * postValue delivers it on the main thread, and the observer follows this activity's
     * lifecycle.
     */
    private val observerCardInfoLiveData = MutableLiveData<Boolean>()

    private lateinit var dbHelper: DbHelper

    private lateinit var transparentLayout: RealtimeBlurView
    /**
     * Non-null only while the first-load dialog is up; every dismissal also sets it back to null,
     * so a later getCreditAssign with an empty cache can show a fresh one.
     */
    private var progressDialog: CustomProgressDialog? = null

    private lateinit var ivBack: ImageView

    private lateinit var vpCard: ViewPager2
    private lateinit var cardInfoAdapter: CardInfoAdapter
    private lateinit var tvMerchants: TextView
    private lateinit var rvMerchants: RecyclerView

    private lateinit var clQRPay: ConstraintLayout
    private lateinit var clNFCPay: ConstraintLayout
    private lateinit var clCancelPay: ConstraintLayout
    private lateinit var llTransactions: LinearLayout
    private lateinit var tvQRPay: TextView
    private lateinit var tvNFCPay: TextView
    private lateinit var tvCancelPay: TextView
    private lateinit var ivQRPay: ImageView
    private lateinit var ivNFCPay: ImageView
    private lateinit var ivCancelPay: ImageView

    /**
     * Filled from the intent by extractIntentData; keeps its initial value when the intent carries
     * no bundle or no Activity_json key.
     */
    private var json = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_main)

        // Portrait is forced only on API levels below 26; newer devices keep the manifest or
        // default orientation.
        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // initial must run first: dbHelper and cardInfoAdapter are lateinit, and getCreditAssign
        // and the pager binding would throw inside their try blocks and do nothing if they were
        // still unset.
        initial()

        extractIntentData()

        getMerchantsData()

        getCreditAssign()
    }

    override fun onResume() {
        try {
            super.onResume()

            // Reloads the pager's data on every return to this screen, so rows inserted while
            // another activity was in front become visible; with an empty table the adapter keeps
            // whatever it already held.
            if (!dbHelper.getCredits().isEmpty()) {
                cardInfoAdapter.dataSet = dbHelper.getCredits()
                cardInfoAdapter.notifyDataSetChanged()
            }
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_onResume_Exception)
        }
    }

    private fun initial() {
        try {
            dbHelper = DbHelper(this)
            cardInfoAdapter = CardInfoAdapter(this)

            ivBack = findViewById(R.id.ivBack)

            vpCard = findViewById(R.id.vpCard)
            tvMerchants = findViewById(R.id.tvMerchants)
            rvMerchants = findViewById(R.id.rvMerchants)
            llTransactions = findViewById(R.id.llTransactions)
            clCancelPay = findViewById(R.id.clCancelPay)
            clNFCPay = findViewById(R.id.clNFCPay)
            clQRPay = findViewById(R.id.clQRPay)
            tvCancelPay = findViewById(R.id.tvCancelPay)
            tvNFCPay = findViewById(R.id.tvNFCPay)
            tvQRPay = findViewById(R.id.tvQRPay)
            ivCancelPay = findViewById(R.id.ivCancelPay)
            ivNFCPay = findViewById(R.id.ivNFCPay)
            ivQRPay = findViewById(R.id.ivQRPay)

            transparentLayout = findViewById(R.id.transparentLayout)

            llTransactions.setOnClickListener(::onTransactionListClicked)
            clCancelPay.setOnClickListener(::onCancelPayClicked)
            clNFCPay.setOnClickListener(::onNfcPayClicked)
            clQRPay.setOnClickListener(::onQrPayClicked)
            ivBack.setOnClickListener(::onBackClicked)

            // With the preference false, all three payment buttons are disabled and greyed (no
            // background, disabled text colour and icons); with it true they keep their layout
            // defaults. The same flag has the opposite effect on network loading, which runs only
            // while it is false.
            if (!App.settings.preferences.getBoolean("sosActivated", false)) {
                clCancelPay.isEnabled = false
                clNFCPay.isEnabled = false
                clQRPay.isEnabled = false

                clCancelPay.background = null
                clNFCPay.background = null
                clQRPay.background = null

                tvCancelPay.setTextColor(
                    ContextCompat.getColor(
                        App.appContext,
                        R.color.offline_pay_main_tvCancelPay_tvNFCPay_tvQRPay_disable_color
                    )
                )

                tvNFCPay.setTextColor(
                    ContextCompat.getColor(
                        App.appContext,
                        R.color.offline_pay_main_tvCancelPay_tvNFCPay_tvQRPay_disable_color
                    )
                )

                tvQRPay.setTextColor(
                    ContextCompat.getColor(
                        App.appContext,
                        R.color.offline_pay_main_tvCancelPay_tvNFCPay_tvQRPay_disable_color
                    )
                )

                ivCancelPay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cancel_pay_disable))
                ivNFCPay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nfc_pay_disable))
                ivQRPay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_qr_pay_disable))
            }

            // Registered last, after every view is bound, so a value posted by getCreditAssign
            // finds the pager and adapter ready.
            observerCardInfoLiveData.observe(this, ::onCardInfoChanged)
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_initial_Exception)
        }
    }

    private fun extractIntentData() {
        try {
            if (intent.getBundleExtra(Activity_BUNDLE_KEY) != null) {
                val bundle = intent.getBundleExtra(Activity_BUNDLE_KEY)

                if (bundle?.containsKey(Activity_json) == true) {
                    // If the key exists but maps to null, the !! throws and the catch leaves json
                    // at its previous value.
                    json = bundle.getString(Activity_json)!!
                }
            }
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_extractIntentData_Exception)
        }
    }

    private fun getMerchantsData() {
        try {
            // An active preference skips the merchant request entirely, so tvMerchants is never
            // made visible by this class in that state.
            if (App.settings.preferences.getBoolean("sosActivated", false)) {
                return
            }

            // The callback receives the merchant list and binds it; nothing is shown until the
            // response arrives.
            ProfileApi.getMerchants(::bindMerchantAdapter)
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_getMerchantsData_Exception)
        }
    }

    private fun getCreditAssign() {
        try {
            // Read once before the request and passed through to the callback, so errors appear
            // only when nothing is cached. For example, with two stored credits and a failed
            // request, no message is shown and the two cached cards stay on screen.
            val isEmptyCreditData = dbHelper.getCredits().isEmpty()

            if (!isEmptyCreditData)
                // Shows cached cards at once, without waiting for or needing the network.
                observerCardInfoLiveData.postValue(true)

            if (App.settings.preferences.getBoolean("sosActivated", false)) {
                return
            }

            // The blocking dialog appears only on a first load with no cached credits, and never
            // twice.
            if (isEmptyCreditData && progressDialog == null) {
                progressDialog = (CustomProgressDialog.ctor(this) as CustomProgressDialog).apply {
                    show()
                }
            }

            // The callback gets a null response on failure plus an error message that may be
            // empty.
            ProfileApi.getCreditAssign { response: SosCreditAssignResponse?, errorMessage: String ->
                checkCreditAssignData(isEmptyCreditData, response, errorMessage)
            }
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_getCreditAssign_Exception)
        }
    }

    private fun setPreviewBothSide(horizontal: Int, vertical: Int, imageUrls: ArrayList<String>) {
        val horizontalOffsetBase: Float = resources.getDimension(horizontal)
        val offsetBoth = resources.getDimension(vertical) + horizontalOffsetBase

        vpCard.setPageTransformer { page, position ->
            page.translationX = -offsetBoth * position
            page.scaleY = 1 - 0.25f * kotlin.math.abs(position)
        }
    }

    private fun checkCreditAssignData(
        isEmptyCreditData: Boolean,
        response: SosCreditAssignResponse?,
        errorMessage: String
    ) {
        try {
            response.toString()

            // Dismissed before any branch, so the dialog closes on success, on failure and on the
            // already-assigned code alike.
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog!!.dismiss()
                progressDialog = null
            }

            when {
                response == null -> {
                    if (isEmptyCreditData) {
                        showNetworkErrorMessage(errorMessage)
                    }
                }

                // This server code is handled like a failure: nothing is inserted, and a message
                // appears only when the cache is empty.
                response.code == "sos.payment.credit_has_already_assigned" -> {
                    if (isEmptyCreditData) {
                        showNetworkErrorMessage(errorMessage)
                    }
                }

                else -> {
                    // Decrypts the payload with the key from ProfileApi.getEncryptionKey; a null
                    // result makes !! throw, which lands in the catch below.
                    val decryptedCreditAssignData = RootConstants.decrypt(
                        response.data.encData,
                        ProfileApi.getEncryptionKey(this)
                    )!!

                    // Each credit entry is stored encoded in the "credit" table
                    ButtonHelper.fromJson(JsonArray::class.java, decryptedCreditAssignData).forEach {
                        // Each array element is re-serialized, encrypted with DataCrypto and
                        // inserted as a new row in the "data" column; existing rows are not
                        // removed here, so the table grows by one row per element.
                        val creditJson = it.toString()
                        val database = dbHelper.getEncryptedDatabase()
                        val values = ContentValues()
                        values.put("data", DataCrypto.encrypt(creditJson))
                        database.insert("credit", null, values)
                    }

                    // Posted only after all inserts, so the rebuilt pager reads every new row in
                    // one pass.
                    observerCardInfoLiveData.postValue(true)
                }
            }
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_checkCreditAssignData_Exception)

            // Any failure (decrypt, JSON parse or insert) shows an error only when there was no
            // cache; rows inserted before the failure remain in the table.
            if (isEmptyCreditData) {
                showNetworkErrorMessage(errorMessage)
            }
        }
    }

    private fun checkNFC() {
        try {
            val manager = getSystemService(Context.NFC_SERVICE) as NfcManager
            val adapter = manager.defaultAdapter

            // A null default adapter means the device has no NFC hardware, so a message screen is
            // shown and no payment screen opens.
            if (adapter == null) {
                MessageScreen.unsuccessfulMessageScreen(
                    this,
                    this,
                    "unsuccessful",
                    "not_support_nfc",
                    getString(R.string.attention),
                    "به دلیل عدم پشتیبانی گوشی شما از nfc، قادر به استفاده از این گزینه نیستید."
                )

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            } else {
                val cardEmulation = CardEmulation.getInstance(adapter)

                // Checks whether MyHostApduService is the system's default handler for the payment
                // category; if it is, the NFC payment screen opens, otherwise the screen that asks
                // the user to set the payment application.
                val isNfcService = cardEmulation.isDefaultServiceForCategory(
                    ComponentName(this, MyHostApduService::class.java),
                    CardEmulation.CATEGORY_PAYMENT
                )

                if (isNfcService) {
                    gotoOfflinePayNFC()
                } else {
                    gotoOfflinePaySetPaymentApplication()
                }
            }
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_checkNFC_Exception)
        }
    }

    private fun gotoOfflinePayNFC() {
        try {
            val currentPosition = vpCard.currentItem
            val data = arrayListOf<SosCredit>().apply {
                addAll(dbHelper.getCredits())
            }
            // The pager index is applied to a newly read list, so the two must share order. With
            // three credits and the pager on its third page, index 2 picks the third credit; an
            // empty list throws here and the catch makes the tap do nothing.
            val selectedCard = data[currentPosition]

            // Expired or unparsable credits stop here with a message and start no screen.
            if (!checkExpiredDate(selectedCard)) {
                val errorMessage = App.appContext.resources.getString(
                    R.string.offline_pay_main_checkExpiredDate_message
                )

                AppUtils.showMessage(this, errorMessage)

                return
            }

            // The NFC screen receives the chosen credit through this ProfileApi field, while the
            // QR path passes it as an intent extra instead.
            ProfileApi.sosCredit = selectedCard

            val intent = OfflinePayNFCActivity.createIntent(
                this,
                ""
            )

            startActivity(intent)

            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_gotoOfflinePayNFC_Exception)
        }
    }

    private fun gotoOfflinePaySetPaymentApplication() {
        try {
            val intent = OfflinePaySetPaymentApplicationActivity.createIntent(
                this,
                ""
            )

            startActivity(intent)

            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (exception: Exception) {
            App.appContext.resources.getString(
                R.string.OfflinePayMainActivity_gotoOfflinePaySetPaymentApplication_Exception
            )
        }
    }

    private fun gotoTransactionList() {
        try {
            val intent = OfflinePayTransactionListActivity.createIntent(
                this,
                ""
            )

            startActivity(intent)

            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_gotoTransactionList_Exception)
        }
    }

    /**
     * False values are ignored; only true rebuilds the pager.
     */
    private fun onCardInfoChanged(shouldInitCardViewPagerAdapter: Boolean) {
        if (shouldInitCardViewPagerAdapter) {
            bindCardInfoAdapter()
        }
    }

    private fun bindCardInfoAdapter() {
        try {
            // Copies the rows into a new ArrayList so the adapter holds its own list.
            val data = arrayListOf<SosCredit>().apply {
                addAll(dbHelper.getCredits())
            }

            cardInfoAdapter.dataSet = data

            cardInfoAdapter.itemSelectedLiveData.observe(
                this,
                ::onCardSelected
            )

            // Assigning the adapter here, not in initial, means the pager stays empty until a true
            // value is first posted.
            vpCard.adapter = cardInfoAdapter
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_bindCardInfoAdapter_Exception)
        }
    }

    private fun bindMerchantAdapter(sosMerchantData: List<SosMerchantData>) {
        try {
            // The heading is revealed only once merchant data has arrived.
            tvMerchants.visibility = View.VISIBLE

            val merchantAdapter = MerchantAdapter(this)

            merchantAdapter.setDataSet(sosMerchantData)

            merchantAdapter.itemSelectedLiveData.observe(
                this,
                ::onMerchantSelected
            )

            rvMerchants.adapter = merchantAdapter
            // Rows are laid out vertically with a default LinearLayoutManager; taps arrive through
            // itemSelectedLiveData at onMerchantSelected.
            rvMerchants.layoutManager = LinearLayoutManager(this)
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_bindMerchantAdapter_Exception)
        }
    }

    private fun onCardSelected(selectedCardData: SosCredit) {
        observerSelectedCardData(selectedCardData)
    }

    private fun onMerchantSelected(selectedMerchantData: SosMerchantData) {
        observerMerchantSelectedItem(selectedMerchantData)
    }

    private fun observerSelectedCardData(selectedCardData: SosCredit) {
        try {
            selectedCardData.toString()
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_observerSelectedCardData_Exception)
        }
    }

    private fun observerMerchantSelectedItem(selectedMerchantData: SosMerchantData) {
        try {
            selectedMerchantData.toString()
        } catch (exception: Exception) {
            App.appContext.resources.getString(
                R.string.OfflinePayMainActivity_observerMerchantSelectedItem_Exception
            )
        }
    }

    private fun nfcPay() {
        try {
            // NFC support and the default payment service are checked before any card or expiry
            // checks; the set-payment-application path never looks at the selected card.
            checkNFC()
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_nfcPay_Exception)
        }
    }

    private fun qrPay() {
        try {
            val currentPosition = vpCard.currentItem
            val data = arrayListOf<SosCredit>().apply {
                addAll(dbHelper.getCredits())
            }
            // Same index-into-fresh-list lookup as the NFC path, with the same reliance on
            // getCredits order and the same silent no-op on an out-of-range index.
            val selectedCard = data[currentPosition]

            if (!checkExpiredDate(selectedCard)) {
                val errorMessage = App.appContext.resources.getString(
                    R.string.offline_pay_main_checkExpiredDate_message
                )

                AppUtils.showMessage(this, errorMessage)

                return
            }

            val intent = Intent(this, OfflinePayQRScanActivity::class.java).apply {
                // The selected credit goes to the QR scanner serialized by ButtonHelper.toJson
                // under the extra key "sosCreditJson".
                putExtra("sosCreditJson", ButtonHelper.toJson(selectedCard))
            }

            startActivity(intent)

            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_qrPay_Exception)
        }
    }

    private fun checkExpiredDate(sosCredit: SosCredit): Boolean {
        try {
            sosCredit.toString()

            // sosCredit.data holds JSON that is parsed into SosCreditData, whose expiredDate is
            // treated as epoch milliseconds.
            val sosCreditData = ButtonHelper.fromJson(SosCreditData::class.java, sosCredit.data)
            val expiredDate = sosCreditData.expiredDate
            val currentDate = System.currentTimeMillis()

            SolarDateTimeConvertor.getCurrentShamsiDateTime(Date(expiredDate.toLong())).toString()
            SolarDateTimeConvertor.getCurrentShamsiDateTime(Date(currentDate)).toString()

            // Inclusive comparison: a credit whose expiry equals the current millisecond still
            // counts as valid, and one that expired a millisecond earlier is rejected.
            return currentDate <= expiredDate.toLong()
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_checkExpiredDate_Exception)
        }

        // Reached only after an exception, so any parse or conversion failure counts as expired.
        return false
    }

    private fun cancelPay() {

    }

    override fun onBackPressed() {
        try {
            App.settings.preferences.getBoolean("sosActivated", false)

            // When the preference is false, back behaves normally. When it is true, the first
            // press shows a hint and arms the flag, a second press within 3000 ms exits, and a
            // later press starts over.
            if (!App.settings.preferences.getBoolean("sosActivated", false)) {
                super.onBackPressed()
            } else {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed()

                    return
                }

                doubleBackToExitPressedOnce = true

                AppUtils.showMessage(this, getString(R.string.press_back_button))

                // Clears the flag after 3000 ms so an earlier press no longer counts toward
                // exiting.
                Handler().postDelayed({
                    doubleBackToExitPressedOnce = false
                }, 3000L)
            }
        } catch (exception: Exception) {
            App.appContext.resources.getString(R.string.OfflinePayMainActivity_onBackPressed_Exception)

            // If anything above throws, normal back handling still runs so the user is not stuck
            // on this screen.
            super.onBackPressed()
        }
    }

    /**
     * Hides the blur overlay and closes any open progress dialog before showing text, so the
     * message is not covered; an empty errorMessage is replaced by the generic network_failed
     * string.
     */
    fun showNetworkErrorMessage(errorMessage: String) {
        ButtonHelper.hideView(transparentLayout)

        if (progressDialog != null && progressDialog?.isShowing == true) {
            progressDialog!!.dismiss()
            progressDialog = null
        }

        if (errorMessage == "") {
            AppUtils.showMessage(this, getString(R.string.network_failed))
        } else {
            AppUtils.showMessage(this, errorMessage)
        }
    }

    private fun onBackClicked(v: View?) {
        // The on-screen back icon finishes directly and skips the double-press confirmation used
        // by the system back button.
        finish()
    }

    private fun onTransactionListClicked(v: View) {
        gotoTransactionList()
    }

    private fun onCancelPayClicked(v: View) {
        cancelPay()
    }

    private fun onNfcPayClicked(v: View) {
        nfcPay()
    }

    private fun onQrPayClicked(v: View) {
        qrPay()
    }
}
