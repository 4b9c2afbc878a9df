package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantatix.mobilemancard.model.CheckVersionResponse;
import com.lantatix.mobilemancard.model.GetOtpRequest;
import com.lantatix.mobilemancard.model.GetOtpResponse;
import com.lantatix.mobilemancard.services.api.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import stub.StubServer;

/** The part's Retrofit services, made by the app's RetrofitClient, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiServicesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void otpRequestGivesAKeyIdForTheUser() throws Exception {
        GetOtpService service = RetrofitClient.retrofit().create(GetOtpService.class);
        GetOtpResponse answer = service.getOtp(new GetOtpRequest("09120000000", "uid-1", "android", "15", "phone", "robo"))
                .execute().body();
        assertFalse(answer.getHasError());
        assertEquals("key-09120000000", answer.getData().getKeyId());
        assertEquals("key-09120000000", server.store.get("otp.keyId"));
    }

    @Test
    public void otpRequestWithAnEmptyUserNameIsRefused() throws Exception {
        GetOtpService service = RetrofitClient.retrofit().create(GetOtpService.class);
        GetOtpResponse answer = service.getOtp(new GetOtpRequest("", "uid-1", "android", "15", "phone", "robo"))
                .execute().body();
        assertTrue(answer.getHasError());
        assertEquals("400", answer.getCode());
    }

    @Test
    public void versionCheckTellsAnOldVersionToUpdate() throws Exception {
        CheckVersionService service = RetrofitClient.retrofit().create(CheckVersionService.class);
        CheckVersionResponse old = service.checkVersion("android", "1.0.0").execute().body();
        CheckVersionResponse fresh = service.checkVersion("android", "1.2.0").execute().body();
        assertTrue(old.getData().isUpdateNeeded());
        assertFalse(fresh.getData().isUpdateNeeded());
        assertEquals("1.2.0", fresh.getData().getLatestVersion().getVersion());
    }

    @Test
    public void tokenDeleteSendsItsBodyWithTheToken() throws Exception {
        TokenDeleteService service = RetrofitClient.retrofit().create(TokenDeleteService.class);
        RequestBody body = RequestBody.create("{\"tokenId\":\"t-1\"}", MediaType.get("application/json"));
        Response<ResponseBody> answer = service.deleteToken("tok", body).execute();
        assertTrue(answer.isSuccessful());
        assertEquals("{\"tokenId\":\"t-1\"}", server.store.get("wallet.tokenDeleted"));
    }

    @Test
    public void appDeleteWithoutATokenIsUnauthorized() throws Exception {
        DeleteAppService service = RetrofitClient.retrofit().create(DeleteAppService.class);
        RequestBody body = RequestBody.create("{}", MediaType.get("application/json"));
        Response<ResponseBody> answer = service.delete("", body).execute();
        assertEquals(401, answer.code());
        assertFalse(server.store.containsKey("wallet.appDeleted"));
    }
}
