package com.lantatix.mobilemancard.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewAddressTest {

    private static void tap(Button button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void enteredAddressOpensInTheWebScreen() {
        Intent intent = new Intent().putExtra("originActivity", "arpaTV");
        WebViewAddressActivity activity = Robolectric.buildActivity(WebViewAddressActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.btnConfirmButton));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://testweb.example", next.getStringExtra("url"));
        assertEquals("arpaTV", next.getStringExtra("originActivity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAddressIsRefused() {
        Intent intent = new Intent().putExtra("originActivity", "arpaTV");
        WebViewAddressActivity activity = Robolectric.buildActivity(WebViewAddressActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.giftCardAddressEditText)).setText("");

        tap(activity.findViewById(R.id.btnConfirmButton));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("لطفا آدرس را وارد کنید.", ShadowToast.getTextOfLatestToast());
    }
}
