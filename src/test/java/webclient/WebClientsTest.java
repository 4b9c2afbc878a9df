package webclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.webkit.PermissionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tasks.BimehCountDownTimer;
import tasks.CountdownState;

/** The web views' permission client and the countdown's running flag. */
@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {

    @Test
    public void webPagePermissionRequestIsGrantedWhatItAsks() {
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        String[][] granted = new String[1][];
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://example.invalid"); }
            @Override public String[] getResources() { return asked; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { }
        };
        new PermissionChromeClient().onPermissionRequest(request);
        assertArrayEquals(asked, granted[0]);
    }

    @Test
    public void finishedCountdownIsNoLongerRunning() {
        CountdownState.isRunning = true;
        new BimehCountDownTimer(1000, 100).onFinish();
        assertFalse(CountdownState.isRunning);
    }
}
