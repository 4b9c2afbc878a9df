package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The side menu's gift card screen, started from its manifest entry: a lifted tap on its button opens the card's page. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

    private static void tap(Button button) {
        actions.MainScreenTaps.touch(button);
    }

    @Test
    public void theCodeOpensTheGiftCardPage() {
        GiftCardActivity activity = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.code_edittxt)).setText("https://gift.example/card/42");
        tap(activity.findViewById(R.id.submit_btn));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftCardWebViewActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(GiftCardWebViewActivity.class, next).setup();
        assertEquals("https://gift.example/card/42", next.getStringExtra("giftCardURL"));
    }

    @Test
    public void anEmptyCodeIsAskedFor() {
        GiftCardActivity activity = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
        tap(activity.findViewById(R.id.submit_btn));

        assertEquals("لطفا کد را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
