package com.lantatix.mobilemancard.ui.insurance.health;

import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.choose;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.confirmAndPay;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.fillInsurer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.charity.CharityJobTest;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.register.ProfileTest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.InsuranceRoutes;

/**
 * Health insurance from the main screen's insurance service: an empty form refused; the user's policy alone goes from the
 * insurer's form to the delivery (an offer shows its franchise); a family member without a birth date refused, then the
 * user's and two family members' policy passes through the members' own screen, a page each, and is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthInsuranceJobTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void anEmptyFormIsRefusedAndAPolicyWithTwoFamilyMembersIsPaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 10000000);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        HealthInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "HealthActivity"), HealthInsuranceDetailsActivity.class);
        MainScreenTaps.touch(details.btnNextPage);
        assertEquals("لطفا تاریخ تولد بیمه شده را وارد کنید .", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());
        assertFalse(server.requests.stream().anyMatch(r -> r.path.endsWith("/health/inquiry")));

        // the insured born 1365/12/29 (the picker's date) with the first basic insurer; a member added and removed, then one
        // added with its insurer and no birth date: refused
        MainScreenTaps.touch(details.txtBirthDate);
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        choose(details, R.id.basicInsurerLayout, 0);
        // alone on the policy: the insurer's form goes straight on to the delivery; then back to the details
        MainScreenTaps.open(fillInsurer(insurerForm(details)), InsuranceReceiverDetailsActivity.class);
        MainScreenTaps.touch(details.addMemberLayout);
        MainScreenTaps.touch(details.findViewById(R.id.txtRemoveLayout));
        // the screen laid out again with no member
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, details.membersLayout.getChildCount());
        MainScreenTaps.touch(details.addMemberLayout);
        choose(details, R.id.membersBasicInsurerLayout, 1);
        // the screen and its member row show no view's name as a text
        assertEquals("", CharityJobTest.namesShown(details.getWindow().getDecorView()));
        MainScreenTaps.touch(details.btnNextPage);
        assertEquals("لطفا اطلاعات را کامل کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());

        // each member's birth date turned on the picker's wheels away from the 1365/12/29 it opens at; a second member
        // added with its insurer
        MainScreenTaps.touch(details.findViewById(R.id.txtMembersBirthDate));
        ProfileTest.pickDate(1395, 6, 15);
        MainScreenTaps.touch(details.addMemberLayout);
        View second = details.membersLayout.getChildAt(1);
        MainScreenTaps.touch(second.findViewById(R.id.membersBasicInsurerLayout));
        Intent asked = MainScreenTaps.next(details);
        ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
        MainScreenTaps.touch(list.listView.getChildAt(0));
        Shadows.shadowOf(details).receiveResult(asked, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        MainScreenTaps.touch(second.findViewById(R.id.txtMembersBirthDate));
        ProfileTest.pickDate(1400, 1, 1);
        assertEquals(2, details.membersLayout.getChildCount());
        // the member's own screen, a page for each member: its birth date from the inquiry; a national code too short
        // refused, then typed, the relationship picked from the list, its birth certificate's picture from the gallery
        HealthExtraInsuredActivity member = MainScreenTaps.open(fillInsurer(insurerForm(details)), HealthExtraInsuredActivity.class);
        assertEquals("1395/06/15", member.txtExtraInsuredBirthDate[0].getText().toString());
        member.txtExtraInsuredNationalCode[0].setText("12345");
        MainScreenTaps.touch(member.btnNextPage);
        assertEquals("لطفا کدملی را به درستی وارد کنید.", ShadowToast.getTextOfLatestToast());
        fillMember(member, 0, "0012345679", 1);
        // the second member's page lies over the first and covers it
        assertEquals("1400/01/01", member.txtExtraInsuredBirthDate[1].getText().toString());
        assertEquals(PixelFormat.OPAQUE, member.parentScrollView[1].getBackground().getOpacity());
        fillMember(member, 1, "0012345686", 0);
        confirmAndPay(MainScreenTaps.open(MainScreenTaps.next(member), InsuranceReceiverDetailsActivity.class));
        JSONArray kept = InsuranceRoutes.orders(server).get(member.requestId).getJSONArray("ExtraInsureds");
        for (int i = 0; i < 2; i++) {
            assertEquals(new String[]{"1395/06/15 0012345679 فرزند birth-certificate", "1400/01/01 0012345686 همسر birth-certificate"}[i],
                    kept.getJSONObject(i).getString("BirthDate") + " " + kept.getJSONObject(i).getString("NationalCode") + " "
                            + kept.getJSONObject(i).getString("Relationship") + " " + kept.getJSONObject(i).getJSONArray("Files").getJSONObject(0).getString("Type"));
        }
        // persons born 1365, 1395 and 1400, 38, 8 and 3 in 1403: 2,500,000 rials and 40,000 a year each, less the 1% of
        // no printed copy
        assertEquals(10000000L - 9460000L + 94600L, server.store.get("credit:" + NewUser.PHONE));
    }

    /** A member's page: its national code typed, its relationship picked from the list, its picture from the gallery; then on. */
    static void fillMember(HealthExtraInsuredActivity member, int page, String nationalCode, int relationship) throws InterruptedException {
        member.txtExtraInsuredNationalCode[page].setText(nationalCode);
        MainScreenTaps.touch(member.txtExtraInsuredRelationShip[page]);
        Intent asked = MainScreenTaps.next(member);
        ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
        MainScreenTaps.touch(list.listView.getChildAt(relationship));
        Shadows.shadowOf(member).receiveResult(asked, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        ViewGroup images = (ViewGroup) ((ViewGroup) member.requiredFileLayout[page].getChildAt(0)).getChildAt(1);
        MainScreenTaps.touch(((ViewGroup) images.getChildAt(0)).getChildAt(1));
        File photo = new File(member.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.png"); // the one fillInsurer sent
        Shadows.shadowOf(member).receiveResult(MainScreenTaps.next(member), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        MainScreenTaps.settle();
        MainScreenTaps.touch(member.btnNextPage);
    }

    /** From the details screen, its confirmation and the first offer bought for cash: the insurer's form. */
    static HealthInsurerDetailsActivity insurerForm(HealthInsuranceDetailsActivity details) throws InterruptedException {
        MainScreenTaps.touch(details.btnNextPage);
        HealthInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), HealthInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        HealthInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(confirm), HealthInsuranceActivity.class);
        assertEquals("10 درصد", ((TextView) offers.insuranceListView.getChildAt(0).findViewById(R.id.txtFranchiseFee)).getText().toString());
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        HealthInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), HealthInsurerDetailsActivity.class);
        ((TextView) form.findViewById(R.id.txtInsurerPhoneNumber)).setText("02144556677");
        return form;
    }

    /** Of two family members, the second one's remove control removes the second: the first stays with its birth date. */
    @Test
    public void theTappedMemberIsRemoved() throws Exception {
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(NewUser.reachMainScreen(server), "insurance"), InsuranceActivity.class);
        HealthInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "HealthActivity"), HealthInsuranceDetailsActivity.class);
        MainScreenTaps.touch(details.addMemberLayout);
        MainScreenTaps.touch(details.findViewById(R.id.txtMembersBirthDate));
        ProfileTest.pickDate(1395, 6, 15);
        MainScreenTaps.touch(details.addMemberLayout);
        MainScreenTaps.touch(details.membersLayout.getChildAt(1).findViewById(R.id.txtRemoveLayout));
        assertEquals(1, details.membersLayout.getChildCount());
        assertEquals("1395/06/15", ((TextView) details.membersLayout.getChildAt(0).findViewById(R.id.txtMembersBirthDate)).getText().toString());
    }
}
