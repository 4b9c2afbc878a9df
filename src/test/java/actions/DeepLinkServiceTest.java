package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lantatix.mobilemancard.ui.main_page.HarimActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.register.SecurityPassActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * The app's link with a service's code (deeplink_outer_pattern?code=) opens the app; the splash asks a registered user
 * for the security password, then the main screen opens that service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkServiceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        NewUser.reachMainScreen(server); // a user who registered before
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    @Test
    public void theLinkOfAServiceOpensItAfterTheStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mobilemancard://open?code=harim"));
        ResolveInfo declared = context.getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashScreenActivity.class.getName(), declared.activityInfo.name);
        link.setClassName(context, declared.activityInfo.name);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get();
        SecurityPassActivity pass = open(NewUser.nextScreen(splash), SecurityPassActivity.class);
        pass.passEditText.append(NewUser.PASSWORD);
        pass.btnEnterApp.performClick();
        MainActivity main = open(NewUser.nextScreen(pass), MainActivity.class);

        open(next(main), HarimActivity.class);
    }
}
