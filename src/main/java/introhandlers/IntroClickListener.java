package introhandlers;

import android.view.View;

import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity;
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity;

/**
 * The clicks of the bimeh intro, by index: 0 next page (past the last one, the register screen),
 * 1 previous page, 2 back.
 */
public final class IntroClickListener implements View.OnClickListener {

    public final IntroActivity activity;
    public final int action;

    public IntroClickListener(IntroActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        try {
            int current = activity.getBinding().viewPager.getCurrentItem();
            switch (action) {
                case 0:
                    if (current < activity.getBinding().viewPager.getAdapter().getItemCount() - 1) {
                        activity.getBinding().viewPager.setCurrentItem(current + 1);
                    } else {
                        activity.startActivity(RegisterActivity.Companion.createIntent(activity));
                        activity.finish();
                    }
                    return;
                case 1:
                    if (current > 0) {
                        activity.getBinding().viewPager.setCurrentItem(current - 1);
                    }
                    return;
                default:
                    activity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
