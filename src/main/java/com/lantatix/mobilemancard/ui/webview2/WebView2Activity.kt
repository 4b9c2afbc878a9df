/*
 * Shows a web page described by a JSON string from the launching intent, and asks for a second
 * back press before closing the task. newIntent wraps the JSON in a nested Bundle. onCreate reads
 * that JSON back into json, parses it into WebViewData and passes it with the layout's web view to
 * loadWebView. backPressedOnce is shared between onBackPressed and a delayed callback that clears
 * it. Each lifecycle step catches its own exceptions and logs them under a different string
 * resource.
 */
package com.lantatix.mobilemancard.ui.webview2

import android.os.Bundle
import android.widget.Toast
import utils.fromJson as parseJson
import logging.logError
import toast.ToastType as AndroidKeyStoreLoader
import webviewhelper.configureWebView as loadWebView
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityWebview2Binding
import com.lantatix.mobilemancard.model.WebViewData
import com.lantatix.mobilemancard.util.custom_toast.CustomToast

class WebView2Activity:BaseActivity () {

    /**
     * Set by the first back press and cleared by the delayed callback; while it is true, the next
     * press finishes the task.
     */
    private var backPressedOnce = false
    private lateinit var binding:ActivityWebview2Binding
    /**
     * Stays empty when the intent has no Bundle under BUNDLE_KEY or no JSON key in it, and that
     * empty string is still handed to parseJson.
     */
    private var json:String = ""
    companion object{
        const val BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val JSON = "Activity_json"

        /**
         * The JSON travels inside a nested Bundle, so it must be read with
         * getBundleExtra(BUNDLE_KEY) and then getString(JSON), not as a plain string extra.
         */
        fun newIntent(context: android.content.Context, json: String) =
            android.content.Intent(context, WebView2Activity::class.java)
                .putExtra(BUNDLE_KEY, Bundle().apply { putString(JSON, json) })
}
    override fun onBackPressed() {
        try {
            // a second back press within two seconds closes the app
            if (backPressedOnce) {
                super.onBackPressed()
                finishAffinity()
            } else {
                backPressedOnce = true
                val s = G.context.resources.getString(R.string.exit_app_message)
                try {
                    // If the custom layout cannot be shown, a plain system toast with the same
                    // text is used instead.
                    CustomToast.showToast(G.context, s, AndroidKeyStoreLoader.INFO)
                } catch (e: Exception) {
                    Toast.makeText(G.context, s, Toast.LENGTH_SHORT).show()
                }
                // Posted on the decor view so that the reset runs on the main thread 2000 ms
                // later.
                window.decorView.postDelayed(
                    {
                        backPressedOnce = false
                    },
                    2000
                )
            }
        }catch (e:Exception){
            logError(G.context, R.string.Exception_536, e)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebview2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        try {//Arrange : 1 try catch
            if (intent.getBundleExtra(BUNDLE_KEY)!=null) {
                val bundleExtra = intent.getBundleExtra(BUNDLE_KEY)
                if (bundleExtra != null && bundleExtra.containsKey(JSON))
                    // The !! throws when the key is present but holds null; the catch below logs
                    // it and json keeps its empty value.
                    json = bundleExtra.getString(JSON)!!
            }
        }catch (e:Exception){
            logError(G.context, R.string.Exception_533, e)
        }
        try {//Arrange : 2 try catch
            // This sits in its own try, so parsing is attempted even when reading the extra
            // failed, and each failure is logged separately.
            val webViewData = parseJson(WebViewData::class.java, json)as WebViewData
            loadWebView(this, null, binding.webView, webViewData)
        }catch (e:Exception){
            logError(G.context, R.string.Exception_532, e)
        }
    }


    override fun onDestroy() {
        try {
            binding.webView.destroy()
            super.onDestroy()
        }catch (e:Exception){
            logError(G.context, R.string.Exception_547, e)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
        }catch (e:Exception){
            logError(G.context, R.string.Exception_535, e)
        }
    }
}
