package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantatix.mobilemancard.model.ManCardRemainCreditRequest;
import com.lantatix.mobilemancard.model.ManCardRemainCreditResponse;
import com.lantatix.mobilemancard.services.api.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import stub.StubServer;
import stub.routes.OtherServiceRoutes;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static ManCardRemainCreditService service() {
        return RetrofitClient.retrofit().create(ManCardRemainCreditService.class);
    }

    /** The man card's remaining credit is read from the server by the card's serial number. */
    @Test
    public void remainingCreditIsRead() throws Exception {
        server.store.put(OtherServiceRoutes.MAN_CARD_CREDIT + "04A1B2C3", "125000");
        Response<ManCardRemainCreditResponse> r = service()
                .remainCredit("token-1", new ManCardRemainCreditRequest("04A1B2C3", "log", "mashhad", "app"))
                .execute();
        assertTrue(r.isSuccessful());
        assertFalse(r.body().getHasError());
        assertEquals("125000", r.body().getData());
    }

    /** An unknown card comes back as an error answer with no data. */
    @Test
    public void unknownCardIsAnError() throws Exception {
        Response<ManCardRemainCreditResponse> r = service()
                .remainCredit("token-1", new ManCardRemainCreditRequest("FFFF", "log", "mashhad", "app"))
                .execute();
        assertTrue(r.body().getHasError());
        assertEquals(null, r.body().getData());
    }
}
