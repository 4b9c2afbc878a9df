/*
 * Shows the success or failure of an offline payment, read from a JSON string in the launching
 * intent. onCreate binds the views, unwraps the JSON from the nested intent bundle, and then
 * updateUI parses it as a Gson JsonObject. isSuccess picks the result icon, and message becomes
 * the result text. Every button only closes the screen. A parse failure or a missing key throws
 * inside updateUI and is caught, leaving the views as the layout set them.
 */
package com.lantatix.mobilemancard.ui.offline_pay.result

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

import com.google.gson.JsonObject

import helper.ButtonHelper as Parser
import androidx.core.content.ContextCompat as ResourceCompat
import unnamed.StringHelper

class OfflinePayResultActivity : AppCompatActivity()
{
    /********************************************* Variables **************************************************/

    private var json : String = ""

    private lateinit var btnConfirm : Button
    private lateinit var rightMenu : Button
    private lateinit var rightMenuLayout : LinearLayout
    private lateinit var ivResult : ImageView
    private lateinit var tvResult : TextView

    /********************************************** Companion *************************************************/

    companion object
    {
        const val TAG = "OfflinePayResultActivity"
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"

        // Uses the same nested-bundle layout as the QR screen, so extractIntentData must read the
        // same two keys.
        fun createIntent(context: Context, json: String) : Intent
        {
            val args = Bundle()
            args.putString(Activity_json, json)
            val intent = Intent(context, OfflinePayResultActivity::class.java)
            intent.putExtra(Activity_BUNDLE_KEY, args)
            return intent
        }
    }


    /********************************************* Initializers *************************************************/

    private fun extractIntentData()
    {
        try
        {
            if (intent.getBundleExtra(Activity_BUNDLE_KEY) != null)
            {
                val bundle = intent.getBundleExtra(Activity_BUNDLE_KEY)
                if (bundle != null && bundle.containsKey(Activity_json))
                    // A null value under the key makes the !! throw, and json then stays empty.
                    json = bundle.getString(Activity_json)!!
            }
        }
        catch (ex: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayResultActivity_extractIntentData_Exception, "getAppContext().resources.getString(id)")
        }
    }


    private fun initial()
    {
        try
        {
            // updateUI writes to ivResult and tvResult, so these lateinit lookups must run first
            // in onCreate.
            btnConfirm = findViewById(R.id.btnConfirm)
            ivResult = findViewById(R.id.ivResult)
            tvResult = findViewById(R.id.tvResult)
            rightMenu = findViewById(R.id.rightMenu)
            rightMenuLayout = findViewById(R.id.rightMenuLayout)

            rightMenu.background = ResourceCompat.getDrawable(this, R.drawable.icon_arrow_down)
            rightMenu.setOnClickListener { onBackPressed() }
            rightMenuLayout.setOnClickListener { onBackPressed() }
            // Confirm does not send anything; like the two menu controls, it only closes the
            // screen.
            btnConfirm.setOnClickListener { onBackPressed() }
        }
        catch (ex: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayResultActivity_initial_Exception, "getAppContext().resources.getString(id)")
        }
    }


    private fun updateUI()
    {
        try
        {
            // The expected shape is an object such as {"isSuccess":true,"message":"Paid"}, which
            // shows the success icon and the text Paid.
            val obj = Parser.fromJson(JsonObject::class.java, json) as JsonObject
            // Gson's JsonObject.get returns null for an absent key, so a missing isSuccess or
            // message throws here. The catch then leaves both views unchanged.
            val isSuccess = obj.get("isSuccess").asBoolean
            val message = obj.get("message").asString
            obj.get("amount")?.asLong
            // Any false value selects the unsuccessful icon, and the message text is shown in both
            // cases.
            if(isSuccess)
                ivResult.setImageResource(R.drawable.ic_successful)
            else
                ivResult.setImageResource(R.drawable.ic_unsuccessful)

            tvResult.text = message
        }
        catch (ex: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayResultActivity_updateUI_Exception, "getAppContext().resources.getString(id)")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_result)

        // Set Screen Orientation
        if(Build.VERSION.SDK_INT < 26)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Hide keyboard on activity initialize view and resize for input
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Initial View - Ids
        initial()

        // Extract Intent Data
        extractIntentData()

        // Must follow extractIntentData, because updateUI parses the json field that method fills.
        updateUI()
    }


    override fun onBackPressed()
    {
        try
        {
            // Each close path finishes the activity and plays the same slide-up transition as the
            // QR screen.
            super.onBackPressed()
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
        catch (e: Exception)
        {
            StringHelper.getString(App.Companion, R.string.OfflinePayResultActivity_onBackPressed_Exception, "getAppContext().resources.getString(id)")
        }
    }
}
