/*
 * Listens for ViewPager2 page changes and passes each selected position to the intro activity's
 * indicator update in reverse order; any exception from that call is logged through Util.log
 * rather than thrown.
 */
package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity;

import util.Util;

public final class ActivationTask extends ViewPager2.OnPageChangeCallback {
    public final IntroActivity activity;

    public ActivationTask(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int i) {
        try {
            IntroActivity introActivity = this.activity;
            IntroActivity.Companion companion = IntroActivity.Companion;
            // Mirrors the position: page 0 passes 3 and page 3 passes 0.
            introActivity.updateIndicators(3 - i);
        } catch (Exception e) {
            Util.log(G.instance, R.string.Exception_298, "getString(...)", e);
        }
    }
}
