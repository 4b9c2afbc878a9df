package com.lantatix.mobilemancard.broadcastreceiver;

import static org.junit.Assert.assertEquals;

import fileshare.FileShareUtils;
import io.adtrace.sdk.AdTrace;
import ir.beltetra.android.sdk.InTrackPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push service as Firebase starts it with a new token: the token goes to both push SDKs and is kept for the server. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Test
    public void aNewTokenIsHandedOnAndKept() {
        MyAndroidFirebaseInstanceIdService service = Robolectric.buildService(MyAndroidFirebaseInstanceIdService.class).create().get();

        service.onNewToken("push-token-1");

        assertEquals("push-token-1", InTrackPush.token);
        assertEquals("push-token-1", AdTrace.pushToken);
        assertEquals("push-token-1", FileShareUtils.read("token"));
    }
}
