/*
 * Shows a screen whose image, title and description start hidden, with a toolbar that offers only
 * a back arrow, and then runs ExistTask on a background thread. onCreate works in a fixed order:
 * it reads the optional bundle payload, sets up the views and toolbar, attaches the back
 * listeners, and picks the task mode from a stored flag. Each step sits in its own try block, so a
 * failure is logged under its own resource id and the later steps still run.
 */
package com.lantatix.mobilemancard.ui.bimeh.exist

import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityBimehExistBinding
import com.lantatix.mobilemancard.dialog.CustomProgressDialog
import existhandlers.ExistClickListener
import existhandlers.ExistTask
import extensions.hide
import extensions.show
import logging.ErrorLogger
import java.util.concurrent.Executors

class ExistActivity : BaseActivity() {

    companion object {}
    /**
     * Assigned first in onCreate, before any step touches the views.
     */
    lateinit var binding: ActivityBimehExistBinding

    lateinit var progressDialog: CustomProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityBimehExistBinding.inflate(layoutInflater)
        setContentView(this.binding.root)
        try {
            // The bundle and its key are both optional; if either is absent this step does
            // nothing.
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
                bundle?.let {
                    if (it.containsKey("Activity_json")) {
                        // The payload must be present once its key is set
                        it.getString("Activity_json")!!
                    }
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_304, "getString(...)", e)
        }
        try {
            setupViews()
            setupToolbar()
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_305, "getString(...)", e)
        }
        try {
            // Both back controls use ExistClickListener with this activity but with different
            // second arguments: 0 for the toolbar arrow and 1 for the bottom button.
            binding.toolbar.ivBack.setOnClickListener(ExistClickListener(this, 0))
            binding.btnBack.setOnClickListener(ExistClickListener(this, 1))
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_306, "getString(...)", e)
        }
        try {
            // This runs in the same try block as the preference read and the task launch, so if it
            // throws, both are skipped and only Exception_303 is logged.
            G.instance.prepareStorage()

            // A value that was never stored reads as false, which selects ExistTask mode 0.
            val authenticated =
                G.instance.securePreferences.getBoolean(
                    G.context.resources.getString(R.string.sp_26), false
                )

            // A single worker thread keeps the task off the main thread. Calling shutdown right
            // after submitting it lets that task finish but refuses new ones, so the thread ends
            // once the task returns.
            val executor = Executors.newFixedThreadPool(1)
            if (authenticated) {
                executor.execute(ExistTask(this@ExistActivity, 1))
            } else {
                executor.execute(ExistTask(this@ExistActivity, 0))
            }
            executor.shutdown()
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_303, "getString(...)", e)
        }
    }
    private fun setupViews() {
        binding.image.hide()
        binding.tvTitle.hide()
        binding.tvDescription.hide()
    }

    fun setupToolbar() {
        try {
            binding.toolbar.tvLogo.show()
            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.sos_exist_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.sos_exist_toolbar_tvLogo_text_color))
            binding.toolbar.ivBack.show()
            binding.toolbar.ivNotifications.hide()
            binding.toolbar.ivSupport.hide()
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_307, "getString(...)", e)
        }
    }

    /**
     * After the default back handling, finish() closes the activity explicitly; an exception from
     * either call is logged under Exception_302 instead of crashing.
     */
    override fun onBackPressed() {
        try {
            super.onBackPressed()
            finish()
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_302, "getString(...)", e)
        }
    }
}
