package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.tapSideMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.broadcastreceiver.MyAndroidFirebaseInstanceIdService;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianActivity;
import com.lantatix.mobilemancard.ui.festival.FestivalWebViewActivity;
import com.lantatix.mobilemancard.ui.main_page.FestivalActivity;
import com.lantatix.mobilemancard.ui.main_page.HarimActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.main_page.SupportActivity;
import com.lantatix.mobilemancard.ui.profile.SetUserPictureActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.right_menu.AboutKipaadActivity;
import com.lantatix.mobilemancard.ui.right_menu.ActiveDevicesListActivity;
import com.lantatix.mobilemancard.ui.right_menu.DirectHarvestAccountActivity;
import com.lantatix.mobilemancard.ui.right_menu.GiftCardActivity;
import com.lantatix.mobilemancard.ui.right_menu.MenuActivity;
import com.lantatix.mobilemancard.ui.right_menu.QuestionsActivity;
import com.lantatix.mobilemancard.ui.right_menu.SendToFriendsActivity;
import com.lantatix.mobilemancard.ui.right_menu.SpecialCodeActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecuritySettingsActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;
import com.lantatix.mobilemancard.ui.wallet_report.AccountBillActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewClubActivity;
import com.lantatix.mobilemancard.webview.WebPageFromMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stub.StubServer;
import stub.routes.ConfigAndListRoutes;

