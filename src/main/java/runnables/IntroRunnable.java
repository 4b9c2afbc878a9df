package runnables;

import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity;

/** Posted work of the bimeh screens, by id: 17 draws the intro's indicator for the page shown. */
public final class IntroRunnable implements Runnable {

    public final int id;
    public final Object target;

    public IntroRunnable(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            if (id == 17) {
                IntroActivity activity = (IntroActivity) target;
                activity.updateIndicators(activity.getBinding().viewPager.getCurrentItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
