package com.lantatix.mobilemancard.ui.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.SessionStore;

/** The older profile-change confirmation screen, started from its manifest entry with the profile in its extras. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditConfirmTest {

    private UserProfileEditConfirmActivity open() {
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileEditConfirmActivity.class)
                .putExtra("userName", "09120000001").putExtra("firstName", "Ali").putExtra("nationalCode", "0012345678");
        return Robolectric.buildActivity(UserProfileEditConfirmActivity.class, intent).setup().get();
    }

    /** The resend link counts down from five minutes before a new code may be asked for. */
    @Test
    public void resendCountsDown() {
        UserProfileEditConfirmActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(activity.getString(R.string.retry_code_text) + "(04:59)",
                ((TextView) activity.findViewById(R.id.resend_text)).getText().toString());
    }

    /** An empty code is asked for instead of being sent. */
    @Test
    public void emptyCodeIsAskedFor() {
        UserProfileEditConfirmActivity activity = open();
        activity.findViewById(R.id.confirm_button).performClick();
        assertEquals("کد را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.loadingDialog);
    }
}
