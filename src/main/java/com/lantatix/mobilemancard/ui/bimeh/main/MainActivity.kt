/*
 * Runs the card screen: a swipeable card pager filled from the credit table, toolbar and shortcut
 * buttons, and a merchant list. onCreate inflates the view, wires clicks by whether the card is
 * enabled, attaches the pager adapter and page callback, shows a progress dialog and starts three
 * one-shot background jobs: an activation-code request, an insurance QR request and a merchant
 * refresh whose answer goes to MerchantResponseHandler. onResume reloads the pager from the
 * database on each return, so it depends on the dbHelper and cardInfoAdapter that onCreate
 * creates. Most steps catch and log their own failures so the screen keeps going.
 */
package com.lantatix.mobilemancard.ui.bimeh.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.BimehPageListener as ActivationCodeRequester
import callbacks.MerchantResponseHandler
import callbacks.ResultObserver
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.databinding.ActivityTorviMexBinding
import com.lantatix.mobilemancard.dialog.CustomProgressDialog
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.food.refreshSosPos
import com.lantatix.mobilemancard.model.FoodMerchantResponse
import com.lantatix.mobilemancard.ui.bimeh.merchant.MerchantAdapter
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import logging.ErrorLogger
import render.CardRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import toast.ToastType
import torvimex.ActivationCodeCoroutine
import util.ViewStyler
import java.util.ArrayList
import java.util.concurrent.Executors

class MainActivity : BaseActivity() {

    /**
     * Assigned first in onCreate; every other method reaches its views through it, so none of them
     * may run before the inflate.
     */
    lateinit var binding: ActivityTorviMexBinding
    lateinit var progressDialog: CustomProgressDialog
    /**
     * Created in onCreate and read in onResume; if its construction throws, onResume's access
     * throws as well and is only logged, leaving the pager as it was.
     */
    lateinit var dbHelper: DatabaseHelper

    val cards = ArrayList<Any>()
    /**
     * Its items are replaced in onResume and read by pager position in updateCurrentCard.
     */
    lateinit var cardInfoAdapter: CardInfoAdapter

    /**
     * True for two seconds after a first back press while the card is enabled; a second press in
     * that window leaves the screen.
     */
    var exitPending = false

    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered; a new
     * instance there would leave this one attached.
     */
    val pageCallback = ActivationCodeRequester(this)

    fun updateCurrentCard() {
        try {
            // Renders whichever page the pager shows now; a failed lookup or render is logged
            // under the Exception_352 message.
            val position = binding.vpCard.currentItem
            val card = cardInfoAdapter.getItem(position)
            CardRenderer.render(this, card)
        } catch (ex: Exception) {
            val msg = G.getContext().resources.getString(R.string.Exception_352)
            ErrorLogger.log(G.getContext(), msg, ex)
        }
    }

