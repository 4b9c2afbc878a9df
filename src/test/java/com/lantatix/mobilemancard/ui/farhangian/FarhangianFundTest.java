package com.lantatix.mobilemancard.ui.farhangian;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapSideMenu;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.CitizenServiceRoutes;

/**
 * The teachers' fund, from the side menu's teachers' page: membership by personnel code, the member's covenant, and the
 * member's details for the loan application, which take the profile the user completed on the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FarhangianFundTest {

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
        System.clearProperty(StubServer.SETTING);
    }

    /** The fund's first screen: the side menu's teachers' row, then the teachers' loan on its page. */
    private FarhangianPersonnelCodeActivity openFund() throws InterruptedException {
        FarhangianActivity teachers = open(tapSideMenu(main, "uploading_teachers_documents"), FarhangianActivity.class);
        FarhangianPersonnelCodeActivity fund = open(tapInGroup(teachers, "farhangianLoan"), FarhangianPersonnelCodeActivity.class);
        // the fund's help, its text and not its key
        assertEquals(fund.getString(R.string.cultural_fund), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return fund;
    }

    private Intent inquire(String personnelCode) throws InterruptedException {
        FarhangianPersonnelCodeActivity fund = openFund();
        ((EditText) fund.findViewById(R.id.personnelCodeEditText)).setText(personnelCode);
        touch(fund.findViewById(R.id.btnConfirmPersonnelCode));
        return next(fund);
    }

    /** The member's details, reached by accepting the covenant of a member's inquiry. */
    private FarhangianInformationActivity details() throws InterruptedException {
        FarhangianAgreementActivity covenant = open(inquire("12345678"), FarhangianAgreementActivity.class);
        touch(((CheckBox) covenant.findViewById(R.id.acceptAgreementCheckBox)));
        touch(covenant.findViewById(R.id.btnAcceptAgreement));
        return open(next(covenant), FarhangianInformationActivity.class);
    }

    /** A member's inquiry opens the covenant the server drew up for that member, carrying the member's organization code. */
    @Test
    public void aMemberIsShownTheCovenantOfItsMembership() throws Exception {
        Intent agreement = inquire("12345678");
        assertEquals("445678", server.store.get(CitizenServiceRoutes.FARHANGIAN_MEMBER + NewUser.PHONE));
        FarhangianAgreementActivity covenant = open(agreement, FarhangianAgreementActivity.class);
        assertEquals("445678", covenant.personnelCode);
        assertTrue(((TextView) covenant.findViewById(R.id.txtCovenant)).getText().toString().contains("عضو شماره 445678"));
    }

    /** A personnel code that is not eight digits is refused, and the failure screen says why. */
    @Test
    public void aPersonnelCodeOfAnotherLengthIsRefused() throws Exception {
        Intent failure = inquire("1234");
        assertEquals(MessageScreenActivity.class.getName(), failure.getComponent().getClassName());
        assertEquals("کد پرسنلی معتبر نیست.", failure.getStringExtra("alertText"));
    }

    /**
     * The accepted covenant leads to the member's details, which the screen takes from the profile the server holds; a
     * profile without a name, national code, birth date and address is not sent for a loan.
     */
    @Test
    public void theAcceptedCovenantAsksForTheProfileTheServerHolds() throws Exception {
        FarhangianInformationActivity details = details();
        assertEquals("445678", details.personnelCode);

        touch(details.findViewById(R.id.btnConfirmInformation));
        Intent failure = next(details);
        assertEquals(MessageScreenActivity.class.getName(), failure.getComponent().getClassName());
        assertTrue(failure.getStringExtra("alertText"), failure.getStringExtra("alertText").contains("نام، نام خانوادگی، کدملی، تاریخ تولد و آدرس"));
        assertTrue(server.requests.stream().noneMatch(r -> r.path.endsWith("/educationalBox/applyForLoan")));
    }

    /**
     * The profile completed on the side menu's profile screen (confirmed with the code sent) is what the member's details
     * show; the loan of the district and amount the member picks is kept by the server under a tracking code the screen gives.
     */
    @Test
    public void aMemberWithACompletedProfileAppliesForALoan() throws Exception {
        NewUser.completeProfile(server, main);

        FarhangianInformationActivity details = details();
        assertEquals("علی احمدی", details.txtName.getText().toString());
        assertEquals("1365/12/29", details.txtDateOfBirth.getText().toString());
        assertEquals("شهریار", details.txtCity.getText().toString());
        assertEquals("خیابان آزادی - 1234567890", details.txtAddress.getText().toString());
        NewUser.pick(details, R.id.districtsEditText, 0);
        NewUser.pick(details, R.id.loanAmountEditText, 0);
        touch(details.findViewById(R.id.btnConfirmInformation));
        Intent result = next(details);

        String loan = String.valueOf(server.store.get(CitizenServiceRoutes.FARHANGIAN_LOAN + NewUser.PHONE));
        assertTrue(loan, loan.endsWith(":500000000"));
        assertTrue(result.getStringExtra("alertText"), result.getStringExtra("alertText").contains("کد رهگیری " + loan.split(":")[0] + " "));
    }
}
