/*
 * Runs a four-page introduction in a ViewPager2, then hands off to OfflinePayConditionActivity.
 * onCreate binds the views, reads an optional json string from the launching intent and fills the
 * pager with four splash fragments. A page-change callback keeps one of four dot views blue and
 * swaps the button label on the last page. The Next button moves forward a page and back moves
 * back a page. From the last page, Next starts the condition screen and finishes this one. Every
 * step catches exceptions and shows a short toast instead of crashing.
 */
package com.lantatix.mobilemancard.ui.offline_pay.splash

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager.LayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.application.App
import com.lantatix.mobilemancard.ui.offline_pay.condition.OfflinePayConditionActivity

/**
 * Page index 3 is hard-wired as the final page in onPageSelected and btnNextClicked, so adding or
 * removing a fragment means updating both checks and the dot views together.
 */
class OfflinePaySplashActivity : AppCompatActivity() {
    /**
     * Stays empty until extractIntentData finds a string under Activity_json in the launching
     * intent's bundle, and stays empty when the activity is started without that bundle.
     */
    private var json = ""
    /**
     * These views are lateinit and assigned in initial, so any method that touches them before
     * initial has run throws, and the surrounding try blocks turn that into a toast.
     */
    private lateinit var clNext: LinearLayout
    private lateinit var tvNext: TextView
    private lateinit var dot1: TextView
    private lateinit var dot2: TextView
    private lateinit var dot3: TextView
    private lateinit var dot4: TextView
    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_pay_splash)
        // Below API 26 the orientation is forced to portrait in code; on 26 and above this block
        // is skipped and the orientation is left unchanged.
        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Keeps the soft keyboard hidden when the window gains focus, and lets the layout resize
        // if the keyboard is shown.
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                or LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // initial must run before bindViewPager, which reads viewPager and tvNext;
        // extractIntentData only touches json and does not depend on the views.
        initial()
        extractIntentData()
        bindViewPager()
    }

    /**
     * Back walks the pager backwards one page at a time and only closes the activity from the
     * first page: on page 2 it moves to page 1, and on page 0 it finishes.
     */
    override fun onBackPressed() {
        try {
            if (viewPager.currentItem == 0) {
                finish()
            } else {
                viewPager.currentItem = viewPager.currentItem - 1
            }
        } catch (ex: Exception) {
            Toast.makeText(App.appContext,
                    App.appContext.resources.getString(R.string.OfflinePaySplashActivity_onBackPressed_Exception),
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Binds the view fields and wires the Next container to btnNextClicked; if a lookup throws
     * partway, the fields after it stay unassigned.
     */
    private fun initial() {
        try {
            clNext = findViewById(R.id.clNext)
            tvNext = findViewById(R.id.tvNext)
            dot1 = findViewById(R.id.dot1)
            dot2 = findViewById(R.id.dot2)
            dot3 = findViewById(R.id.dot3)
            dot4 = findViewById(R.id.dot4)
            viewPager = findViewById(R.id.viewPager)
            clNext.setOnClickListener { btnNextClicked() }
        } catch (ex: Exception) {
            Toast.makeText(App.appContext,
                    App.appContext.resources.getString(R.string.OfflinePaySplashActivity_extractIntentData_Exception),
                    Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Unwraps the nested Bundle that createIntent builds. If that bundle is absent, json keeps its
     * empty default. If the key is present but maps to null, the !! throws, the catch shows a
     * toast, and json is left unchanged.
     */
    private fun extractIntentData() {
        try {
            if (intent.getBundleExtra(Activity_BUNDLE_KEY) != null) {
                val bundle = intent.getBundleExtra(Activity_BUNDLE_KEY)
                if (bundle != null && bundle.containsKey(Activity_json)) json = bundle.getString(Activity_json)!!
            }
        } catch (ex: Exception) {
            Toast.makeText(App.appContext,
                    App.appContext.resources.getString(R.string.OfflinePaySplashActivity_extractIntentData_Exception),
                    Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Builds the pager adapter over the activity's fragment manager and lifecycle, adds the four
     * splash pages, and registers a callback that keeps the label and dots in step with the
     * current page.
     */
    private fun bindViewPager() {
        try {
            val offlinePayPagerAdapter: OfflinePayPagerAdapter = OfflinePayPagerAdapter(supportFragmentManager, lifecycle)

            // Pages are added in sequence; the callback and btnNextClicked assume exactly four of
            // them, with the last at index 3.
            offlinePayPagerAdapter.addFragment(OfflinePaySplashFragment1())
            offlinePayPagerAdapter.addFragment(OfflinePaySplashFragment2())
            offlinePayPagerAdapter.addFragment(OfflinePaySplashFragment3())
            offlinePayPagerAdapter.addFragment(OfflinePaySplashFragment4())

            viewPager.adapter = offlinePayPagerAdapter

            // ViewPager2 calls onPageSelected for swipes and for programmatic changes to
            // currentItem, so the Next button and back navigation also update the indicators
            // through this callback.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {

                    try {
                        // The last page gets the second label and every other page gets the first.
                        // For example, moving from page 2 to 3 switches the label, and going back
                        // to 2 restores it.
                        if (position == 3) tvNext.text =
                            App.appContext.resources.getString(R.string.offline_pay_splash_txtNext_text2)
                        else tvNext.text = App.appContext.resources.getString(R.string.offline_pay_splash_txtNext_text)

                        // Exactly one dot is given the blue circle and the other three the
                        // transparent one; a position outside 0 to 3 matches no branch and leaves
                        // the dots as they were.
                        when (position) {
                            0 -> {
                                dot1.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_blue_circle)
                                dot2.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot3.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot4.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                            }
                            1 -> {
                                dot1.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot2.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_blue_circle)
                                dot3.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot4.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                            }
                            2 -> {
                                dot1.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot2.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot3.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_blue_circle)
                                dot4.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                            }
                            3 -> {
                                dot1.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot2.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot3.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_transparent_circle)
                                dot4.background =
                                    ContextCompat.getDrawable(this@OfflinePaySplashActivity,
                                        R.drawable.offline_pay_splash_blue_circle)
                            }
                        }
                    } catch (ex: Exception) {
                        Toast.makeText(App.appContext,
                            App.appContext.resources.getString(R.string.OfflinePaySplashActivity_viewPager_onPageSelected_Exception),
                            Toast.LENGTH_SHORT).show()
                    }
                }

            })
        } catch (ex: Exception) {
            Toast.makeText(App.appContext,
                    App.appContext.resources.getString(R.string.OfflinePaySplashActivity_bindViewPager_Exception),
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Finishing after startActivity keeps back from returning to the splash.
     * overridePendingTransition is called right after both so the slide animations apply to this
     * switch.
     */
    private fun gotoOfflinePayCondition() {
        try {
            startActivity(OfflinePayConditionActivity.createIntent(this, ""))
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } catch (ex: Exception) {
            Toast.makeText(App.appContext,
                    App.appContext.resources.getString(R.string.OfflinePaySplashActivity_gotoOfflinePayCondition_Exception),
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * On the last page Next leaves for the condition screen; otherwise it advances one page, for
     * example from page 1 to page 2, which in turn fires onPageSelected.
     */
    private fun btnNextClicked() {
        try {
            if (viewPager.currentItem == 3) gotoOfflinePayCondition()
            else viewPager.currentItem = viewPager.currentItem + 1
        } catch (ex: Exception) {
            Toast.makeText(App.appContext,
                    App.appContext.resources.getString(R.string.OfflinePaySplashActivity_btnNextClicked_Exception),
                    Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val TAG = "OfflinePaySplashActivity"
        const val Activity_BUNDLE_KEY = "Activity_BUNDLE_KEY"
        const val Activity_json = "Activity_json"


        /**
         * Wraps json in its own Bundle stored under Activity_BUNDLE_KEY, the layout
         * extractIntentData expects. Starting the activity through this method keeps both keys
         * consistent.
         */
        fun createIntent(context: Context, json: String): Intent {
            val bundle = Bundle()
            bundle.putString(Activity_json, json)
            return Intent(context, OfflinePaySplashActivity::class.java).putExtra(
                Activity_BUNDLE_KEY,
                bundle
            )
        }
    }
}
