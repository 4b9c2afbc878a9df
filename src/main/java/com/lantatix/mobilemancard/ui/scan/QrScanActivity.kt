/*
 * Shows a camera QR scanner screen, optionally with a title and three data lines taken from a JSON
 * string in the launching intent. onCreate builds the layout and starts the scanner only if the
 * camera permission check passes; otherwise onRequestPermissionsResult starts it once a grant
 * arrives. onCreate then reads the JSON and fills the toolbar and data views. onResume and onPause
 * start and stop the preview only once a scanner exists. Each step catches its own exceptions and
 * passes them to reportError with a separate string resource.
 */
package com.lantatix.mobilemancard.ui.scan

import android.content.pm.PackageManager
import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityScanBinding
import json.JsonHelper as JsonUtil
import com.lantatix.mobilemancard.util.PermissionUtils as PermissionUtil
import com.lantatix.mobilemancard.util.applyTheme
import extensions.hide
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager as CodeScanner
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerView
import com.lantatix.mobilemancard.util.qrcodescanner.ScanResultCallback
import com.google.gson.JsonObject

class QrScanActivity : BaseActivity() {

    private lateinit var binding: ActivityScanBinding
    private lateinit var scannerView: CodeScannerView
    /**
     * Stays null until camera permission allows startScanner to run, so the lifecycle calls use ?.
     * and do nothing before then.
     */
    private var codeScanner: CodeScanner? = null
    /**
     * Empty means no JSON was passed, so onCreate skips the data views and the toolbar shows its
     * default title.
     */
    private var json = ""

    /**
     * Matches the permission request made in onCreate to its answer in onRequestPermissionsResult.
     */
    private val cameraRequestCode = 2012

    private fun startScanner() {
        try {
            codeScanner = CodeScanner(this, scannerView).apply {
                setDecodeCallback(
                    ScanResultCallback(11, this@QrScanActivity)
                )
            }
        } catch (e: Exception) {
            reportError(R.string.Exception_607, e)
        }
    }

    private fun setToolbarTitle(title: String?) {
        try {
            binding.toolbar.tvLogo.applyTheme()
            binding.toolbar.tvLogo.text =
                title ?: G.context.resources.getString(R.string.qr_scan_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.qr_scan_toolbar_tvLogo_text_color))
            binding.toolbar.ivBack.applyTheme()
            binding.toolbar.ivNotifications.hide()
            binding.toolbar.ivSupport.hide()
        } catch (e: Exception) {
            reportError(R.string.Exception_606, e)
        }
    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()
            finish()
        } catch (e: Exception) {
            reportError(R.string.Exception_601, e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            scannerView = findViewById(R.id.scanner_view)
            scannerView.setQrCodeFrameCenter(false)
            // When the check returns false, codeScanner stays null here.
            if (PermissionUtil.checkCameraPermission(this, cameraRequestCode)) startScanner()
        } catch (e: Exception) {
            reportError(R.string.Exception_602, e)
        }

        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundle?.containsKey("Activity_json") == true) {
                    // The !! throws if the key holds null; the catch below reports it, and json
                    // stays empty.
                    json = bundle.getString("Activity_json")!!
                }
            }
        } catch (e: Exception) {
            reportError(R.string.Exception_603, e)
        }

        var mTitle: String? = null

        try {
            if (json != "") {
                val jsonObject = JsonUtil.fromJson(JsonObject::class.java, json)
                // The JSON must contain title, data1, data2 and data3 as strings. A missing key
                // makes the lookup null, so .asString throws, which skips the remaining views and
                // the setToolbarTitle call.
                mTitle = jsonObject["title"].asString
                val data1 = jsonObject["data1"].asString
                val data2 = jsonObject["data2"].asString
                val data3 = jsonObject["data3"].asString
                binding.clData.applyTheme()
                binding.tvData1.text = data1
                binding.tvData2.text = data2
                binding.tvData3.text = data3
            }
            setToolbarTitle(mTitle)
        } catch (e: Exception) {
            reportError(R.string.Exception_604, e)
        }

        try {
            binding.toolbar.ivBack.setOnClickListener {
                onBackPressed()
            }
        } catch (e: Exception) {
            reportError(R.string.Exception_605, e)
        }
    }

    override fun onPause() {
        try {
            super.onPause()
            codeScanner?.stopPreview()
        } catch (e: Exception) {
            reportError(R.string.Exception_598, e)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Only the first result is read, so an empty grantResults array throws into the catch
            // below.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) return

            when (requestCode) {
                cameraRequestCode -> startScanner()
            }
        } catch (e: Exception) {
            reportError(R.string.Exception_600, e)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // After permission is granted, startScanner has built the scanner, so from then on
            // each resume restarts the preview that onPause stopped.
            codeScanner?.startPreview()
        } catch (e: Exception) {
            reportError(R.string.Exception_599, e)
        }
    }

    companion object
}
