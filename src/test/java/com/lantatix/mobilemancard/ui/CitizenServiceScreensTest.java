package com.lantatix.mobilemancard.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.charity.CharityActivity;
import com.lantatix.mobilemancard.ui.charity.CharityDetailsActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.PurchasedMetroBRTTicketMashhadListActivity;
import com.lantatix.mobilemancard.ui.etf.ETFAmountActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianAgreementActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianInformationActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianPersonnelCodeActivity;
import com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatAddNewNationalCodeActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatAgreementActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatCaptchaActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatManagementActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatNationalCodeListActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatSetRegisterCodeActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatShowOwnerInformationActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatSymbolOrderActivity;
import com.lantatix.mobilemancard.ui.ui_ice.ICEActivity;
import com.lantatix.mobilemancard.ui.ui_ice.ICERulesActivity;
import com.lantatix.mobilemancard.ui.festival.FestivalActivity;
import com.lantatix.mobilemancard.ui.festival.FestivalScoreActivity;
import com.lantatix.mobilemancard.ui.festival.FestivalWebViewActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianDisplayAgreementActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianAgreementAttachmentActivity;
import com.lantatix.mobilemancard.datatypes.FarhangianAgreementAttachmentDataItem;
import android.widget.LinearLayout;

