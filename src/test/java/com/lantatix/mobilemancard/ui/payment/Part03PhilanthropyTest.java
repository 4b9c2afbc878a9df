package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertNotEquals;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The charity screen: its indicators open and close a charity's section without asking the server. */
@RunWith(RobolectricTestRunner.class)
public class Part03PhilanthropyTest {

    @Test
    public void theIndicatorTogglesACharitysSection() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        PhilanthropyActivity a = Robolectric.buildActivity(PhilanthropyActivity.class).setup().get();
        int before = a.findViewById(R.id.iranian_rcs_content).getVisibility();
        a.findViewById(R.id.first_section_toggle).performClick();
        assertNotEquals(before, a.findViewById(R.id.iranian_rcs_content).getVisibility());
    }
}
