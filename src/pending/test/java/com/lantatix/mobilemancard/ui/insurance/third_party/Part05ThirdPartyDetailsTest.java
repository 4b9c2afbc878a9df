package com.lantatix.mobilemancard.ui.insurance.third_party;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car's third-party form (waits with the start cycle: it names MainActivity and SplashScreenActivity). */
@RunWith(RobolectricTestRunner.class)
public class Part05ThirdPartyDetailsTest {

    @Test
    public void theFormComesUp() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyInsuranceDetailsActivity.class);
        ThirdPartyInsuranceDetailsActivity a = Robolectric.buildActivity(ThirdPartyInsuranceDetailsActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
    }
}
