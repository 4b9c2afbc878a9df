package com.lantatix.mobilemancard.ui.saham_edalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import actions.MainScreenTaps;
import common.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stub.StubServer;
import stub.routes.CitizenServiceRoutes;

/**
 * Justice shares from the main screen: a national code added, registered with the broker by the captcha read from its
 * image and verified; the code, once the broker knows it, added again, its portfolio shown and a sell order placed past the sale agreement, queued and cancelled; a sale over
 * the configured share of the holding refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SahamEdalatTest {

    private static final String NATIONAL_CODE = "0012345679";
    private static final String MESSAGE_SCREEN = "com.lantatix.mobilemancard.ui.MessageScreenActivity";
    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The justice-shares job's first screen: the national code list's add button, the list opened by its service. */
    private SahamEdalatAddNewNationalCodeActivity startSaham() throws InterruptedException {
        SahamEdalatNationalCodeListActivity list = MainScreenTaps.open(MainScreenTaps.tapService(main, "sahamEdalat"),
                SahamEdalatNationalCodeListActivity.class);
        // «افزودن کد ملی» stands beside its 24dp icon, not written over the icon stretched across the screen
        View icon = list.findViewById(R.id.imgAddNationalCodeIcon);
        assertTrue(icon.getWidth() == 48 && list.findViewById(R.id.txtAddNationalCodeText).getLeft() >= icon.getRight());
        MainScreenTaps.touch(list.findViewById(R.id.addNationalCodeLayout));
        return MainScreenTaps.open(MainScreenTaps.next(list), SahamEdalatAddNewNationalCodeActivity.class);
    }

    /** The digits a user reads in the captcha image the screen shows: each digit's cell against the digits drawn alike. */
    private static String read(String captcha) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(captcha)));
        StringBuilder digits = new StringBuilder();
        for (int cell = 0; cell < image.getWidth() / CitizenServiceRoutes.CAPTCHA_CELL; cell++) {
            for (char d = '0'; d <= '9'; d++) {
                BufferedImage glyph = CitizenServiceRoutes.captchaImage(String.valueOf(d));
                boolean same = true;
                for (int x = 0; x < glyph.getWidth() && same; x++) {
                    for (int y = 0; y < glyph.getHeight() && same; y++) same = glyph.getRGB(x, y) == image.getRGB(cell * glyph.getWidth() + x, y);
                }
                if (same) digits.append(d);
            }
        }
        return digits.toString();
    }

    /**
     * A new national code, its terms accepted, gets a captcha, is registered with it, and is verified only with the code
     * the broker texted: the owner's information shows it. Each step by the screens' buttons, tapped.
     */
    @Test
    public void aNationalCodeIsRegisteredAndVerifiedWithTheTextedCode() throws Exception {
        register();
    }

    /**
     * The broker answers that a second code's owner information is ready, but the user's list holds only the first code:
     * no screen opens for it, and the add screen's spinner is closed, not left over the screen.
     */
    @Test
    public void aCodeTheListDoesNotHoldLeavesNoSpinner() throws Exception {
        SahamEdalatAddNewNationalCodeActivity add = startSaham();
        assertEquals(SahamEdalatCaptchaActivity.class.getName(), addCode(add).getComponent().getClassName());
        server.route("/mehr/broker/state", req -> StubServer.Response.json(
                "{\"code\":\"0\",\"hasError\":false,\"message\":\"OK\",\"data\":{\"state\":\"1\"}}"));

        assertNull(addCode(add, "0023456781"));
        assertNull(add.progressDialog);
    }

    /** A user's typing: the field tapped, then the text typed. */
    private static void type(Activity screen, int field, String text) {
        MainScreenTaps.touch(screen.findViewById(field));
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The code and its owner typed on the add screen, its button tapped and the terms accepted by taps: the next screen. */
    private static Intent addCode(SahamEdalatAddNewNationalCodeActivity add) throws InterruptedException {
        return addCode(add, NATIONAL_CODE);
    }

    private static Intent addCode(SahamEdalatAddNewNationalCodeActivity add, String nationalCode) throws InterruptedException {
        type(add, R.id.nationalCodeEditText, nationalCode);
        type(add, R.id.nationalCodeOwnerEditText, "علی رضایی");
        MainScreenTaps.touch(add.findViewById(R.id.btnSetNationalCode));
        Intent termsIntent = MainScreenTaps.next(add);
        SahamEdalatMehrAfarinAgreementActivity terms = MainScreenTaps.open(termsIntent, SahamEdalatMehrAfarinAgreementActivity.class);
        MainScreenTaps.touch(terms.findViewById(R.id.acceptAgreementCheckBox));
        MainScreenTaps.touch(terms.findViewById(R.id.btnConfirmAgreement));
        assertTrue(terms.isFinishing());
        shadowOf(add).receiveResult(termsIntent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        return MainScreenTaps.next(add);
    }

    private void register() throws Exception {
        Intent captcha = addCode(startSaham());
        assertEquals(SahamEdalatCaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        assertEquals("علی", captcha.getStringExtra("firstName"));

        SahamEdalatCaptchaActivity register = MainScreenTaps.open(captcha, SahamEdalatCaptchaActivity.class);
        String digits = read(register.captcha);
        assertEquals(5, digits.length());
        type(register, R.id.captchaEditText, digits);
        MainScreenTaps.touch(register.findViewById(R.id.btnConfirmCaptcha));
        Intent codeScreen = MainScreenTaps.next(register);
        assertEquals(SahamEdalatSetRegisterCodeActivity.class.getName(), codeScreen.getComponent().getClassName());

        SahamEdalatSetRegisterCodeActivity verify = MainScreenTaps.open(codeScreen, SahamEdalatSetRegisterCodeActivity.class);
        String code = CitizenServiceRoutes.registrationCode(NATIONAL_CODE);
        type(verify, R.id.registerCodeEditText, code.equals("11111") ? "22222" : "11111");
        MainScreenTaps.touch(verify.findViewById(R.id.btnConfirmRegisterCode));
        Intent refused = MainScreenTaps.next(verify);
        assertEquals(MESSAGE_SCREEN, refused.getComponent().getClassName());
        assertEquals("کد تایید صحیح نیست.", refused.getStringExtra("alertText"));

        type(verify, R.id.registerCodeEditText, code);
        MainScreenTaps.touch(verify.findViewById(R.id.btnConfirmRegisterCode));
        Intent owner = MainScreenTaps.next(verify);
        assertEquals("getPortfolio", owner.getStringExtra("state"));
        SahamEdalatShowOwnerInformationActivity shown = MainScreenTaps.open(owner, SahamEdalatShowOwnerInformationActivity.class);
        assertEquals(NATIONAL_CODE, ((TextView) shown.findViewById(R.id.txtNationalCode)).getText().toString());
        // the code stands under its label
        TextView label = shown.findViewById(R.id.txtNationalCodeText);
        assertTrue("کد ملی".contentEquals(label.getText()) && label.isShown() && label.getBottom() <= shown.findViewById(R.id.txtNationalCode).getTop());
    }

    /**
     * The national code, registered and verified (its state is then 2), added again on the list's add screen, its terms
     * accepted: the add screen opens the owner's justice-shares page. Picked from the list instead, the user goes back
     * from the add screen, whose list then shows the code, and taps it there.
     */
    private SahamEdalatActivity reachOwnerPage(boolean pickFromList) throws Exception {
        register();
        SahamEdalatNationalCodeListActivity list = MainScreenTaps.open(MainScreenTaps.tapService(main, "sahamEdalat"),
                SahamEdalatNationalCodeListActivity.class);
        MainScreenTaps.touch(list.findViewById(R.id.addNationalCodeLayout));
        Intent addIntent = MainScreenTaps.next(list);
        SahamEdalatAddNewNationalCodeActivity add = MainScreenTaps.open(addIntent, SahamEdalatAddNewNationalCodeActivity.class);
        Intent page = addCode(add);

        if (pickFromList) {
            add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            ListView codes = list.findViewById(R.id.nationalCodeListView);
            MainScreenTaps.settle(); // the list asked again, as the add screen's result says
            assertEquals(1, codes.getAdapter().getCount());
            View row = codes.getChildAt(0);
            assertEquals(NATIONAL_CODE, ((TextView) row.findViewById(R.id.txtData)).getText().toString());
            MainScreenTaps.touch(row.findViewById(R.id.rowLayout));
            page = MainScreenTaps.next(list);
        }
        SahamEdalatActivity saham = MainScreenTaps.open(page, SahamEdalatActivity.class);
        assertEquals(NATIONAL_CODE, saham.nationalCode);
        assertEquals("getPortfolio", saham.state);
        return saham;
    }

    /** The owner page's management button: the portfolio. */
    private static SahamEdalatManagementActivity portfolio(SahamEdalatActivity saham) throws Exception {
        MainScreenTaps.touch(saham.findViewById(R.id.sahamManagementLayout));
        return MainScreenTaps.open(MainScreenTaps.next(saham), SahamEdalatManagementActivity.class);
    }

    /** The portfolio row of this position, as the list shows it. */
    private static View row(SahamEdalatManagementActivity portfolio, int position) {
        ListView list = portfolio.findViewById(R.id.sahamListView);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> storedOrders() {
        Object orders = server.store.get("saham.orders." + NATIONAL_CODE);
        return orders == null ? new ArrayList<>() : (List<JSONObject>) orders;
    }

    /**
     * The portfolio lists the owner's shares; a company ticked for sale goes, past the sale agreement, to the broker as a
     * sell order that waits in the queue and shows in the order book, where it is cancelled. The owner page's questions
     * open their answers in their rows.
     */
    @Test
    public void aSellOrderIsPlacedFromThePortfolioAndCancelledInTheOrderBook() throws Exception {
        SahamEdalatActivity saham = reachOwnerPage(false);
        SahamEdalatManagementActivity portfolio = portfolio(saham);
        assertEquals(4, ((ListView) portfolio.findViewById(R.id.sahamListView)).getAdapter().getCount());
        View first = row(portfolio, 0);
        assertEquals("فولاد مبارکه", ((TextView) first.findViewById(R.id.txtSymbol)).getText().toString());
        String volume = ((TextView) first.findViewById(R.id.txtNumberOfShares)).getText().toString();
        MainScreenTaps.touch(first.findViewById(R.id.choiceForSaleCheckBox));
        MainScreenTaps.touch(portfolio.findViewById(R.id.btnSymbolOrder));

        SahamEdalatAgreementActivity agreement = MainScreenTaps.open(MainScreenTaps.next(portfolio), SahamEdalatAgreementActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.txtAgreementText)).getText().toString().contains(NATIONAL_CODE));
        MainScreenTaps.touch(agreement.findViewById(R.id.acceptAgreementCheckBox));
        MainScreenTaps.touch(agreement.findViewById(R.id.btnConfirmAgreement));
        Intent done = MainScreenTaps.next(agreement);
        assertEquals(MESSAGE_SCREEN, done.getComponent().getClassName());
        assertEquals("سفارش فروش ثبت شد.", done.getStringExtra("alertText"));
        assertEquals(1, storedOrders().size());
        assertEquals("IRO1FOLD0001", storedOrders().get(0).optString("isin"));
        assertEquals(volume, storedOrders().get(0).optString("volume"));
        SahamEdalatManagementActivity queued = portfolio(saham);
        long value = Long.parseLong(volume) * portfolio.portfolioValues.get(0).getPrice();
        assertEquals(AppUtils.formatNumber(value / 10), queued.txtPriceOfSymbolOrders.getText().toString());
        assertEquals("0", ((TextView) row(queued, 0).findViewById(R.id.txtNumberOfShares)).getText().toString());

        MainScreenTaps.touch(saham.findViewById(R.id.sahamOrderBooksLayout));
        SahamEdalatSymbolOrderActivity book = MainScreenTaps.open(MainScreenTaps.next(saham), SahamEdalatSymbolOrderActivity.class);
        ListView orders = book.findViewById(R.id.symbolOrderListView);
        assertEquals(1, orders.getAdapter().getCount());
        MainScreenTaps.touch(orders.getChildAt(0).findViewById(R.id.cancelSymbolOrderLayout));
        Intent confirm = MainScreenTaps.next(book);
        assertNotNull(confirm);
        shadowOf(book).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        assertEquals("سفارش لغو شد.", MainScreenTaps.next(book).getStringExtra("alertText"));
        assertEquals("لغو شده", storedOrders().get(0).optString("stateTitle"));

        // the questions: rows in number order, each holding its question, arrow and answer; a question tapped opens its
        // answer under it, which tells the step it asks about, its arrow closes it
        MainScreenTaps.touch(saham.findViewById(R.id.sahamQuestionsLayout));
        SahamEdalatQuestionsActivity faq = MainScreenTaps.open(MainScreenTaps.next(saham), SahamEdalatQuestionsActivity.class);
        List<View> screen = MainScreenTaps.views(faq.getWindow().getDecorView());
        int last = -1;
        for (int n = 1; n <= 11; n++) {
            ViewGroup row = faq.findViewById(id(faq, "questionLayout" + n));
            assertTrue("question " + n + " after the one before", screen.indexOf(row) > last);
            last = screen.indexOf(row);
            for (String part : new String[]{"btnQuestion", "imgQuestionIcon", "txtQuestion"}) assertNotNull(row.findViewById(id(faq, part + n)));
            assertTrue(((TextView) row.findViewById(id(faq, "btnQuestion" + n))).getText().toString().endsWith("؟"));
        }
        assertEquals("کد امنیتی را کجا و چطور وارد کنم؟", faq.btnQuestion2.getText().toString());
        MainScreenTaps.touch(faq.btnQuestion2);
        assertTrue(faq.txtQuestion2.isShown() && faq.txtQuestion2.getTop() >= faq.btnQuestion2.getBottom());
        assertEquals(faq.getString(R.string.question2_saham), faq.txtQuestion2.getText().toString());
        assertTrue(faq.txtQuestion2.getText().toString().contains("رقم‌های تصویر را در کادر بنویسید"));
        MainScreenTaps.touch(faq.imgQuestionIcon2);
        assertFalse(faq.txtQuestion2.isShown());
    }

    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    /**
     * The code picked from the list; its portfolio takes for sale at most the configured share of the holding: a second
     * company that would pass it is refused and unticked, and the sale agreement carries only the first.
     */
    @Test
    public void aSaleOverTheConfiguredShareOfTheHoldingIsRefused() throws Exception {
        SahamEdalatManagementActivity portfolio = portfolio(reachOwnerPage(true));
        MainScreenTaps.touch(row(portfolio, 0).findViewById(R.id.choiceForSaleCheckBox));
        CheckBox second = row(portfolio, 1).findViewById(R.id.choiceForSaleCheckBox);
        MainScreenTaps.touch(second);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("بیشتر از 60 درصد"));
        assertFalse(second.isChecked());
        MainScreenTaps.touch(portfolio.findViewById(R.id.btnSymbolOrder));
        Intent agreement = MainScreenTaps.next(portfolio);
        assertEquals(SahamEdalatAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(Collections.singletonList("IRO1FOLD0001"), agreement.getStringArrayListExtra("isin"));
        assertTrue(storedOrders().isEmpty());
    }

}
