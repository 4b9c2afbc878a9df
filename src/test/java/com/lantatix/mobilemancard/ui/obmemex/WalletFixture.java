package com.lantatix.mobilemancard.ui.obmemex;

import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.valvirix.cbps.CbpsSdk;
import com.valvirix.cbps.impl.PaymentService;
import com.valvirix.cbps.impl.TspClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stub.StubServer;

/** A wallet enrolled with the stub server and one card's token provisioned and replenished, as the wallet screens do it. */
final class WalletFixture {
    private WalletFixture() {
    }

    static RequestBody body(byte[] bytes) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
    }

    /** The wallet enrolled (smp, rest, the token service's app enrolment); answers its client. */
    static TspClient enrol(String password) throws Exception {
        PaymentService service = CbpsSdk.getInstance();
        ApiObmemex provisioning = RetrofitClientObmemex.getClient().create(ApiObmemex.class);
        ApiObmemex tsp = RetrofitClientObmemex.getClient1().create(ApiObmemex.class);
        service.storeEnrollment(provisioning.getSmp(body(service.buildSmpRequest("0012345678", new byte[0]))).execute().body().bytes());
        service.storeRest(provisioning.getRest(body(service.buildRestRequest("0012345678", "0012345678", password))).execute().body().bytes());
        TspClient client = CbpsSdk.getTspClient();
        client.isEnrolled(tsp.appEnrollment("t", body(client.buildEnrollRequest("0012345678", "0012345678", "device", new byte[0]))).execute().body().bytes());
        return client;
    }

    /** Answers the token's reference. */
    static String enrolAndProvision(StubServer server, String password, boolean replenish) throws Exception {
        ApiObmemex tsp = RetrofitClientObmemex.getClient1().create(ApiObmemex.class);
        TspClient client = enrol(password);
        server.store.put("pan.PAN1", "6037991234567890");
        String ref = client.parseProvisionedToken(tsp.tokenProvisioning("t", body(client.createProvisionRequest("PAN1", "123", false))).execute().body().bytes()).getUniqueReference();
        if (replenish) client.verifyReplenishment(ref, tsp.requestReplenishment("t", body(client.createReplenishRequest(ref))).execute().body().bytes());
        return ref;
    }
}
