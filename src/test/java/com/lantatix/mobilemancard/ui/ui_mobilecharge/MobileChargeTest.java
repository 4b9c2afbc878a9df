package com.lantatix.mobilemancard.ui.ui_mobilecharge;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MobileChargeTest {

    @Before
    public void setUp() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theManCardCityOpensTheMobileChargeScreen() {
        SelectChargeOnlineCityActivity a = Robolectric.buildActivity(SelectChargeOnlineCityActivity.class).setup().get();
        touch(a.findViewById(R.id.btnManCard));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MobileChargeMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        Robolectric.buildActivity(MobileChargeMainActivity.class, next).setup().get();
    }
}
