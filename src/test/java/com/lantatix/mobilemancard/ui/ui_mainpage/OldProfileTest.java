package com.lantatix.mobilemancard.ui.ui_mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldProfileTest {

    private User user;

    @Before
    public void storedProfile() {
        user = User.getInstance();
        user.setContext(RuntimeEnvironment.getApplication());
        user.setValue("cellphoneNumber", "09121234567");
        user.setValue("firstName", "علی");
        user.setValue("lastName", "رضایی");
        user.setValue("nationalCode", "0012345678");
        user.setValue("birthDate", "1370/05/12");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheStoredUser() {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();

        assertEquals("09121234567", text(activity, R.id.userNameEditText));
        assertEquals("علی", text(activity, R.id.firstNameEditText));
        assertEquals("0012345678", text(activity, R.id.nationalCodeEditText));
        assertEquals("1370", text(activity, R.id.yearEditText));
        assertEquals("12", text(activity, R.id.dayEditText));
        // no nick name stored: the phone number stands in for it
        assertEquals("09121234567", text(activity, R.id.nickNameEditText));
    }

    @Test
    public void leavingTheConfirmCodeGoesBackToTheProfile() {
        UserProfileEditConfirmActivity activity = Robolectric.buildActivity(UserProfileEditConfirmActivity.class).setup().get();

        activity.onBackPressed();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
