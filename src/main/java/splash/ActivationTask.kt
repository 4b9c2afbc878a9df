/*
 * Drives the splash screen's startup in three modes chosen by action. Mode 0 resets the splash
 * views and retry counter, then starts loading. Mode 1 runs the version check request and picks
 * one outcome: move on, show an update dialog, or fall back to checkDeviceSecurity. Any other
 * value counts a retry and reruns mode 1 once on a worker thread; after that it switches to the
 * error screen. All modes share the activity's binding and its retryCount, which mode 0 must reset
 * so later retries count from zero.
 */
package splash

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.splash.SplashActivity
import com.lantatix.mobilemancard.model.CheckVersionResponse
import com.lantatix.mobilemancard.model.GeneralResponse
import common.AppConfig
import logging.ErrorLogger
import network.ApiClient
import network.RequestType
import utils.Logger
import utils.ViewUtils
import java.util.concurrent.Executors
import ralvoza.ActivationTask as UpdateDialogTask

class ActivationTask(
    @JvmField val activity: SplashActivity,
    @JvmField val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> with(SplashActivity.Companion) {
                try {
                    ViewUtils.show(activity.binding.ivLogo)
                    ViewUtils.hide(activity.binding.tvTitle)
                    ViewUtils.hide(activity.binding.tvDescription)
                    ViewUtils.hide(activity.binding.llTry)
                    ViewUtils.makeGone(activity.binding.btnSOS)
                    ViewUtils.makeGone(activity.binding.btnObmemex)
                    ViewUtils.show(activity.binding.tvLoading)
                    // Resetting here gives each fresh loading attempt the full retry allowance in
                    // the else branch below.
                    activity.retryCount = 0
                    activity.startLoading()
                } catch (exception: Exception) {
                    ErrorLogger.log(
                        G,
                        R.string.Exception_129,
                        "getString(...)",
                        exception
                    )
                }
            }
            1 -> with(SplashActivity.Companion) {
                try {

                    val checkVersionResult: GeneralResponse<*> =
                        ApiClient.request(null, null, RequestType.CHECK_VERSION, 7)
                    if (checkVersionResult.code == G.context.resources.getString(R.string.timeout_result_error)
                            .toInt() or G.context.resources.getString(R.string.null_result_error).toInt()
                    )
                        checkDeviceSecurity(activity)
                    else if (checkVersionResult.code in 200..201) {
                        // A successful response whose body reports an error still lets startup
                        // continue, rather than blocking it.
                        if ((checkVersionResult.result!! as CheckVersionResponse).hasError)
                            activity.navigateNext()
                        else if (!(checkVersionResult.result as CheckVersionResponse).data!!.isUpdateNeeded && !(checkVersionResult.result as CheckVersionResponse).data!!.forceUpdate)
                            activity.navigateNext()
                        else {
                            (checkVersionResult.result as CheckVersionResponse).data!!.isUpdateNeeded
                            val forceUpdate = (checkVersionResult.result as CheckVersionResponse).data!!.forceUpdate
                            val updateData = (checkVersionResult.result as CheckVersionResponse).data!!
                            // The dialog touches views, so it is posted to the UI thread, since
                            // this branch can run on the executor thread started in the retry
                            // path.
                            activity.runOnUiThread(
                                UpdateDialogTask(
                                    activity,
                                    forceUpdate,
                                    updateData
                                )
                            )
                        }
                    } else checkDeviceSecurity(activity)
                } catch (exception: Exception) {
                    Logger.error(
                        G.context.resources.getString(R.string.Exception_136),
                        exception
                    )
                    // A thrown exception, such as a failed cast or a null data, is handled like a
                    // failed check: it is logged, then device security is checked.
                    checkDeviceSecurity(activity)
                }
            }
            else -> with(SplashActivity.Companion) {
                try {
                    // Incremented before the test: after a reset to 0, the first retry gives 1,
                    // which is below 2, so the check reruns. The second gives 2 and shows the
                    // error screen.
                    activity.retryCount++
                    if (activity.retryCount < 2) {
                        // A one-thread pool runs the network check off the calling thread;
                        // shutdown right after still lets the queued task finish, then frees the
                        // thread.
                        val executor = Executors.newFixedThreadPool(1)
                        executor.execute(
                            ActivationTask(activity, 1)
                        )
                        executor.shutdown()
                    } else {
                        // Error screen: loading text and logo are hidden, and the title, a failure
                        // description with its own color, and the retry row are shown.
                        ViewUtils.hide(activity.binding.tvLoading)
                        ViewUtils.hide(activity.binding.ivLogo)
                        ViewUtils.show(activity.binding.tvTitle)
                        ViewUtils.show(activity.binding.tvDescription)
                        activity.binding.tvDescription.text =
                            G.context.resources.getString(R.string.splash_tvDescription_text2)
                        activity.binding.tvDescription.setTextColor(
                            G.context.getColor(
                                R.color.splash_tvDescription_text_color2
                            )
                        )
                        ViewUtils.show(activity.binding.llTry)
                        // The Obmemex button failing on its own is logged separately, so the rest
                        // of the error screen still appears.
                        try {
                            if (AppConfig.isObmemexEnabled())
                                ViewUtils.show(activity.binding.btnObmemex)
                        } catch (exception: Exception) {
                            ErrorLogger.log(
                                G,
                                R.string.Exception_131,
                                "getString(...)",
                                exception
                            )
                        }
                    }
                } catch (exception: Exception) {
                    // Failures while retrying or building the error screen are only logged; the
                    // screen may then be left half updated.
                    ErrorLogger.log(
                        G,
                        R.string.Exception_130,
                        "getString(...)",
                        exception
                    )
                }
            }
        }
    }
}
