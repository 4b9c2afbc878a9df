package com.lantatix.mobilemancard.ui.insurance.corona;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lantatix.mobilemancard.config.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The corona birth-date screen, started from its manifest entry (nothing in the program opens it). */
@RunWith(RobolectricTestRunner.class)
public class InsuranceCoronaDetailsTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static InsuranceCoronaDetailsActivity open() {
        InsuranceCoronaDetailsActivity a = Robolectric.buildActivity(InsuranceCoronaDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InsuranceCoronaDetailsActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A tap on the submit button: down, then up inside it. */
    static void submit(InsuranceCoronaDetailsActivity a) throws InterruptedException {
        touch(a.submitButton);
        for (int i = 0; i < 200 && a.loadingDialog != null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void pickDate(InsuranceCoronaDetailsActivity a) {
        touch(a.dateView);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        touch(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedBirthDateBringsTheOffersScreen() throws Exception {
        InsuranceCoronaDetailsActivity a = open();
        pickDate(a);
        assertEquals("1365/12/29", a.dateView.getText().toString());
        submit(a);
        assertEquals("/insurance/corona/inquiry", server.requests.get(0).path);
        assertEquals("1365/12/29", new JSONObject(server.requests.get(0).body).getJSONArray("params").getString(0));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(InsuranceCoronaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("corona-38", next.getStringArrayListExtra("result").get(4));
    }

    @Test
    public void noBirthDateSendsNoInquiry() throws Exception {
        InsuranceCoronaDetailsActivity a = open();
        submit(a);
        assertEquals("لطفا تاریخ تولد را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aRefusedInquiryShowsTheServersMessage() throws Exception {
        server.route("/insurance/corona/inquiry", req -> StubServer.Response.json(
                new JSONObject().put("code", "400").put("hasError", true).put("message", "سن خارج از محدوده").toString()));
        InsuranceCoronaDetailsActivity a = open();
        pickDate(a);
        submit(a);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.lantatix.mobilemancard.ui.MessageScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("سن خارج از محدوده", next.getStringExtra("alertText"));
    }
}
