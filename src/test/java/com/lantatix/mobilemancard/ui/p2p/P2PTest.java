package com.lantatix.mobilemancard.ui.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class P2PTest {

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aTypedNumberIsHandedBackAsThePayee() {
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        P2PContactListActivity a = Robolectric.buildActivity(P2PContactListActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.searchEditText)).setText("۰۹۳۵۱۱۱۲۲۳۳");
        tap(a.findViewById(R.id.btnPayToUser));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("09351112233", Shadows.shadowOf(a).getResultIntent().getStringExtra("phoneNumber"));
    }

    @Test
    public void payingYourOwnNumberIsRefused() {
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        P2PContactListActivity a = Robolectric.buildActivity(P2PContactListActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.searchEditText)).setText("09120000000");
        tap(a.findViewById(R.id.btnPayToUser));
        assertEquals("قادر به انتقال وجه به خود نیستید.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
