/*
 * Shows a QR code for an offline payment, driven by a JSON string passed in the launching intent.
 * onCreate binds the views and reads that JSON. If instance state holds a saved code, it redraws
 * that code. Otherwise it decodes the JSON as SosPreInvoiceData and either displays its ready-made
 * appQR or builds a new app QR from the stored credit and the POS QR. Building a new code also
 * writes the reduced credit and a transaction record to the database. generatedQR is kept in
 * instance state so that a recreated activity redraws the same code instead of generating it again
 * and writing to the database a second time.
 */
package com.lantatix.mobilemancard.ui.offline_pay.qr

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.model.SosCreditData
import com.lantatix.mobilemancard.model.SosPreInvoiceData
import com.lantatix.mobilemancard.model.SosTransactionData

import common.AppUtils

import com.lantatix.mobilemancard.database.DatabaseHelper as SosDataStore
import transaction.TransactionType as PayType
import profile.ProfileApi
import unnamed.StringHelper
import helper.ButtonHelper as Parser
import androidx.core.content.ContextCompat as ResourceCompat

class OfflinePayQRActivity : AppCompatActivity()
{
    /********************************************* Variables **************************************************/

    private var json : String = ""

    private lateinit var btnBack : Button
    private lateinit var rightMenu : Button
    private lateinit var rightMenuLayout : LinearLayout
    private lateinit var tvNotify : TextView
    private lateinit var ivLogo : ImageView
    private lateinit var ivQR : ImageView
    /**
     * Set only after generateQR draws a new code. It stays null when the code came from appQR or
     * when nothing was drawn.
     */
    private var generatedQR : String? = null

    /********************************************** Companion *************************************************/

    companion object
    {
        const val TAG = "OfflinePayQRActivity"
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"
        // Private because only this activity writes and reads this saved-state entry.
        private const val Activity_generatedQR = "Activity_generatedQR"

        // The JSON is wrapped in a nested Bundle under Activity_BUNDLE_KEY, and extractIntentData
        // unwraps it with the same two keys, so both keys must change together.
        fun createIntent(context: Context, json: String) : Intent
        {
            val args = Bundle()
            args.putString(Activity_json, json)
            val intent = Intent(context, OfflinePayQRActivity::class.java)
            intent.putExtra(Activity_BUNDLE_KEY, args)
            return intent
        }
    }


    /********************************************* Initializers *************************************************/

