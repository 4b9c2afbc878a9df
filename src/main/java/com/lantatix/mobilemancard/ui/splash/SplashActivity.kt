package com.lantatix.mobilemancard.ui.splash

import android.content.Intent
import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivitySplashBinding
import com.lantatix.mobilemancard.dialog.DialogUpdate
import com.lantatix.mobilemancard.ui.obmemex.login.ObmemexLoginActivity
import reporting.ErrorReporter
import splash.ActivationTask
import splash.BiometricAuthCallback
import webviewhelper.openDeeplink
import java.util.concurrent.Executors

/**
 * The splash screen of the web-view app (written from its callers and its binding, activity_splash):
 * each time it comes to the front it starts loading, the version check of splash.ActivationTask
 * (action 1) on a worker; the check goes on to navigateNext (the web view, with the deeplink code
 * newIntent gave), to the update dialog (ralvoza.ActivationTask) or, through handleError, to one
 * retry and then the error screen (action 2). Its buttons are splash.BiometricAuthCallback's:
 * btnObmemex opens the wallet login, llTry loads again, btnAppMode applies the chosen app mode.
 */
class SplashActivity : BaseActivity() {
    lateinit var binding: ActivitySplashBinding

    var retryCount = 0

    var updateDialog: DialogUpdate? = null

    var deeplinkCode = ""

    companion object {
        fun newIntent(context: android.content.Context, code: String) =
            Intent(context, SplashActivity::class.java)
                .putExtra("Activity_BUNDLE_KEY", Bundle().apply { putString("Activity_json", code) })

        /** A step that failed: retry (or, after one retry, the error screen) on the UI thread. */
        fun handleError(activity: SplashActivity) {
            activity.runOnUiThread(ActivationTask(activity, 2))
        }

        /**
         * The device checks of securitycheck/ rest on the code's hiding machinery and wait in src/pending; until
         * they land, startup goes on here without them.
         */
        fun checkDeviceSecurity(activity: SplashActivity) {
            activity.runOnUiThread { activity.navigateNext() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            deeplinkCode = intent.getBundleExtra("Activity_BUNDLE_KEY")?.getString("Activity_json") ?: ""
            binding.btnObmemex.setOnClickListener(BiometricAuthCallback(this, 0))
            binding.llTry.setOnClickListener(BiometricAuthCallback(this, 1))
            binding.btnAppMode.setOnClickListener(BiometricAuthCallback(this, 2))
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_129, "getString(...)", e)
        }
    }

    public override fun onResume() {
        super.onResume()
        startLoading()
    }

    fun startLoading() {
        val executor = Executors.newFixedThreadPool(1)
        executor.execute(ActivationTask(this, 1))
        executor.shutdown()
    }

    fun navigateNext() {
        openDeeplink(this, deeplinkCode)
    }

    fun openObmemexLogin() {
        startActivity(Intent(this, ObmemexLoginActivity::class.java))
    }
}