import android.net.Uri;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** The citizen, loan and other services' screens, each started with the extras its caller gives (or bare, from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class CitizenServiceScreensTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ArrayList<LoanGrantorDataItem> grantors() {
        ArrayList<LoanGrantorDataItem> list = new ArrayList<>();
        list.add(new LoanGrantorDataItem("G1", 2000000, 1500000, "1700000000000", "C1", "Digital credit"));
        return list;
    }

    /** The answer's header (code, hasError, message) that the saham screens get from their caller, with no items. */
    private static ArrayList<String> header() {
        ArrayList<String> list = new ArrayList<>();
        list.add("0");
        list.add("false");
        list.add("");
        return list;
    }

    private static ArrayList<ServicesDataItem> services() {
        ArrayList<ServicesDataItem> list = new ArrayList<>();
        list.add(new ServicesDataItem("Service", 1, "", "", "", "", true, true, "S1", true, 0, "P", "10", "", "", "",
                "", "", "", "", false, "A"));
        return list;
    }

    /** From a payment screen the plans come with the bundle; a credit with no plan of its contract can't be used. */
    @Test
    public void aCreditWithoutAPlanOfItsContractIsRefused() {
        ArrayList<LoanPlanDataItem> plans = new ArrayList<>();
        plans.add(new LoanPlanDataItem("P1", "Plan", "OTHER", ""));
        Bundle bundle = new Bundle();
        bundle.putString("originActivity", "PaymentActivity");
        bundle.putSerializable("loanGrantor", grantors());
        bundle.putSerializable("loanPlan", plans);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanGrantorActivity.class).putExtra("BUNDLE", bundle);
        LoanGrantorActivity activity = Robolectric.buildActivity(LoanGrantorActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.loanListView);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list.getChildAt(0));
        assertEquals("قادر به استفاده از این اعتبار دیجیتال نیستید.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sahamEdalatMainScreenOpensWithTheOwnersName() {
        Bundle extras = new Bundle();
        extras.putString("firstName", "Ali");
        extras.putString("lastName", "Rezaei");
        extras.putString("nationalCode", "0012345678");
        extras.putString("mobileNumber", "09120000000");
        extras.putString("state", "1");
        SahamEdalatActivity activity = open(SahamEdalatActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.txtSahamManagement));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sahamEdalatNationalCodeListOpens() {
        Bundle extras = new Bundle();
        extras.putString("helpDescription", "");
        extras.putStringArrayList("result", header());
        SahamEdalatNationalCodeListActivity activity = open(SahamEdalatNationalCodeListActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.txtAddNationalCodeText));
    }

    @Test
    public void sahamEdalatAddNationalCodeOpens() {
        Bundle extras = new Bundle();
        extras.putString("helpDescription", "Help");
        SahamEdalatAddNewNationalCodeActivity activity = open(SahamEdalatAddNewNationalCodeActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.activityLayout));
    }

    @Test
    public void sahamEdalatAgreementShowsItsText() {
        Bundle extras = new Bundle();
        extras.putString("nationalCode", "0012345678");
        extras.putString("userCommitment", "Commitment");
        extras.putString("conditions", "Conditions");
        SahamEdalatAgreementActivity activity = open(SahamEdalatAgreementActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.acceptAgreementCheckBox));
    }

    @Test
    public void sahamEdalatManagementOpens() {
        Bundle extras = new Bundle();
        extras.putString("firstName", "Ali");
        extras.putString("lastName", "Rezaei");
        extras.putString("nationalCode", "0012345678");
        extras.putLong("totalAmountOfSharesInSalesQueue", 0L);
        extras.putStringArrayList("portfolioResult", header());
        extras.putStringArrayList("companiesResult", header());
        SahamEdalatManagementActivity activity = open(SahamEdalatManagementActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.txtShareHolder));
    }

    @Test
    public void sahamEdalatCaptchaOpens() {
        Bundle extras = new Bundle();
        extras.putString("originActivity", "SahamEdalatActivity");
        extras.putString("nationalCode", "0012345678");
        extras.putString("mobileNumber", "09120000000");
        extras.putString("captcha", "");
        extras.putString("captchaCode", "K1");
        SahamEdalatCaptchaActivity activity = open(SahamEdalatCaptchaActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.captchaEditText));
    }

    @Test
    public void sahamEdalatRegisterCodeOpens() {
        Bundle extras = new Bundle();
        extras.putString("nationalCode", "0012345678");
        extras.putString("mobileNumber", "09120000000");
        SahamEdalatSetRegisterCodeActivity activity = open(SahamEdalatSetRegisterCodeActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.registerCodeEditText));
    }

    @Test
    public void sahamEdalatOwnerInformationShowsTheName() {
        Bundle extras = new Bundle();
        extras.putString("nationalCode", "0012345678");
        extras.putString("mobileNumber", "09120000000");
        extras.putString("firstName", "Ali");
        extras.putString("lastName", "Rezaei");
        extras.putString("fatherName", "Reza");
        SahamEdalatShowOwnerInformationActivity activity = open(SahamEdalatShowOwnerInformationActivity.class, extras);
        assertEquals("Ali", text(activity, R.id.txtFirstName));
    }

    @Test
    public void sahamEdalatSymbolOrdersSayWhenThereAreNone() {
        Bundle extras = new Bundle();
        extras.putString("nationalCode", "0012345678");
        extras.putStringArrayList("symbolOrderResult", header());
        extras.putStringArrayList("companiesResult", header());
        open(SahamEdalatSymbolOrderActivity.class, extras);
        assertEquals("هیچ نمادی وجود ندارد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void farhangianPersonnelCodeOpens() {
        FarhangianPersonnelCodeActivity activity = open(FarhangianPersonnelCodeActivity.class, null);
        assertNotNull(activity.findViewById(R.id.imgSandoogh));
    }

    @Test
    public void farhangianAgreementShowsTheCovenant() {
        Bundle extras = new Bundle();
        extras.putString("personnelCode", "123");
        extras.putString("covenant", "Covenant text");
        FarhangianAgreementActivity activity = open(FarhangianAgreementActivity.class, extras);
        assertEquals("Covenant text", text(activity, R.id.txtCovenant));
    }

    @Test
    public void farhangianInformationOpens() {
        Bundle extras = new Bundle();
        extras.putString("personnelCode", "123");
        FarhangianInformationActivity activity = open(FarhangianInformationActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.txtInformationText));
    }

    @Test
    public void charityListsItsServices() {
        Bundle args = new Bundle();
        args.putSerializable("childValues", services());
        args.putSerializable("childValues1", new ArrayList<ServicesDataItem>());
        args.putString("helpDescription", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharityActivity.class).putExtra("BUNDLE", args);
        CharityActivity activity = Robolectric.buildActivity(CharityActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.viewPager));
    }

    @Test
    public void charityDetailsShowTheCharity() {
        Bundle extras = new Bundle();
        extras.putString("charityName", "Charity");
        extras.putString("description", "d=Helps,p=Gift");
        extras.putString("productId", "10");
        extras.putString("applicationCode", "A");
        extras.putString("charityCode", "C");
        extras.putString("iconUrl", "");
        extras.putString("helpDescription", "");
        CharityDetailsActivity activity = open(CharityDetailsActivity.class, extras);
        assertEquals("Charity", text(activity, R.id.txtCharityName));
    }

    @Test
    public void iceScreensOpen() {
        ICEActivity activity = open(ICEActivity.class, null);
        assertNotNull(activity.findViewById(R.id.txtICEMainText));
        ICERulesActivity rules = open(ICERulesActivity.class, null);
        assertNotNull(rules.findViewById(R.id.txtICERuleText1));
    }

    @Test
    public void etfAmountShowsTheAmountsInToman() {
        Bundle extras = new Bundle();
        extras.putInt("usedAmount", 100000);
        extras.putInt("remainedAmount", 400000);
        extras.putInt("etfMaxPurchaseAmount", 500000);
        extras.putString("productId", "10");
        ETFAmountActivity activity = open(ETFAmountActivity.class, extras);
        assertTrue(text(activity, R.id.txtETFMaxAmount).endsWith(" تومان"));
    }

    @Test
    public void purchasedMetroTicketsShowTheFirstPage() {
        Bundle extras = new Bundle();
        extras.putString("originActivity", "QRMetroMashhad");
        extras.putStringArrayList("result", new ArrayList<String>());
        PurchasedMetroBRTTicketMashhadListActivity activity = open(PurchasedMetroBRTTicketMashhadListActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.btnAllTickets));
    }

    /** Opened by its link, the festival screen loads the running festivals; a row's button opens the festival's page. */
    @Test
    public void festivalLinkLoadsTheFestivalsAndOpensOnesPage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mobilemancard://festival"))
                .setClass(RuntimeEnvironment.getApplication(), FestivalActivity.class);
        FestivalActivity activity = Robolectric.buildActivity(FestivalActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFestival);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFestival));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FestivalWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("F1", next.getStringExtra("festivalId"));
    }

    @Test
    public void festivalScoresListTheGifts() {
        ArrayList<String> result = header();
        for (String v : new String[]{"Gift", "1402/01/01", "1700000000000", "G-1", "code", "desc", "C1"}) result.add(v);
        Bundle extras = new Bundle();
        extras.putStringArrayList("result", result);
        FestivalScoreActivity activity = open(FestivalScoreActivity.class, extras);
        assertEquals(1, ((ListView) activity.findViewById(R.id.scoreListView)).getAdapter().getCount());
    }

    @Test
    public void festivalPageOpensWithTheUsersName() {
        Bundle extras = new Bundle();
        extras.putString("festivalURL", "https://festival.example/page");
        extras.putString("festivalId", "F1");
        FestivalWebViewActivity activity = open(FestivalWebViewActivity.class, extras);
        WebView web = activity.findViewById(R.id.festivalWebView);
        assertEquals("https://festival.example/page?userName=09120000000", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void farhangianAgreementSampleOpens() {
        Bundle extras = new Bundle();
        extras.putString("imagePath", "");
        FarhangianDisplayAgreementActivity activity = open(FarhangianDisplayAgreementActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.imgAgreementSample));
    }

    /** Left before its image is due, the sample screen opens no spinner and starts no load. */
    @Test
    public void farhangianAgreementSampleLeftAtOnceOpensNoSpinner() {
        Bundle extras = new Bundle();
        extras.putString("imagePath", "");
        FarhangianDisplayAgreementActivity activity = open(FarhangianDisplayAgreementActivity.class, extras);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        assertNull(activity.progressDialog);
    }

    /** The contract screen passes the uploaded pages; the attachment screen lays out one row per page of the agreement. */
    @Test
    public void farhangianAttachmentsShowARowPerPage() {
        ArrayList<FarhangianAgreementAttachmentDataItem> pages = new ArrayList<>();
        pages.add(new FarhangianAgreementAttachmentDataItem("A1", false, "F1", "H", "R", "true", 0, "file:/tmp/page0.jpg"));
        Bundle args = new Bundle();
        args.putSerializable("loanAgreementAttachment", pages);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FarhangianAgreementAttachmentActivity.class)
                .putExtra("BUNDLE", args).putExtra("agreementId", "AG1").putExtra("agreementName", "Agreement")
                .putExtra("numberPage", 2).putExtra("agreementDescription", "Upload the pages");
        FarhangianAgreementAttachmentActivity activity = Robolectric.buildActivity(FarhangianAgreementAttachmentActivity.class, intent).setup().get();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.agreementAttachmentLayout)).getChildCount());
    }

    /** The stream screen (its values set by the splash's user store) plays the channel and keeps it alive with pings. */
    @Test
    public void aioStreamPingsWhilePlaying() throws Exception {
        com.lantatix.mobilemancard.config.User user = com.lantatix.mobilemancard.config.User.getInstance();
        user.setContext(RuntimeEnvironment.getApplication());
        user.setValue("url", "http://127.0.0.1/stream.m3u8");
        user.setValue("channelId", "7");
        user.setValue("pingRepeatFrom", "1000");
        Robolectric.buildActivity(com.lantatix.mobilemancard.ui.ui_aio.AIOStreamActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("/aio/ping")));
        assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/aio/ping") && r.body.contains("7")));
    }

    /** The city card's charge list shows one row per purchased charge (8 values each after the header). */
    @Test
    public void mobileChargeListShowsThePurchasedCharges() {
        ArrayList<String> result = header();
        for (String v : new String[]{"U1", "P-U1", "50000", "1402/09/23 10:20:30", "NEW", "1", "50000", "SUCCESS"}) result.add(v);
        Bundle extras = new Bundle();
        extras.putStringArrayList("result", result);
        com.lantatix.mobilemancard.ui.citizenship_services.NewMobileChargeChargeListActivity activity =
                open(com.lantatix.mobilemancard.ui.citizenship_services.NewMobileChargeChargeListActivity.class, extras);
        assertEquals(1, ((ListView) activity.findViewById(R.id.chargeListView)).getAdapter().getCount());
    }

    /** A charge row opens the card reader with its amount and id; it waits for the card to be held to the phone. */
    @Test
    public void cardReaderWaitsForTheCard() {
        Bundle extras = new Bundle();
        extras.putInt("AMOUNT", 50000);
        extras.putString("UID", "U1");
        Activity activity = open(com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeCardReaderChargeActivity.class, extras);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_layout).getVisibility());
    }

    @Test
    public void lowApiCardReaderWaitsForTheCard() {
        Bundle extras = new Bundle();
        extras.putInt("AMOUNT", 50000);
        extras.putString("UID", "U1");
        Activity activity = open(com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeLowAPICardReaderChargeActivity.class, extras);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_layout).getVisibility());
    }

    /** The city card screen's charge button loads the bought charges from the server and lists them. */
    @Test
    public void mobileChargeMainListsTheBoughtCharges() throws Exception {
        SessionStore.getInstance().setValue("onlineChargeName", "من کارت");
        SessionStore.getInstance().setValue("successfulOperation", "false");
        SessionStore.getInstance().setValue("chargeOnlineDiscount", "0");
        stub.routes.OperatorRoutes.charges(server, "09120000000").add(stub.routes.OperatorRoutes.charge("CH1", "500000", "1402/09/23 10:20:30"));
        Activity activity = Robolectric.buildActivity(com.lantatix.mobilemancard.ui.citizenship_services.NewMobileChargeMainActivity.class).setup().get();
        touch(activity.findViewById(R.id.btnChargeButton));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.lantatix.mobilemancard.ui.citizenship_services.NewMobileChargeChargeListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringArrayListExtra("result").contains("CH1"));
    }

    @Test
    public void mobileChargeCardScreenShowsTheCardsGuide() {
        SessionStore.getInstance().setValue("onlineChargeName", "من کارت");
        Activity activity = open(com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeChargeCardActivity.class, null);
        assertEquals(activity.getString(R.string.charge_guide_mashhad), text(activity, R.id.txtChargeGuide));
    }

    @Test
    public void remainedCreditReaderWaitsForTheCard() {
        SessionStore.getInstance().setValue("onlineChargeName", "من کارت");
        Activity activity = open(com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeCardReaderRemainedCreditActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_layout).getVisibility());
    }

    @Test
    public void lowApiRemainedCreditReaderWaitsForTheCard() {
        SessionStore.getInstance().setValue("onlineChargeName", "من کارت");
        Activity activity = open(com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeLowAPICardReaderRemainedCreditActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_layout).getVisibility());
    }

    /** The charge history lists each past charge of the answer it is given (8 values each after the header). */
    @Test
    public void mobileChargeHistoryListsThePastCharges() {
        ArrayList<String> result = header();
        for (String v : new String[]{"H1", "P-H1", "50000", "1402/09/23 10:20:30", "DONE", "1", "50000", "SUCCESS"}) result.add(v);
        Bundle extras = new Bundle();
        extras.putStringArrayList("result", result);
        Activity activity = open(com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeChargeHistoryActivity.class, extras);
        assertEquals(1, ((ListView) activity.findViewById(R.id.chargeHistoryListView)).getAdapter().getCount());
    }
}
