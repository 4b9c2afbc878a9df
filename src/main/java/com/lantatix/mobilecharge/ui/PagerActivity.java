package com.lantatix.mobilecharge.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

/**
 * Activity shown right after the SplashScreen
 * It shows the introduction slides on top of the app. There are 5
 * Fragments in the activity pager.
 *
 */
public class PagerActivity extends AppCompatActivity {

    /**
     * Holds the five intro slides; the back key walks them toward index 0.
     */
    private ViewPager pager;
    private PagerAdapter adapter;

    /**
     * The state adapter can destroy off-screen pages and call getItem again later, so each call
     * builds a new fragment instance.
     */
    private class IntroPagerAdapter extends FragmentStatePagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem: positions 0 to 4 each map to one intro page.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new IntroPage1Fragment();
                    break;
                case 1:
                    fragment = new IntroPage2Fragment();
                    break;
                case 2:
                    fragment = new IntroPage3Fragment();
                    break;
                case 3:
                    fragment = new IntroPage4Fragment();
                    break;
                case 4:
                    fragment = new IntroPage5Fragment();
                    break;

                default:
                    break;
            }

            return fragment;
        }
    }

    /**
     * Come back if not in the first page
     */
    @Override
    public void onBackPressed() {
        // Back leaves only from the first page. From page 4 it takes four presses to step down to
        // 0 and a fifth to exit.
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() -  1);
        }
    }

    /**
     * Sets up the pager and opens it on the last page
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        pager = (ViewPager) findViewById(R.id.intro_pager);
        adapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // Starts on index 4, the last slide, so the user pages backward through the intro.
        pager.setCurrentItem(4);

        // The intro's button shows the next slide (toward index 0, as the user pages backward);
        // past the last one the new user goes on to registration, and the splash shows the intro no more.
        findViewById(R.id.btnIntroNext).setOnClickListener(v -> {
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            } else {
                common.SessionStore.instance.putString("pageIsFirstTime", "true");
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
            }
        });
    }
}
