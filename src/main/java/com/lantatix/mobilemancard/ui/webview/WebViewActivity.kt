/*
 * Hosts a WebView screen. onCreate takes a JSON description from the launching intent, or builds
 * one from a plain "url" extra, parses it into WebViewData and hands it to loadWebView together
 * with startLauncher. It then resets the shared WebViewModel states and points WebViewModel.helper
 * at this activity. Back presses first ask the page, through JavaScript, whether it is on its main
 * page: there a second press within two seconds exits, elsewhere the page handles back itself.
 * Result launchers push picked images and files into WebViewModel state, and onDestroy tears the
 * WebView down.
 */
package com.lantatix.mobilemancard.ui.webview

import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import webviewhelper.configureWebView as loadWebView
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityWebviewBinding
import com.lantatix.mobilemancard.model.WebViewData
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import com.google.gson.Gson
import utils.fromJson as parseJson
import kotlin.Pair
import launcher.ActivityLauncher
import permission.PermissionResultHandler
import shared.ActivityCleanup
import shared.WebViewModel
import toast.ToastType

class WebViewActivity : BaseActivity() {
    private lateinit var binding: ActivityWebviewBinding
    /**
     * Stays empty when the intent carries neither the bundle nor a "url" extra.
     */
    private var activityJson: String = ""
    /**
     * Set by the first back press on the main page and cleared 2000 ms later, so only a second
     * press inside that window exits.
     */
    private var exitPrompted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // The bundle form, built by newIntent, wins; the "url" extra is wrapped as
            // WebViewData(url, "", false) only when no bundle is present.
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundleExtra = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundleExtra != null && bundleExtra.containsKey("Activity_json")) {
                    // If the key is present but holds null, this throws, and the catch below logs
                    // it, leaving activityJson empty.
                    activityJson = bundleExtra.getString("Activity_json")!!
                }
            } else intent.getStringExtra("url")?.let { activityJson = Gson().toJson(WebViewData(it, "", false)) } // main screen's extra
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_150)
        }

        try {
            // A parse failure skips loadWebView entirely, because both calls share one try.
            val activityData = parseJson(WebViewData::class.java, activityJson) as WebViewData

            loadWebView(this, startLauncher, binding.webView, activityData)
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_150)
        }

        // Each shared state gets a do-nothing observer tied to this activity's lifecycle and is
        // then reset, so values left by an earlier screen do not carry over.
        try {
            WebViewModel.state0.observe(this, {
            })
            WebViewModel.state0.setValue(false)

            WebViewModel.state1.observe(this, {
            })
            WebViewModel.state1.setValue(false)

            WebViewModel.state2.observe(this, {
            })
            WebViewModel.state2.setValue(Pair(false, null))

            WebViewModel.state3.observe(this, {
            })
            WebViewModel.state3.setValue(null)

            WebViewModel.state4.observe(this, {
            })
            WebViewModel.state4.setValue(null)

            // Gives code outside this class a way to reach the current activity.
            WebViewModel.helper = { this }
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_151)
        }
    }

    override fun onBackPressed() {
        val webView = binding.webView
        try {
            // The callback receives a JSON-encoded result, so "true" maps to true, while "false",
            // or "null" when the page defines no isMainPage, maps to false.
            webView.evaluateJavascript("window.isMainPage?.()") { isMainPageResult ->
                handleBackPressed(isMainPageResult.toBoolean())
            }
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_71)
        }
    }

    private fun handleBackPressed(isMainPage: Boolean) {
        try {
            if (isMainPage) {
                if (exitPrompted) {
                    super.onBackPressed()
                } else {
                    exitPrompted = true
                    val message = G.instance.resources.getString(R.string.exit_app_message)
                    try {
                        CustomToast.showToast(G.instance, message, ToastType.INFO)
                    } catch (e: Exception) {
                        Toast.makeText(G.instance, message, Toast.LENGTH_SHORT).show()
                    }

                    // For example, a press at 0 ms shows the message and a press at 1500 ms exits,
                    // but a press at 2500 ms only prompts again.
                    window.decorView.postDelayed({
                        exitPrompted = false
                    }, 2000)
                }
            } else {
                val webView = binding.webView
                try {
                    // The optional call does nothing if the page lacks the function, and its
                    // result is ignored.
                    webView.evaluateJavascript("window.handleBackButtonPressed?.()") { }
                } catch (e: Exception) {
                    e.log(G.instance, R.string.Exception_72)
                }
            }
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_153)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            PermissionResultHandler.handle(requestCode, permissions, grantResults)
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_148)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            WebViewModel.activityResumeHandler()
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_152)
        }
    }

    override fun onDestroy() {
        try {
            with(binding.webView) {
                // Blanking the page and stopping loads before destroy keeps the old page from
                // running while the view is released.
                loadUrl("about:blank")
                stopLoading()
                clearHistory()
                removeAllViews()
                destroy()
            }

            ActivityCleanup.unregister(this)

            super.onDestroy()
        } catch (e: Exception) {
            e.log(G.instance, R.string.Exception_546)
        }
    }

    /**
     * Property initializers run during construction, so every launcher here is registered before
     * onCreate, as the result API requires.
     */
    private val startLauncher = ActivityLauncher.register(this)
    /**
     * The result counts as granted only when its resultCode equals RESULT_OK.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        CheckedPermission(result, { it.resultCode == RESULT_OK },
            WebViewModel.state1,
            startLauncher
        ).invoke(result)
    }
    /**
     * GetContent yields a nullable Uri, which is passed on with state0.
     */
    private val getContentLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
        RetrieveSelectedImage(it, WebViewModel.state0).invoke(it)
    }
    private val fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        WebChromeClientFileChooser.Companion.RetrieveSelectedFiles(
            it.data?.data,
            WebViewModel.state1,
            null
        ).invoke(it)
    }

    companion object {
        /**
         * Builds the bundle form that onCreate reads under "Activity_BUNDLE_KEY" and
         * "Activity_json".
         */
        fun newIntent(context: android.content.Context, json: String) =
            android.content.Intent(context, WebViewActivity::class.java)
                .putExtra("Activity_BUNDLE_KEY", Bundle().apply { putString("Activity_json", json) })
    }
}