    private fun initial()
    {
        try
        {
            // Every view field is lateinit, so these lookups must run before checkJsonData or the
            // restore branch in onCreate touch ivQR; otherwise that access throws
            // UninitializedPropertyAccessException.
            btnBack = findViewById(R.id.btnBack)
            rightMenu = findViewById(R.id.rightMenu)
            rightMenuLayout = findViewById(R.id.rightMenuLayout)
            tvNotify = findViewById(R.id.tvNotify)
            ivLogo = findViewById(R.id.ivLogo)
            ivQR = findViewById(R.id.ivQR)

            rightMenu.background = ResourceCompat.getDrawable(this, R.drawable.icon_arrow_down)
            // All three controls close the screen through onBackPressed, so they share its finish
            // and slide animation.
            rightMenu.setOnClickListener { onBackPressed() }
            rightMenuLayout.setOnClickListener { onBackPressed() }
            btnBack.setOnClickListener { onBackPressed() }
        }
        catch (ex : Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayQRActivity_initial_Exception, "getAppContext().resources.getString(id)")
        }
    }


    private fun extractIntentData()
    {
        try
        {
            if (intent.getBundleExtra(Activity_BUNDLE_KEY) != null)
            {
                val data = intent.getBundleExtra(Activity_BUNDLE_KEY)
                if (data != null && data.containsKey(Activity_json))
                    // If the key maps to a null value, the !! throws, the catch below runs, and
                    // json keeps its empty default.
                    json = data.getString(Activity_json)!!
            }
        }
        catch (ex: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayQRActivity_extractIntentData_Exception, "getAppContext().resources.getString(id)")
        }
    }


    private fun checkJsonData()
    {
        try
        {
            // If the decoded object is not a SosPreInvoiceData, the cast throws and the catch
            // below ends the method with no QR drawn.
            val data = Parser.fromJson(SosPreInvoiceData::class.java, json) as SosPreInvoiceData
            data.toString()
            // A non-empty appQR is a ready code and is only displayed, with no database change. An
            // empty one sends the flow to generateQR, which writes to the database.
            if (data.appQR != "")
                showQR(data.appQR)
            else
                generateQR(data.sosCreditJson, data.posQR)
        }
        catch (e: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayQRActivity_checkJsonData_Exception, "getAppContext().resources.getString(id)")
        }
    }


    private fun generateQR(soscreditLString: String, posQR: String)
    {
        try
        {
            val sosCredit = Parser.fromJson(SosCredit::class.java, soscreditLString) as SosCredit
            // sosCredit.data is itself a JSON string, so the credit details need a second decode.
            val soscreditD = Parser.fromJson(SosCreditData::class.java, sosCredit.data) as SosCreditData
            val qRData = ProfileApi.parsePosQr(posQR)
            // The payment must fit the stored credit. With a credit of 500, a POS amount of 700
            // returns here with no QR drawn and nothing saved, while a POS amount of 300
            // continues.
            if (qRData!!.amount.toLong() > soscreditD.amount.toLong())
                return
            // The code is built from the provider and credit ids of the stored credit plus the
            // trace number and amount from the POS QR.
            val qr = ProfileApi.buildAppQr(this, soscreditD.providerId, soscreditD.id, qRData!!.traceNumber, qRData.amount)
            val bitmap = AppUtils.createQrCode(qr, 512, 512)
            ivQR.setImageBitmap(bitmap)
            // Recorded before the database write so that a recreated activity redraws this code
            // rather than calling generateQR again.
            generatedQR = qr
            saveTransactionData(sosCredit, qRData.amount.toLong(), posQR, qr)
        }
        catch (e: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayQRActivity_generateQR_Exception, "getAppContext().resources.getString(id)")
        }
    }


    // Deducts the paid amount from the stored credit and records the transaction
    private fun saveTransactionData(sosCredit: SosCredit, amount: Long, posQR: String, appQR: String)
    {
        try
        {
            // Every field of the stored SosCreditData is copied unchanged except amount, which is
            // reduced and written back as a string. A stored amount of "500" and a payment of 300
            // give "200".
            val db = SosDataStore(this@OfflinePayQRActivity)
            val qDP = Parser.fromJson(SosCreditData::class.java, sosCredit.data) as SosCreditData
            val sosCreditData = Parser.toJson(
                SosCreditData(
                    qDP.id,
                    (qDP.amount.toLong() - amount).toString(),
                    qDP.createdDate,
                    qDP.expiredDate,
                    qDP.providerId,
                    qDP.providerName,
                    qDP.providerDescription,
                    qDP.providerCode
                )
            )
            // The original sosCredit.id is reused, so the existing credit record is updated in
            // place. The transaction record then stores both QR strings and PayType.QR.
            db.updateCredit(SosCredit(sosCredit.id, sosCreditData))
            db.insertTransaction(Parser.toJson(SosTransactionData(posQR, appQR, "", false, PayType.QR)))
        }
        catch (e: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayQRActivity_saveTransactionData_Exception, "getAppContext().resources.getString(id)")
        }
    }


    private fun showQR(qr: String)
    {
        try
        {
            val bitmap = AppUtils.createQrCode(qr, 512, 512)
            ivQR.setImageBitmap(bitmap)
            // Only this display path hides tvNotify and ivLogo.
            Parser.hide(tvNotify)
            Parser.hide(ivLogo)
        }
        catch (e: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayQRActivity_showQR_Exception, "getAppContext().resources.getString(id)")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_qr)

        // Set Screen Orientation
        if(Build.VERSION.SDK_INT < 26)
            // Portrait is forced only below API level 26.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Hide keyboard on activity initialize view and resize for input
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Initial View - Ids
        initial()

        // Extract Intent Data
        extractIntentData()

        // A saved code is redrawn directly, and checkJsonData is skipped, so the database is not
        // written again.
        val restoredQR = savedInstanceState?.getString(Activity_generatedQR)
        if (restoredQR != null)
        {
            generatedQR = restoredQR
            ivQR.setImageBitmap(AppUtils.createQrCode(restoredQR, 512, 512))
        }
        else
            checkJsonData()
    }


    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        // Nothing is saved when generatedQR is null, so the next onCreate falls back to
        // checkJsonData.
        generatedQR?.let { outState.putString(Activity_generatedQR, it) }
    }


    override fun onBackPressed()
    {
        try
        {
            // After the default back handling, finish and the slide-up transition apply to every
            // close path, because the buttons also call this method.
            super.onBackPressed()
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
        catch (e: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayQRActivity_onBackPressed_Exception, "getAppContext().resources.getString(id)")
        }
    }
}
