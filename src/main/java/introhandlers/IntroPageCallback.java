package introhandlers;

import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity;

/** Moves the bimeh intro's page indicator with the page shown. */
public final class IntroPageCallback extends ViewPager2.OnPageChangeCallback {

    public final IntroActivity activity;

    public IntroPageCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        try {
            activity.updateIndicators(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
