/*
 * Runs a four-page intro pager with a row of page dots and next, previous and back controls.
 * onCreate reads the optional bundle payload, sets up the toolbar, builds the pager and attaches
 * IntroClickListener instances. Each of these steps is wrapped in its own try block, so one
 * failure is logged and the rest still run. Page changes go to an ActivationTask callback, and
 * updateIndicators redraws the dots for a given page. Back moves the pager toward page 0 before
 * leaving the screen.
 */
package com.lantatix.mobilemancard.ui.bimeh.intro

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityBimehIntroBinding
import extensions.hide
import extensions.show
import introhandlers.IntroClickListener
import pager.ActivationTask as IntroPageCallback
import logging.ErrorLogger
import runnables.IntroRunnable

class IntroActivity : BaseActivity() {

    companion object {}

    /**
     * Assigned first in onCreate, before any step touches the views.
     */
    lateinit var binding: ActivityBimehIntroBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityBimehIntroBinding.inflate(layoutInflater)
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
            ErrorLogger.log(G.context, R.string.Exception_293, "getString(...)", e)
        }
        try {
            setupToolbar()
            setupFragments()
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_294, "getString(...)", e)
        }
        try {
            // Each control gets its own index: 0 for the next view, 1 for the previous view and 2
            // for the toolbar back arrow.
            binding.clNext.setOnClickListener(IntroClickListener(this, 0))
            binding.clPrevious.setOnClickListener(IntroClickListener(this, 1))
            binding.toolbar.ivBack.setOnClickListener(IntroClickListener(this, 2))
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_295, "getString(...)", e)
        }
    }

    fun setupToolbar() {
        try {
            binding.toolbar.tvLogo.show()
            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.sos_intro_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.sos_intro_toolbar_tvLogo_text_color))
            binding.toolbar.ivBack.show()
            binding.toolbar.ivNotifications.hide()
            binding.toolbar.ivSupport.hide()
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_296, "getString(...)", e)
        }
    }

    fun setupFragments() {
        try {
            // The order in which fragments are added sets their page positions, so IntroFragment1
            // is page 0 and IntroFragment4 is page 3.
            val adapter = IntroPagerAdapter(supportFragmentManager, lifecycle)
            adapter.fragments.add(IntroFragment1())
            adapter.fragments.add(IntroFragment2())
            adapter.fragments.add(IntroFragment3())
            adapter.fragments.add(IntroFragment4())
            binding.viewPager.adapter = adapter
            // The callback is given this activity and is registered only after the adapter is set.
            binding.viewPager.registerOnPageChangeCallback(IntroPageCallback(this))
            // Posting through the decor view runs IntroRunnable on the main thread 100 ms later,
            // after the pager already has its adapter and callback.
            window.decorView.postDelayed(IntroRunnable(17, this), 100)
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_297, "getString(...)", e)
        }
    }

    /**
     * Rebuilds the dot row from scratch on each call: it clears the layout, then adds one
     * ImageView for each page from 0 to 3. The dot at position gets the active image at 32 by 32,
     * and every other dot gets the inactive image at 20 by 20. For position 2 the row is small,
     * small, large, small; a position outside 0 to 3 leaves every dot inactive.
     */
    fun updateIndicators(position: Int) {
        binding.indicatorLayout.removeAllViews()
        // The count 4 must match the four fragments added in setupFragments, so change both
        // together.
        val indicators = (0 until 4).map { index ->
            val view = ImageView(this)
            if (index == position) {
                view.setImageResource(R.drawable.ic_indicator_active)
                // These LinearLayout sizes and margins are raw pixels, not density-independent
                // units, so the dots look smaller on denser screens.
                val params = LinearLayout.LayoutParams(32, 32)
                params.marginEnd = 8
                view.layoutParams = params
            } else {
                view.setImageResource(R.drawable.ic_indicator_inactive)
                val params = LinearLayout.LayoutParams(20, 20)
                params.marginEnd = 8
                view.layoutParams = params
            }
            binding.indicatorLayout.addView(view)
            view
        }
    }

    /**
     * On the first page, back falls through to the default handling. On any later page it moves
     * one page left instead, so from page 3 three presses reach page 0 and a fourth leaves the
     * screen.
     */
    override fun onBackPressed() {
        try {
            val currentItem = binding.viewPager.currentItem
            if (currentItem == 0) {
                super.onBackPressed()
            } else {
                binding.viewPager.currentItem = currentItem - 1
            }
        } catch (e: Exception) {
            ErrorLogger.log(G.context, R.string.Exception_291, "getString(...)", e)
        }
    }
}
