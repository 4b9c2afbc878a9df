package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.tapSideMenu;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.model.NewActivitiesPagerAdapter;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.aio.AIOActivity;
import com.lantatix.mobilemancard.ui.charity.CharityActivity;
import com.lantatix.mobilemancard.ui.charity.CharityDetailsActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenServicesActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenshipServicesActivity;
import com.lantatix.mobilemancard.ui.etf.ETFActivity;
import com.lantatix.mobilemancard.ui.etf.ETFAmountActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.irancell_sim_card.IrancellSimDetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorInternetPackageActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileEditConfirmActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatNationalCodeListActivity;
import com.lantatix.mobilemancard.ui.tara.TaraWalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** The insurance, operator, citizen and other services, tapped on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceOperatorCitizenServicesFromMainTest {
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
    public void thirdPartyInsurance() throws Exception {
        InsuranceActivity insurance = open(tapService(main, "insurance"), InsuranceActivity.class);
        assertEquals(8, insurance.childValues.size());
        ThirdPartyInsuranceDetailsActivity form = open(tapInGroup(insurance, "ThirdPartyActivity"), ThirdPartyInsuranceDetailsActivity.class);
        assertEquals("1058619", form.productId);
    }

    @Test
    public void carBodyInsurance() throws Exception {
        InsuranceActivity insurance = open(tapService(main, "insurance"), InsuranceActivity.class);
        CarBodyInsuranceDetailsActivity form = open(tapInGroup(insurance, "CarBodyActivity"), CarBodyInsuranceDetailsActivity.class);
        assertEquals("1058624", form.productId);
    }

    @Test
    public void operatorCharge() throws Exception {
        OperatorChargeActivity charge = open(tapService(main, "operatorCharge"), OperatorChargeActivity.class);
        assertEquals("mci=19033,mtn=19032,rightel=19034,shatel=41228,fennolinMobile=1115934", charge.pi);
        assertEquals(2, charge.operatorChargeMinMaxAmountValues.size());
    }

    @Test
    public void internetPackage() throws Exception {
        OperatorInternetPackageActivity packages = open(tapService(main, "InternetPackage"), OperatorInternetPackageActivity.class);
        assertEquals("mci=19396,mtn=19394,rightel=19397,shatel=41229,tdlte=43640,fennolinMobile=1115935", packages.pi);
    }

    @Test
    public void irancellSimCard() throws Exception {
        IrancellSimDetailsActivity sim = open(tapService(main, "irancellSim"), IrancellSimDetailsActivity.class);
        assertEquals("1115933", sim.productId);
    }

    @Test
    public void stream() throws Exception {
        open(tapService(main, "aio"), AIOActivity.class);
    }

    @Test
    public void aCharity() throws Exception {
        CharityActivity charities = open(tapService(main, "charity"), CharityActivity.class);
        CharityDetailsActivity charity = open(tapInGroup(charities, "helale_ahmar"), CharityDetailsActivity.class);
        assertEquals("helale_ahmar", charity.charityCode);
    }

    /** The side menu's profile saved with a name, a national code, an address and a sheba, confirmed by the texted code. */
    static void saveAProfileWithASheba(StubServer server, MainActivity main) throws InterruptedException {
        UserProfileActivity profile = open(tapSideMenu(main, "userProfile"), UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.firstNameEditText)).setText("علی");
        ((EditText) profile.findViewById(R.id.lastNameEditText)).setText("احمدی");
        ((EditText) profile.findViewById(R.id.nationalCodeEditText)).setText("0012345678");
        ((EditText) profile.findViewById(R.id.addressEditText)).setText("تهران، خیابان آزادی");
        touch(profile.findViewById(R.id.birthDateEditText));
        touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        MainScreenTaps.settle();
        ((EditText) profile.findViewById(R.id.shebaEditText)).setText("IR050170000000123456789012");
        touch(profile.findViewById(R.id.btnEditProfile)); // the sheba is checked first
        MainScreenTaps.settle();
        MainScreenTaps.frames(profile, 20); // the page has stopped scrolling before the user taps again (a tap on a scrolling page only stops it)
        touch(profile.findViewById(R.id.btnEditProfile));
        UserProfileEditConfirmActivity confirm = open(next(profile), UserProfileEditConfirmActivity.class);
        confirm.editProfileConfirmEditText.setText(String.valueOf(server.store.get("profileCode:" + NewUser.PHONE)));
        touch(confirm.btnEditProfileConfirm);
        assertEquals("successfulOperation", next(confirm).getStringExtra("operationResult"));
        MainScreenTaps.settle();
    }

    /**
     * ETF needs a sheba in the profile: the user saves a valid one there (the code sent to the phone confirms it), then accepts
     * ETF's commitment; 6,000,000 tomans, over the 5,000,000 maximum, is refused with its reason; 10,000 tomans is bought from
     * the wallet to the receipt naming the product, and the day's purchases show it.
     */
    @Test
    public void etf() throws Exception {
        saveAProfileWithASheba(server, main);

        ETFActivity etf = open(tapService(main, "etf"), ETFActivity.class);
        assertEquals("50000000", etf.etfMaxPurchaseAmount);
        // the screen's title is at its top, in the toolbar's row
        TextView title = etf.findViewById(R.id.txtToolbarText);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertEquals("صندوق قابل معامله", title.getText().toString());
        assertTrue("title at y=" + at[1], at[1] < 56 * title.getResources().getDisplayMetrics().density);
        touch(etf.findViewById(R.id.commitmentLetterCheckBox));
        touch(etf.findViewById(R.id.btnAcceptCommitmentLetter));
        ETFAmountActivity amount = open(next(etf), ETFAmountActivity.class);
        NewUser.addCredit(server, main, 150000);
        assertEquals("5,000,000 تومان", amount.txtETFMaxAmount.getText().toString());
        // each amount says what it is, and the field its unit
        assertEquals("سقف مبلغ خرید", amount.txtETFMaxAmountText.getText().toString());
        assertEquals("مبلغ (تومان)", amount.etfAmountEditText.getHint().toString());
        amount.etfAmountEditText.setText("6000000");
        touch(amount.btnConfirmETFAmount);
        PaymentActivity pay = open(next(amount), PaymentActivity.class);
        touch(pay.findViewById(R.id.btnPayingFromWallet));
        assertEquals("تا سقف مبلغ 5,000,000 تومان می\u200cتوانید خرید کنید.", next(pay).getStringExtra("alertText"));
        amount.etfAmountEditText.setText("10000");
        touch(amount.btnConfirmETFAmount);
        pay = open(next(amount), PaymentActivity.class);
        String product = "خرید واحد صندوق سرمایه\u200cگذاری قابل معامله";
        assertEquals(product, ((TextView) pay.findViewById(R.id.txtTitle1)).getText().toString());
        touch(pay.findViewById(R.id.btnPayingFromWallet));
        ReceiptActivity receipt = open(next(pay), ReceiptActivity.class);
        assertEquals(product, ((TextView) receipt.findViewById(R.id.txtTitleText1)).getText().toString());
        assertEquals(50000L, NewUser.refreshedCredit(main));

        etf = open(tapService(main, "etf"), ETFActivity.class);
        touch(etf.findViewById(R.id.commitmentLetterCheckBox));
        touch(etf.findViewById(R.id.btnAcceptCommitmentLetter));
        assertEquals("10,000 تومان", open(next(etf), ETFAmountActivity.class).txtPurchasedAmount.getText().toString());
    }

    @Test
    public void taraWallet() throws Exception {
        open(tapService(main, "taraWallet"), TaraWalletActivity.class);
    }

    @Test
    public void theOtherInsurancesAfterTheirBasicData() throws Exception {
        InsuranceActivity insurance = open(tapService(main, "insurance"), InsuranceActivity.class);
        assertEquals(2, open(tapInGroup(insurance, "FireActivity"), FireInsuranceDetailsActivity.class).estateTypesValues.size());
        assertEquals(2, open(tapInGroup(insurance, "HealthActivity"), HealthInsuranceDetailsActivity.class).basicInsurerValues.size());
        assertEquals("بیمه کرونا", open(tapInGroup(insurance, "CoronaActivity"), CoronaInsuranceDetailsActivity.class).coronaBasicDataResult.get(3));
        assertEquals(3, open(tapInGroup(insurance, "ElectronicEquipmentActivity"), ElectronicEquipmentInsuranceDetailsActivity.class).basicInsuranceValues.size());
        assertEquals(3, open(tapInGroup(insurance, "MedicalLiabilityActivity"), MedicalLiabilityDetailsActivity.class).gradesValues.size());
        assertEquals(2, open(tapInGroup(insurance, "MotorCycleActivity"), MotorCycleInsuranceDetailsActivity.class).motorTypesValues.size());
    }

    @Test
    public void chargeOnlineFromTheCitizenServices() throws Exception {
        CitizenServicesActivity citizen = open(tapService(main, "citizenServices"), CitizenServicesActivity.class);
        // each button's word is shown with a size under its icon, once the icons have loaded
        NewActivitiesPagerAdapter buttons = (NewActivitiesPagerAdapter) MainScreenTaps.pager(citizen.getWindow().getDecorView()).getAdapter();
        CardToCardFromMainTest.until(() -> buttons.image[0].getDrawable() != null && buttons.image[1].getDrawable() != null && buttons.image[2].getDrawable() != null);
        MainScreenTaps.frames(citizen, 2);
        for (int i = 0; i < 3; i++) {
            assertTrue(buttons.text[i].getText() + " is not shown", buttons.text[i].getHeight() > 0 && buttons.text[i].getGlobalVisibleRect(new Rect()));
        }
        assertEquals("مترو تهران من کارت مشهد", buttons.text[0].getText() + " " + buttons.text[1].getText() + " " + buttons.text[2].getText());
        CitizenshipServicesActivity cities = open(MainScreenTaps.tapInCitizenServices(citizen, "chargeOnline"), CitizenshipServicesActivity.class);
        assertEquals(2, ((ViewGroup) cities.findViewById(R.id.buttonsLayout)).getChildCount());
    }

    @Test
    public void sahamEdalat() throws Exception {
        SahamEdalatNationalCodeListActivity owners = open(tapService(main, "sahamEdalat"), SahamEdalatNationalCodeListActivity.class);
        assertEquals("false", owners.result.get(1));
    }
}
