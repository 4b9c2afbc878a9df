package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.services.data.slider.SlidersList;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import common.SessionStore;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's password after activation: the first one entered becomes the password and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPassTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** As ActivationActivity opens it once the user's services are loaded. */
    private SecurityPassActivity openAfterActivation() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("result", new ArrayList<>());
        bundle.putSerializable("sliderValues", new ArrayList<SlidersList>());
        Intent intent = new Intent(context, SecurityPassActivity.class)
                .putExtra("activityName", "ActivationActivity").putExtra("codeDeeplink", "").putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(SecurityPassActivity.class, intent).setup().get();
    }

    @Test
    public void theFirstPasswordIsKeptAndOpensTheMainScreen() throws Exception {
        SessionStore.instance.putString("loginPass", "");
        SecurityPassActivity screen = openAfterActivation();
        screen.passEditText.setText("2468");

        screen.btnEnterApp.performClick();
        Intent next = NewUser.nextScreen(screen);

        assertEquals("2468", SessionStore.instance.getString("loginPass"));
        assertNotNull("the password opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordKeepsTheUserOut() {
        SessionStore.instance.putString("loginPass", "2468");
        SecurityPassActivity screen = openAfterActivation();
        screen.passEditText.setText("1111");

        screen.btnEnterApp.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(context.getString(R.string.incorrect_pass), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
