/*
 * Shows a camera scanning screen. onCreate inflates the layout, finds the scanner view and builds
 * the scanner at once if PermissionUtils reports the permission; otherwise the scanner is built in
 * onRequestPermissionsResult when the matching request code comes back granted. Decoded results go
 * to a TaskDispatchCallback that is given this activity. onResume and onPause start and stop the
 * camera preview, and do nothing while codeScanner is still null. Each step has its own try block,
 * so a failure is logged under its own string-resource tag and the later steps still run.
 */
package com.lantatix.mobilemancard.ui.bimeh.scan

import android.content.pm.PackageManager
import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityBimehScanBinding
import com.lantatix.mobilemancard.util.Constants
import com.lantatix.mobilemancard.util.Logger
import com.lantatix.mobilemancard.util.PermissionUtils
import com.lantatix.mobilemancard.util.TaskDispatchCallback
import utils.ViewUtils
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager as CodeScanner
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerView

class ScanActivity : BaseActivity() {

    companion object

    /**
     * Stays null until startScanner succeeds, so the safe calls in onResume and onPause skip the
     * preview before then, including when the permission was refused.
     */
    private var codeScanner : CodeScanner? = null
    private lateinit var scannerView: CodeScannerView
    lateinit var binding: ActivityBimehScanBinding

    /**
     * Stays empty unless the launching intent carries "Activity_json" inside the
     * "Activity_BUNDLE_KEY" bundle.
     */
    var bundleJson = ""
    /**
     * The same value is passed to PermissionUtils and matched in onRequestPermissionsResult, so
     * the two must agree for a grant to start the scanner.
     */
    private val requestCode = 2012

    private fun startScanner() {
        try {
            // scannerView must already be assigned here, which onCreate does before it calls this
            // method.
            codeScanner = CodeScanner(this, scannerView)
            codeScanner?.apply {
                // this@ScanActivity names the activity, because a bare this inside apply would
                // mean the scanner manager.
                decodeCallback = TaskDispatchCallback(10, this@ScanActivity)
            }
        } catch (e: Exception) {
            val tag = G.instance.getString(R.string.Exception_415)
            // Square brackets are stripped from the tag before logging, so a tag written as
            // "[abc]" is logged as "abc".
            val tagVal = tag.replace("[", "").replace("]", "")
            Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }
    }

    private fun setupToolbar() {
        try{
            ViewUtils.show(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.instance.resources.getString(R.string.sos_qr_scan_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.instance.getColor(R.color.sos_qr_scan_toolbar_tvLogo_text_color))
            ViewUtils.show(binding.toolbar.ivBack)
            ViewUtils.hide(binding.toolbar.ivNotifications)
            ViewUtils.hide(binding.toolbar.ivSupport)
        } catch (e: java.lang.Exception) {
            val tag = G.instance.getString(R.string.Exception_414)
            val tagVal = tag.replace("[", "").replace("]", "")
            Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())

        }
    }
    override fun onBackPressed() {
        try {
            super.onBackPressed()
            // Runs after super.onBackPressed(), so the activity is finished even if the default
            // handling did not close it.
            finish()
        } catch (e: java.lang.Exception) {
            val tag = G.instance.getString(R.string.Exception_409)
            val tagVal = tag.replace("[", "").replace("]", "")
            Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBimehScanBinding.inflate(layoutInflater)
        // binding is assigned here, before setupToolbar and the click listener read it.
        setContentView(binding.root)

        try {
            scannerView = findViewById(R.id.scanner_view)
            scannerView.setQrCodeFrameCenter(false)
            // Start scanning right away only if the camera permission is already available
            if (PermissionUtils.hasPermission(this, requestCode)) {
                startScanner()
            }
        } catch (e: Exception) {
            val tag = G.instance.getString(R.string.Exception_410)
            val tagVal = tag.replace("[", "").replace("]", "")
            Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }
        try {
            if ((intent.getBundleExtra("Activity_BUNDLE_KEY")) != null) {
                intent.getBundleExtra("Activity_BUNDLE_KEY")?.let { bundle ->
                    if (bundle.containsKey("Activity_json")) {
                        // A key that is present but holds null makes the !! throw; the catch logs
                        // it and bundleJson keeps its empty value.
                        bundleJson = bundle.getString("Activity_json")!!
                    }
                }
            }
        } catch (e: Exception) {
                val tag = G.instance.getString(R.string.Exception_411)
                val tagVal = tag.replace("[", "").replace("]", "")
                Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }
        try {
            // setupToolbar catches its own errors, so this outer catch only sees failures thrown
            // outside its try block.
            setupToolbar()
        } catch (e: Exception) {
                val tag = G.instance.getString(R.string.Exception_412)
                val tagVal = tag.replace("[", "").replace("]", "")
                Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }

        try {
            binding.toolbar.ivBack.setOnClickListener {
                // Closes the screen directly, without going through onBackPressed.
                finish()
            }
        } catch (e: Exception) {
                val tag = G.instance.getString(R.string.Exception_413)
                val tagVal = tag.replace("[", "").replace("]", "")
                Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }
    }

    override fun onPause() {
        try {
            super.onPause()
            // Stops the preview while the screen is not in the foreground; onResume starts it
            // again.
            codeScanner?.stopPreview()
        } catch (e: Exception) {
            val tag = G.instance.getString(R.string.Exception_406)
            val tagVal = tag.replace("[", "").replace("]", "")
            Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)

            // An empty grantResults array, as when the request is interrupted, makes this index
            // throw; the catch logs it and the scanner is not started.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return
            }

            when (requestCode) {
                // Results for any other request code are ignored.
                this@ScanActivity.requestCode -> startScanner()
            }
        } catch (e: Exception) {
            val tag = G.instance.getString(R.string.Exception_408)
            val tagVal = tag.replace("[", "").replace("]", "")
            Logger().error(
                tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString()
            )
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // When the permission was already held, codeScanner was created in onCreate, so the
            // preview starts on the first resume.
            codeScanner?.startPreview()
        } catch (e: Exception) {
            val tag = G.instance.getString(R.string.Exception_407)
            val tagVal = tag.replace("[", "").replace("]", "")
            Logger().error(tagVal, Constants.ANDROID_CLIENT, e.stackTraceToString())
        }
    }
}
