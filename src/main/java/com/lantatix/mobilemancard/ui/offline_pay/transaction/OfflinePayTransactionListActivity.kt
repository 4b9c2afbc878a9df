/*
 * Lists the offline-pay transactions stored in the local database and, when a QR transaction is
 * tapped, opens the QR screen for it. onCreate runs three steps in a fixed order: initial wires up
 * the views and the database helper, extractIntentData reads the JSON passed in by createIntent,
 * and checkTransactionData either closes the screen or builds the list. Each stored row's data is
 * parsed into SosTransactionData and handed to TransactionAdapter. The adapter's
 * itemSelectedLiveData then drives observerTransactionSelectedItem. Every step is wrapped in its
 * own try/catch, so an exception stops only that step.
 */
package com.lantatix.mobilemancard.ui.offline_pay.transaction

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.model.SosPreInvoiceData
import com.lantatix.mobilemancard.model.SosTransactionData
import com.lantatix.mobilemancard.ui.offline_pay.qr.OfflinePayQRActivity
import common.AppUtils
import com.lantatix.mobilemancard.database.DatabaseHelper as SosDbHelper
import transaction.TransactionType as SosTransactionType
import helper.ButtonHelper
import java.util.Objects

class OfflinePayTransactionListActivity : AppCompatActivity() {
    companion object {
        const val TAG = "OfflinePayTransactionListActivity"
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"

        /**
         * Create Intent
         */
        fun createIntent(context: Context, json: String): Intent {
            // The JSON is nested one level deep: stored under Activity_json inside a Bundle, which
            // goes under the extra Activity_BUNDLE_KEY. extractIntentData reads the same two keys,
            // so both sides must change together.
            val mBundle = Bundle()
            mBundle.putString(Activity_json, json)
            val i = Intent(context, OfflinePayTransactionListActivity::class.java)
            i.putExtra(Activity_BUNDLE_KEY, mBundle)
            return i
        }
    }

    private lateinit var btnBack: Button
    private lateinit var rightMenuLayout: LinearLayout
    private lateinit var rightMenu: Button
    private var json: String = ""
    private lateinit var rvTransactionList: RecyclerView
    private lateinit var dbHelper: SosDbHelper

    //region Initial , create
    //region OnCreate
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_transaction_list)
        // The screen is locked to portrait only on API levels below 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Keeps the soft keyboard hidden on entry and resizes the window if it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // initial must run before checkTransactionData, because dbHelper is lateinit and is only
        // assigned there.
        initial()
        extractIntentData()
        checkTransactionData()
    }
    //endregion

    //region Initial
    private fun initial() {
        try {
            // dbHelper is assigned first, so a failed view lookup further down still leaves it
            // usable for checkTransactionData.
            dbHelper = SosDbHelper(this@OfflinePayTransactionListActivity)
            btnBack = findViewById(R.id.btnBack)
            rvTransactionList = findViewById(R.id.rvTransactionList)
            rightMenu = findViewById(R.id.rightMenu)
            rightMenuLayout = findViewById(R.id.rightMenuLayout)

            //Setup Views and Events
            rightMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0)
            // All three controls leave the screen through onBackPressed, so they share its
            // slide-out animation.
            rightMenu.setOnClickListener { onBackPressed() }
            rightMenuLayout.setOnClickListener { onBackPressed() }
            btnBack.setOnClickListener { onBackPressed() }
        } catch (ex: Exception) {
            App.getAppContext().resources.getString(R.string.OfflinePayTransactionListActivity_initial_Exception)
        }
    }

    private fun extractIntentData() {
        try {
            // If the extra or the key is absent, json keeps its initial value. A key present with
            // a null value makes the !! throw, which the catch below absorbs.
            if (this.getIntent().getBundleExtra(Activity_BUNDLE_KEY) != null) {
                val bundle = this.getIntent().getBundleExtra(Activity_BUNDLE_KEY)
                if (bundle != null) {
                    if (bundle.containsKey(Activity_json)) {
                        json = bundle.getString(Activity_json)!!
                    }
                }
            }
        } catch (ex: Exception) {
            App.getAppContext().resources.getString(R.string.OfflinePayTransactionListActivity_extractIntentData_Exception)
        }
    }
    //endregion

    /**
     * Check transaction list.
     */
    private fun checkTransactionData() {
        try {
            // getTransactions is read here and read again in bindTransactionAdapter, so the
            // database is queried twice per launch.
            if (dbHelper.getTransactions().isEmpty()) {
                AppUtils.showMessage(this@OfflinePayTransactionListActivity, "تراکنشی یافت نشد.")
                // With no stored transactions, the message is shown and the screen closes with the
                // slide animation. The return skips adapter binding entirely.
                finish()
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                return
            }
            bindTransactionAdapter()
        } catch (ex: Exception) {
            App.getAppContext().resources.getString(R.string.OfflinePayTransactionListActivity_checkTransactionData_Exception)
        }
    }

    private fun bindTransactionAdapter() {
        try {
            val transactions = ArrayList<SosTransactionData>()
            // Each row's data string is parsed from JSON. One row that fails to parse throws out
            // of the loop, so no adapter is attached at all.
            for (transaction in dbHelper.getTransactions()) {
                val transactionData: SosTransactionData = ButtonHelper.fromJson(SosTransactionData::class.java, transaction.data)
                transactions.add(transactionData)
            }
            val adapter = TransactionAdapter(this@OfflinePayTransactionListActivity)
            adapter.setDataSet(transactions)
            // Observing with the activity as lifecycle owner delivers taps only while the screen
            // is started, and removes the observer when it is destroyed.
            adapter.itemSelectedLiveData.observe(this@OfflinePayTransactionListActivity) { observerTransactionSelectedItem(it) }
            rvTransactionList.setAdapter(adapter)
            val layoutManager = LinearLayoutManager(this)
            // LinearLayoutManager defaults to a vertical list.
            rvTransactionList.setLayoutManager(layoutManager)
        } catch (ex: Exception) {
            App.getAppContext().resources.getString(R.string.OfflinePayTransactionListActivity_bindTransactionAdapter_Exception)
        }
    }

    /**
     * Opens the QR screen for a selected QR transaction.
     */
    private fun observerTransactionSelectedItem(transactionData: SosTransactionData) {
        try {
            Objects.toString(transactionData)
            // Only QR transactions react to a tap; every other transaction type is ignored.
            if (transactionData.transactionType == SosTransactionType.QR) {
                // The pre-invoice is rebuilt from the transaction's posQR and appQR values. It is
                // then serialized to JSON, which is the payload OfflinePayQRActivity.createIntent
                // expects.
                val preInvoiceModel = SosPreInvoiceData("", transactionData.posQR, transactionData.appQR)
                val jsonString = ButtonHelper.toJson(preInvoiceModel)
                startActivity(OfflinePayQRActivity.createIntent(this@OfflinePayTransactionListActivity, jsonString))
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        } catch (ex: Exception) {
            App.getAppContext().resources.getString(R.string.OfflinePayTransactionListActivity_observerTransactionSelectedItem_Exception)
        }
    }

    //region BackPress
    override fun onBackPressed() {
        try {
            // After the default back handling, finish and overridePendingTransition apply the same
            // slide-up animation used by the other exits.
            super.onBackPressed()
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (ex: Exception) {
            App.getAppContext().resources.getString(R.string.OfflinePayTransactionListActivity_onBackPressed_Exception)
        }
    }
    //endregion
}
