package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import actions.ButtonActionHandler;

/** The side menu screen, started from its manifest entry: its list, and the inbox button with no message. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void anEmptyInboxIsSaidInsteadOfOpened() throws Exception {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertNotNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
        assertSame(activity, ButtonActionHandler.instance.transparentController);

        activity.findViewById(R.id.messageBtn).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
