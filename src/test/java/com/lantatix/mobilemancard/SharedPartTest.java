package com.lantatix.mobilemancard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.services.RESTAPI;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.newversion.NewVersionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import android.os.Looper;
import org.robolectric.Shadows;
import java.util.List;

import a6.AsyncTaskHelper;
import common.AppUtils;
import helpers.CreditViewUpdater;
import common.SessionStore;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SharedPartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void restCallReachesTheServerNamedBySetting() {
        server.route("/user/getUser", req -> StubServer.Response.json(
                "{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":{\"name\":\"" +
                        new org.json.JSONObject(req.body).getJSONArray("params").getString(0) + "\"}}"));
        List<String> answer = RESTAPI.getInstance().getACK(RESTAPI.GET_CONFIG, "user/getUser",
                new ArrayList<>(), new String[]{"09120000000"});
        assertEquals("false", answer.get(1));
        assertTrue(answer.get(3).contains("09120000000"));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void restCallWithoutServerGivesEmptyAnswer() {
        server.stop();
        assertTrue(RESTAPI.getInstance().getACK(RESTAPI.GET_CONFIG, "user/getUser", new ArrayList<>(), new String[]{}).isEmpty());
    }

    @Test
    public void retrofitClientFollowsSetting() throws Exception {
        server.route("/version/latest", req -> StubServer.Response.json(
                "{\"hasError\":false,\"data\":{\"updateNeeded\":true,\"forceUpdate\":false,\"latestVersion\":{\"version\":\"2.0\",\"features\":\"f\"}}}"));
        NewVersionResponse.Response r = RetrofitClient.getInstance().getMyApi().getNewVersion("t",
                RequestBody.create("{}", MediaType.get("application/json"))).execute().body();
        assertTrue(r.getData().isUpdateNeeded());
        assertEquals("2.0", r.getData().getLatestVersion().getVersion());
        assertEquals("t", server.requests.get(0).headers.get("authorization"));
    }

    @Test
    public void sessionStoreKeepsSecretsEncryptedAndReadsMissingAsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof App);
        SessionStore store = SessionStore.getInstance();
        assertEquals("", store.getValue("cellphoneNumber"));
        store.setValueEncoded("access_token", "secret-token");
        assertEquals("secret-token", store.getSecureString("access_token"));
        String raw = context.getSharedPreferences("session_secure", Context.MODE_PRIVATE).getString("access_token", "");
        assertTrue(!raw.isEmpty() && !raw.contains("secret-token"));
        store.clear();
        assertEquals("", store.getSecret("access_token"));
    }

    @Test
    public void encryptAllValuesMovesPlainSecretsAway() {
        Context context = RuntimeEnvironment.getApplication();
        SessionStore store = SessionStore.getInstance();
        store.setValue("urDvc", "device-1");
        store.encryptAllValues();
        assertEquals("device-1", store.getSecureValue("urDvc"));
        assertTrue(!context.getSharedPreferences("session", Context.MODE_PRIVATE).contains("urDvc"));
    }

    @Test
    public void amountsAndCardNumbersAreNormalised() {
        assertEquals("1,234,567", AppUtils.formatAmount("\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7"));
        assertEquals("abc", AppUtils.formatAmount("abc"));
        assertEquals("6037991234567890", AppUtils.removeSeparators("\u06f6\u06f0\u06f3\u06f7-9912-3456-7890"));
        assertEquals("09120000000", AppUtils.normalizeNumber("+98 912 000 0000"));
        assertEquals(R.drawable.ic_bank_melli_1, AppUtils.bankIcon("6037-9912-3456-7890"));
        assertEquals("", AppUtils.getBankName("123456"));
        assertEquals(R.drawable.ic_bank_card, AppUtils.bankIcon("12"));
        assertEquals("یک میلیون و دویست و پنجاه هزار و سی", common.NumberToWords.toWords("1,250,030"));
    }

    @Test
    public void creditTaskAsksTheServerForTheSessionUser() throws Exception {
        server.route("/wallet/getCredit", req -> StubServer.Response.json(
                "{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":{\"amount\":\"5000\",\"currencySrv\":{\"name\":\"rial\",\"code\":\"IRR\"},\"sheba\":\"\"}}"));
        SessionStore.getInstance().setValue("cellphoneNumber", "09121112233");
        AtomicReference<List<String>> answer = new AtomicReference<>();
        new AsyncTaskHelper(RuntimeEnvironment.getApplication()).new GetCreditTask(RuntimeEnvironment.getApplication(), answer::set).execute();
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("false", answer.get().get(1));
        assertTrue(server.requests.get(0).body.contains("09121112233"));
    }

    @Test
    public void profileAnswerIsKeptOnlyWhenTheServerAccepts() {
        Context context = RuntimeEnvironment.getApplication();
        CreditViewUpdater updater = new CreditViewUpdater(context);
        assertTrue(!updater.updateGetUserProfileUI(Arrays.asList("21", "true", "not_active_token")));
        assertEquals("", SessionStore.getInstance().getValue("firstName"));
        assertTrue(updater.updateGetUserProfileUI(Arrays.asList("0", "false", "ok", "Ali", "Rezaei", "0912", "001", "IR12")));
        assertEquals("Ali", SessionStore.getInstance().getValue("firstName"));
        assertEquals("IR12", SessionStore.getInstance().getSecure("sheba"));
    }
}