    fun setupToolbar() {
        try {
            ViewStyler.apply(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.getContext().getResources().getString(R.string.sos_main_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.getContext().getColor(R.color.sos_main_toolbar_tvLogo_text_color))
            ViewStyler.apply(binding.toolbar.ivBack)
            ViewStyler.hide(binding.toolbar.ivNotifications)
            ViewStyler.hide(binding.toolbar.ivSupport)
            ViewStyler.hide(binding.toolbar.llChangePassword)
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_348), ex)
        }
    }

    /**
     * The merchant list (rvMerchants) from the answer MerchantResponseHandler keeps (sp_21), built as the other
     * version's callbacks.ActivationTask step 0 builds it; a tap on a merchant opens its shops
     * (torvimex.ActivationCodeCoroutine, action 1).
     */
    fun showMerchants() {
        try {
            val merchants = ViewStyler.fromJson(FoodMerchantResponse::class.java, G.preferences.getStringPreference21()).data
            ViewStyler.apply(binding.tvMerchants)
            val adapter = MerchantAdapter(this, CoroutineScope(Dispatchers.IO))
            adapter.items.clear()
            adapter.items.addAll(merchants)
            adapter.notifyDataSetChanged()
            // With this activity as lifecycle owner, results reach the observer only while the
            // screen is started, and observation ends when it is destroyed.
            adapter.liveData.observe(this, ResultObserver(0, ActivationCodeCoroutine(this, 1)))
            binding.rvMerchants.adapter = adapter
            binding.rvMerchants.layoutManager = LinearLayoutManager(this)
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), getString(R.string.Exception_356), ex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTorviMexBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ---------------- Get Intent - Start ----------------
        try {
            val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
            if (bundle != null) {
                // the json value is required when its key is present
                if (bundle.containsKey("Activity_json"))
                    // The value is read only to require it: a present key with a null value makes
                    // !! throw, and the catch logs it under Exception_345. createIntent always
                    // writes a non-null string here.
                    bundle.getString("Activity_json")!!
            }
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_345), ex)
        }
        // ---------------- Get Intent - End ----------------

        // ---------------- Init Toolbar - Start ----------------
        try {
            setupToolbar()
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_346), ex)
        }
        // ---------------- Init Toolbar - End ----------------

        // ---------------- Safe Setup Click Listeners - Start ----------------
        try {

            binding.toolbar.ivBack.setOnClickListener {
                finish()
            }

            binding.clTransactions.setOnClickListener {
                G.getActivityController().goToTransactions()
            }

            // With the card enabled, the NFC and QR shortcuts respond; otherwise only the
            // get-credit button has a listener and clNfc and clQr do nothing.
            if (G.getPrefs().isCardEnabled == true) {

                binding.clNfc.setOnClickListener {
                    G.getActivityController().goToScan()
                }

                binding.clQr.setOnClickListener {
                    G.getActivityController().goToScanFromProfile()
                }
            }
            else {
                binding.btnGetCredit.setOnClickListener {
                    G.getActivityController().goToCardInit()
                }
            }
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_347), ex)
        }
        // ---------------- Safe Setup Click Listeners - End ----------------

        try {
            dbHelper = DatabaseHelper(this)
            cardInfoAdapter = CardInfoAdapter(this)

            // onCreate runs on the main thread, so runOnUiThread executes this block at once
            // rather than posting it, and the pager is set up before the jobs below are queued.
            runOnUiThread {
                try {
                    binding.vpCard.adapter = cardInfoAdapter
                    // Keeps up to two pages on each side of the current one built.
                    binding.vpCard.offscreenPageLimit = 2
                    binding.vpCard.setPageTransformer(FadeSlideTransformer())
                    binding.vpCard.registerOnPageChangeCallback(pageCallback)
                } catch (ex: Exception) {
                    ErrorLogger.log(G.getContext(), getString(R.string.Exception_354), ex)
                }
            }

            // Each job has its own single-thread pool; calling shutdown right after execute still
            // lets the queued task run, then the thread ends and nothing more can be submitted.
            val activationExecutor = Executors.newFixedThreadPool(1)
            activationExecutor.execute(Runnable {
                try {
                    // A new code is requested only when isActivationCodeEnable() returns false,
                    // using the "bimeh" activation value and the stored user id.
                    if (G.isActivationCodeEnable() == false) {
                        G.getEcuHelper().requestActivationCode(
                            G.getSecurityHelper().getActivation("bimeh"), G.getPrefs().userId)
                    }
                } catch (ex: Exception) {
                    ErrorLogger.log(G.getContext(), getString(R.string.Exception_349), ex)
                }
            })
            activationExecutor.shutdown()
            runOnUiThread {
                try {
                    // Created on the main thread after the activation job is already queued, so
                    // that request may be running before the dialog appears.
                    progressDialog = CustomProgressDialog.createIndeterminate(this@MainActivity)
                    progressDialog.show()
                } catch (ex: Exception) {
                    ErrorLogger.log(G.getContext(), getString(R.string.Exception_355), ex)
                }
            }
            val qrExecutor = Executors.newFixedThreadPool(1)
            qrExecutor.execute(Runnable {
                try {
                    G.getEcuHelper().requsetInsuranceQr(G.getSecurityHelper().getEcuId("bimeh"))
                } catch (ex: Exception) {
                    ErrorLogger.log(G.getContext(), getString(R.string.Exception_351), ex)
                }
            })
            qrExecutor.shutdown()
            // The merchants that take the card: the answer goes to MerchantResponseHandler, which keeps and shows it.
            val merchantExecutor = Executors.newFixedThreadPool(1)
            merchantExecutor.execute(Runnable {
                // A null answer is dropped without any message, the callback's second argument is
                // ignored, and a new handler is built for each non-null answer.
                refreshSosPos(this) { data, _ -> if (data != null) MerchantResponseHandler(this)(data) }
            })
            merchantExecutor.shutdown()
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_344), ex)
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            G.getPrefs().clearAllTables()
            binding.vpCard.unregisterOnPageChangeCallback(pageCallback)
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_342), ex)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // reload updated card
            if (G.getPrefs().isCardEnabled) {
                val db = dbHelper.getEncryptedDatabase()
                // COUNT(*) yields one row; if moveToFirst fails, isEmpty stays true and the reload
                // is skipped, as for a count of zero.
                val cursor = db.rawQuery("SELECT COUNT(*) FROM credit", null)
                var isEmpty = true
                if (cursor.moveToFirst()) {
                    val count = cursor.getLong(0)
                    isEmpty = (count == 0L)
                }
                cursor.close()
                // When the table is empty, the adapter keeps its earlier items. With 3 rows,
                // getCredits parses each row's data JSON into a FoodData, and those 3 replace the
                // items.
                if (!isEmpty) {
                    val credits = dbHelper.getCredits()
                    // Parsing runs before clear, so one malformed row throws here, the catch logs
                    // it and the pager keeps its old cards.
                    val data = credits.map { ViewStyler.fromJson(FoodData::class.java, it.data) }
                    cardInfoAdapter.items.clear()
                    cardInfoAdapter.items.addAll(data)
                    cardInfoAdapter.notifyDataSetChanged()
                    cardInfoAdapter.notifyDataSetChanged()
                }
            }
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_341), ex)
        }
    }

    override fun onBackPressed() {
        try {
            // Without an enabled card, back leaves at once with no warning.
            if (G.getPrefs().isCardEnabled == false) {
                super.onBackPressed()
            }
            else {
                // Example: a press at 0 s shows the toast, a press at 1.5 s exits; had the second
                // press come at 2.5 s, the flag would already be reset and the toast would show
                // again.
                if (exitPending) {
                    super.onBackPressed()
                }

                // Checked again rather than with else; after an exiting press the flag is still
                // true, so no toast follows it.
                if (!exitPending) {
                    exitPending = true

                    // Show warning to user
                    val msg = G.getContext().resources.getString(R.string.exit_app_message)
                    try {
                        // If the custom toast throws, the platform Toast shows the same message
                        // instead.
                        CustomToast.showToast(G.getContext(), msg, ToastType.INFO)
                    } catch (ex: Exception) {
                        Toast.makeText(G.getContext(), msg, Toast.LENGTH_SHORT).show()
                    }

                    // Reset the exit request after two seconds
                    window.decorView.postDelayed({ exitPending = false }, 2000L)
                }
            }
        } catch (ex: Exception) {
            ErrorLogger.log(G.getContext(), G.getContext().resources.getString(R.string.Exception_343), ex)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val bundle = Bundle()
            bundle.putString("Activity_json", "")
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("Activity_BUNDLE_KEY", bundle)
            return intent
        }
    }
}
