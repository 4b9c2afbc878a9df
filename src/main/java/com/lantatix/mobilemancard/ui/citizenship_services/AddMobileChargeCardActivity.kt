/*
 * A screen that receives a JSON string through its launch intent and keeps it in a field. It binds
 * its views, wires the close and back controls to an animated exit, and wires the confirm button
 * to switch the screen into a rejection state. Each step runs inside its own try/catch. On an
 * exception, the step shows a short toast with a string resource specific to that method instead
 * of crashing. onCreate must set the layout before initial looks up views, and initial runs before
 * the intent data is read.
 */
package com.lantatix.mobilemancard.ui.citizenship_services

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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App

import helper.ButtonHelper

class AddMobileChargeCardActivity : AppCompatActivity() {
    companion object {

        const val TAG = "AddMobileChargeCardActivity"


        /**
         * The JSON is nested inside a Bundle stored under Activity_BUNDLE_KEY, rather than put
         * directly on the Intent. extractIntentData reads it back through the same two keys, so
         * both keys must stay in step.
         */
        fun createIntent(context: Context, json: String): Intent {
            val data = Bundle()
            data.putString(Activity_json, json)

            return Intent(
                context, AddMobileChargeCardActivity::class.java
            ).putExtra(Activity_BUNDLE_KEY, data)
        }

        // intent keys

        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"
    }


    private lateinit var btnBack: Button
    private lateinit var btnConfirm: Button
    private lateinit var ivLogo: ImageView
    private lateinit var tvInfo1: TextView
    private lateinit var tvInfo2: TextView
    private lateinit var tvInfo3: TextView
    private lateinit var rightMenu: Button
    private lateinit var rightMenuLayout: LinearLayout


    /**
     * Stays empty when the launching intent carries no bundle or no Activity_json key.
     */
    private var json = ""

    /**
     * Handler for the confirm button; it always swaps the screen into the rejection state.
     */
    private fun addNewCard() {
        try {
            showError()
        } catch (e: Exception) {
            Toast.makeText(
                App.getAppContext(),
                App.getAppContext().resources.getString(R.string.AddMobileChargeCardActivity_addNewCard_Exception),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * If the key exists but maps to null, the !! throws. The catch then shows a toast and json
     * keeps its previous value.
     */
    private fun extractIntentData() {
        try {
            val intent = this.intent

            if (intent.getBundleExtra(Activity_BUNDLE_KEY) != null) {
                val data = intent.getBundleExtra(Activity_BUNDLE_KEY)
                if (data != null) {

                    if (data.containsKey(Activity_json)) {
                        json =
                            data.getString(Activity_json)!!
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(
                App.getAppContext(),
                App.getAppContext().resources.getString(R.string.AddMobileChargeCardActivity_extractIntentData_Exception),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Must run after setContentView. If a lookup throws partway, the later lateinit fields stay
     * unassigned, and touching them in showError throws an exception that showError's own catch
     * turns into a toast.
     */
    private fun initial() {
        try {
            btnBack = findViewById<Button>(R.id.btnBack)!!
            btnConfirm = findViewById<Button>(R.id.btnConfirm)!!
            ivLogo = findViewById<ImageView>(R.id.ivLogo)!!
            tvInfo1 = findViewById<TextView>(R.id.tvInfo1)!!
            tvInfo2 = findViewById<TextView>(R.id.tvInfo2)!!
            tvInfo3 = findViewById<TextView>(R.id.tvInfo3)!!
            rightMenu = findViewById<Button>(R.id.rightMenu)!!
            rightMenuLayout = findViewById<LinearLayout>(R.id.rightMenuLayout)!!


            // The arrow, its surrounding layout and the back button all route through
            // onBackPressed, so every exit path plays the same slide animation.
            rightMenu.background = ContextCompat.getDrawable(this, R.drawable.icon_arrow_down)
            rightMenu.setOnClickListener {
                this.onBackPressed()
            }

            rightMenuLayout.setOnClickListener {
                this.onBackPressed()
            }

            btnBack.setOnClickListener {
                this.onBackPressed()
            }
            btnConfirm.setOnClickListener {
                addNewCard()
            }
        } catch (e: Exception) {
            Toast.makeText(
                App.getAppContext(),
                App.getAppContext().resources.getString(R.string.AddMobileChargeCardActivity_initial_Exception),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Depends on initial having assigned ivLogo, the three TextViews and both buttons.
     */
    private fun showError() {
        try {
            ivLogo.setImageResource(R.drawable.ic_mancard_unsuccessful_1)
            tvInfo1.text = "امکان ثبت کارت وجود ندارد!"
            tvInfo2.text = "تعداد کارت\u200cهای ثبت شده شما بیش از حد مجاز است. لطفا با پشتیبانی تماس بگیرید."
            tvInfo3.text = "ظرفیت ثبت کارت: صفر از 3"
            ButtonHelper.hide(btnConfirm)
            btnBack.text = "بازگشت"



            // The cast assumes btnBack sits in a LinearLayout; any other parent throws
            // ClassCastException, which the catch reports. A weight of 2 gives the back button a
            // larger share of the row than siblings at weight 1.
            val callParams = btnBack.layoutParams as LinearLayout.LayoutParams
            callParams.weight = 2f
            btnBack.layoutParams = callParams
        } catch (e: Exception) {
            Toast.makeText(
                App.getAppContext(),
                App.getAppContext().resources.getString(R.string.AddMobileChargeCardActivity_showError_Exception),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * overridePendingTransition is called after finish, so the slide pair applies to this screen's
     * exit.
     */
    override fun onBackPressed() {
        try {
            super.onBackPressed()
            this.finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (e: Exception) {
            Toast.makeText(
                App.getAppContext(),
                App.getAppContext().resources.getString(R.string.AddMobileChargeCardActivity_onBackPressed_Exception),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_mobile_charge_card)
        // Portrait is locked only below API 26; from Android O onward the orientation set
        // elsewhere applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
        this.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )

        // Views are bound before the intent is read, so a failure while reading the intent cannot
        // leave views unbound.
        initial()
        extractIntentData()
        checkNfcTag()

    }

    private fun checkNfcTag() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