/** The account and side-menu services, tapped on the main screen or in its side menu, open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuServicesFromMainTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    @Test
    public void profile() throws Exception {
        open(tapSideMenu(main, "userProfile"), UserProfileActivity.class);
    }

    @Test
    public void support() throws Exception {
        open(tapSideMenu(main, "support"), SupportActivity.class);
    }

    @Test
    public void specialCode() throws Exception {
        open(tapSideMenu(main, "specialCode"), SpecialCodeActivity.class);
    }

    /**
     * Direct debit: the switch on hands the bank's form to the browser, where a card of the user's and its second password
     * make the mandate; back in the app its status turns the switch on, and the switch off revokes it.
     */
    @Test
    public void directDebit() throws Exception {
        NewUser.browserInstalled(main);
        DirectHarvestAccountActivity screen = open(tapSideMenu(main, "directHarvest"), DirectHarvestAccountActivity.class);
        assertEquals(screen.getIntent().getStringExtra("directHarvestGuide"), screen.directHarvestGuide);
        // the status, asked for 700 ms after the screen shows: no mandate yet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        CardToCardFromMainTest.until(() -> "".equals(screen.directHarvestId));
        assertEquals("", screen.directHarvestId);

        MainScreenTaps.touch(screen.switchDirectHarvest);
        String bank = NewUser.submit(NewUser.browserReads(screen, next(screen)), 1);
        String done = NewUser.submit(bank.replace("<input name='pan' value=''/><input name='pin' value=''/>",
                "<input name='pan' value='6037991234571234'/><input name='pin' value='4321'/>"));
        assertTrue(done.contains("برداشت مستقیم فعال شد"));

        // back from the browser, the screen asks for the status again: the mandate is listed and the switch on
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        CardToCardFromMainTest.until(() -> screen.switchDirectHarvest.isChecked());
        assertEquals("M-" + NewUser.PHONE + "-1", screen.directHarvestId);
        assertTrue(screen.switchDirectHarvest.isChecked());

        // the switch off revokes it, once both status checks (the browser's return and the resume) have answered
        okhttp3.OkHttpClient http = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.lantatix.mobilemancard.services.api.RetrofitClient.class, "client");
        CardToCardFromMainTest.until(() -> http.dispatcher().runningCallsCount() == 0);
        MainScreenTaps.touch(screen.switchDirectHarvest);
        CardToCardFromMainTest.until(() -> !screen.switchDirectHarvest.isChecked());
        assertFalse(screen.switchDirectHarvest.isChecked());
        assertEquals("مجوز برداشت مستقیم لغو شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void security() throws Exception {
        open(tapSideMenu(main, "securitySettings"), SecuritySettingsActivity.class);
    }

    @Test
    public void newerSideMenuAndItsService() throws Exception {
        MenuActivity menu = open(tapSideMenu(main, "newSideMenu"), MenuActivity.class);
        assertEquals(2, menu.newSideMenuValues.size());
        RecyclerView rows = menu.findViewById(R.id.recyclerView);
        MainScreenTaps.touch(rows.findViewHolderForAdapterPosition(MainScreenTaps.indexOf(menu.newSideMenuValues, "accountBill")).itemView
                .findViewById(R.id.rootLayout));
        open(MainScreenTaps.next(menu), AccountBillActivity.class);
        // the user's card (the phone) opens the profile, whose picture opens the picture's screen
        MainScreenTaps.touch(menu.findViewById(R.id.authenticationLayout));
        UserProfileActivity profile = open(MainScreenTaps.next(menu), UserProfileActivity.class);
        MainScreenTaps.touch(profile.imgUserPicture);
        assertEquals(SetUserPictureActivity.class.getName(), MainScreenTaps.next(profile).getComponent().getClassName());
        // its buttons: invite opens the sharing of the user's codes, back closes the menu
        MainScreenTaps.touch(menu.findViewById(R.id.inviteToFriendsBtn));
        assertEquals(SendToFriendsActivity.class.getName(), next(menu).getComponent().getClassName());
        MainScreenTaps.touch(menu.findViewById(R.id.backBtn));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aWebServiceOpensInTheAppsWebView() throws Exception {
        WebViewActivity page = open(tapService(main, "festival_button"), WebViewActivity.class);
        assertEquals(server.baseUrl() + "festival", page.getIntent().getStringExtra("url"));
        // the festival page's share button: the app offers the festival's message to the apps that share text
        WebPageFromMain.press(page.findViewById(R.id.webView), "PaypodAndroidInterface", "shareText");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("در جشنواره امتیاز پی\u200cپاد شرکت کنید", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // the main screen's festival button opens the same page
        MainScreenTaps.touch(main.findViewById(R.id.festivalLayout));
        assertEquals(server.baseUrl() + "festival", open(next(main), WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void devices() throws Exception {
        ActiveDevicesListActivity devices = open(tapSideMenu(main, "activeDevices"), ActiveDevicesListActivity.class);
        MainScreenTaps.settle();
        MainScreenTaps.frames(devices, 4);
        // the device's row: its last access, the time it signed in, written as the app writes dates
        ListView rows = devices.findViewById(R.id.lst_devices_part3_activity_active_devices_list);
        assertEquals(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date((Long) server.store.get("signedIn:" + NewUser.PHONE))),
                ((TextView) rows.getChildAt(0).findViewById(R.id.txt_device_last_access)).getText().toString());
        // its exit, confirmed: the device is signed out, in Persian
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.btn_exit_device));
        Intent asked = next(devices);
        AlertActivity alert = open(asked, AlertActivity.class);
        MainScreenTaps.touch(alert.btnConfirmButton1);
        shadowOf(devices).receiveResult(asked, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        MainScreenTaps.settle();
        assertEquals("خروج از دستگاه انجام شد", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.containsKey("device:" + NewUser.PHONE));
    }

    @Test
    public void aboutUs() throws Exception {
        open(tapSideMenu(main, "aboutUs"), AboutKipaadActivity.class);
    }

    @Test
    public void harim() throws Exception {
        // the main page's tiles are named in Persian: none shows a Latin letter
        RecyclerView tiles = main.findViewById(R.id.viewPager);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            String title = ((TextView) tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtTitle)).getText().toString();
            assertFalse(title, title.matches(".*[A-Za-z].*"));
        }
        open(tapService(main, "harim"), HarimActivity.class);
    }

    @Test
    public void festival() throws Exception {
        FestivalActivity festivals = open(tapService(main, "festival"), FestivalActivity.class);
        // the running festival's row opens its page, the server's, for the user
        RecyclerView list = festivals.findViewById(R.id.festival_list);
        MainScreenTaps.settle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        MainScreenTaps.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFestival));
        FestivalWebViewActivity page = open(next(festivals), FestivalWebViewActivity.class);
        assertTrue(WebPageFromMain.served(page.findViewById(R.id.festivalWebView)).contains("جشنواره امتیاز: " + NewUser.PHONE));
        // its share button runs on the bridge the screen registered (AndroidInterface)
        WebPageFromMain.press(page.findViewById(R.id.festivalWebView), "AndroidInterface", "shareText");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void customerClub() throws Exception {
        MainScreenTaps.touch(main.findViewById(R.id.customerClubLayout));
        WebViewClubActivity page = open(next(main), WebViewClubActivity.class);
        WebView web = page.findViewById(R.id.mainWebView);
        assertTrue(WebPageFromMain.served(web).contains("باشگاه مشتریان: " + NewUser.PHONE));
        // the club page's close button closes the club's screen
        WebPageFromMain.press(web, "AndroidInterface", "closeWebView");
        assertTrue(page.isFinishing());
    }

    @Test
    public void giftCard() throws Exception {
        open(tapService(main, "giftCard"), GiftCardActivity.class);
    }

    @Test
    public void accountBill() throws Exception {
        AccountBillActivity bill = open(tapService(main, "accountBill"), AccountBillActivity.class);
        // its help button shows the help text the server gave for the reports
        MainScreenTaps.touch(bill.helpButton);
        MainScreenTaps.settle();
        assertEquals(ConfigAndListRoutes.HELP.get("reports"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void questions() throws Exception {
        QuestionsActivity faq = open(tapSideMenu(main, "questions"), QuestionsActivity.class);
        assertEquals(2, faq.values.size());
    }

    @Test
    public void inviteFriends() throws Exception {
        SendToFriendsActivity invite = open(tapSideMenu(main, "introductionFriends"), SendToFriendsActivity.class);
        assertEquals("R" + NewUser.PHONE.substring(3), invite.generatedReferralCode);
        assertEquals(invite.getString(R.string.introduce_friends), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // the help read, «اشتراک» hands the invitation with both codes to the chooser
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        MainScreenTaps.touch(invite.shareLayout);
        Intent chooser = next(invite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("پی\u200cپاد را نصب کنید و با کد معرف من هدیه بگیرید: \nکد معرف من: R" + NewUser.PHONE.substring(3) + " یا " + NewUser.PHONE,
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void teachersDocuments() throws Exception {
        FarhangianActivity teachers = open(tapSideMenu(main, "uploading_teachers_documents"), FarhangianActivity.class);
        assertEquals("farhangianLoan", teachers.childValues.get(0).getCode());
    }

    @Test
    public void theInboxHoldsAPushMessage() throws Exception {
        // a push message reaches the app's messaging service while the app is open: it is kept in the inbox and shown
        Robolectric.setupService(MyAndroidFirebaseInstanceIdService.class).onMessageReceived(
                new RemoteMessage.Builder("mobilemancard@fcm.googleapis.com").addData("type", "notification")
                        .addData("title", "جشنواره").addData("body", "جایزه شما آماده است").addData("isOnline", "true")
                        .addData("expireDate", "0").build());
        try {
            assertEquals(NotificationScreenActivity.class.getName(), next(main).getComponent().getClassName());

            NotificationInboxActivity inbox = open(tapSideMenu(main, "messageInbox"), NotificationInboxActivity.class);
            @SuppressWarnings("unchecked")
            List<MsgDataItem> messages = (List<MsgDataItem>) inbox.getIntent().getBundleExtra("BUNDLE").getSerializable("messageValues");
            assertEquals(1, messages.size());
            assertTrue(messages.get(0).Msg.endsWith("جایزه شما آماده است"));
        } finally {
            // the inbox's file outlives the test's app (its path is kept once for the process): the next test has none
            SQLiteDatabase.deleteDatabase(new File(Inbox.datapath));
        }
    }
}
