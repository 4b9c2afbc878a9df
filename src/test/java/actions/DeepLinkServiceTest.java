package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;

import com.lantatix.mobilemancard.ui.main_page.HarimActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.register.SecurityPassActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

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
        MainScreenTaps.touch(pass.btnEnterApp);
        MainActivity main = open(NewUser.nextScreen(pass), MainActivity.class);

        open(next(main), HarimActivity.class);
    }

    @Test
    public void aPushTappedInTheTrayIsKeptInTheInboxAfterTheStart() throws Exception {
        // a push message tapped in the tray starts the launcher with the message's data, under its own names
        Context context = RuntimeEnvironment.getApplication();
        Intent push = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("type", "notification").putExtra("title", "جشنواره").putExtra("body", "جایزه شما آماده است")
                .putExtra("sound", "yes").putExtra("isOnline", "true").putExtra("expireDate", "0");
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, push).setup().get();
            SecurityPassActivity pass = open(NewUser.nextScreen(splash), SecurityPassActivity.class);
            pass.passEditText.append(NewUser.PASSWORD);
            MainScreenTaps.touch(pass.btnEnterApp);
            MainActivity main = open(NewUser.nextScreen(pass), MainActivity.class);

            NotificationInboxActivity inbox = open(next(main), NotificationInboxActivity.class);
            @SuppressWarnings("unchecked")
            List<MsgDataItem> messages = (List<MsgDataItem>) inbox.getIntent().getBundleExtra("BUNDLE").getSerializable("messageValues");
            assertEquals(1, messages.size());
            assertTrue(messages.get(0).Msg.endsWith("جایزه شما آماده است"));
        } finally {
            // the inbox's file outlives the test's app (its path is kept once for the process): the next test has none
            SQLiteDatabase.deleteDatabase(new File(Inbox.datapath));
        }
    }

    @Test
    public void aMessageOfTheStartOpensItsOwnLinkWithItsButton() throws Exception {
        // the server's message box at the start holds one plain message whose button leads to a service of the app
        server.route("/message/get", req -> StubServer.Response.json("{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":"
                + "[{\"id\":\"m1\",\"title\":\"حریم\",\"body\":\"سرویس حریم را ببینید\",\"hasConfirm\":true,\"confirmTitle\":\"مشاهده\","
                + "\"confirmDeepLink\":\"mobilemancard://open?code=harim\",\"type\":\"notice\"}]}"));
        Context context = RuntimeEnvironment.getApplication();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        SecurityPassActivity pass = open(NewUser.nextScreen(splash), SecurityPassActivity.class);
        pass.passEditText.append(NewUser.PASSWORD);
        MainScreenTaps.touch(pass.btnEnterApp);
        MainActivity main = open(NewUser.nextScreen(pass), MainActivity.class);

        // the message box opens with the server's answer and shows the message's button
        View button = null;
        for (int i = 0; i < 1000 && button == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (main.surveyDialog != null && main.surveyDialog.isShowing()) button = main.surveyDialog.findViewById(R.id.openWebViewBtn);
            Thread.sleep(20);
        }
        assertTrue("the message box showed no message", button != null);
        MainScreenTaps.touch(button);
        open(next(main), HarimActivity.class);
    }
}
