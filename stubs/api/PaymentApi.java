// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): its client of the PSP's server. The server is outside too: its calls
// go to <base>fennolin/cards and <base>fennolin/pay/<flowMode> (base = RESTAPI.baseUrl(), the app's server setting) with
// the request as JSON, and stub.routes.PaymentRoutes answers them in the tests. Answers come back on the main thread.
package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.services.RESTAPI;

import model.CardsResponse;
import model.PaymentDetails;
import model.PaymentRequest;
import model.ResponseCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PaymentApi {
    private static final PaymentApi instance = new PaymentApi();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private PaymentRequest request;

    public static PaymentApi getInstance() {
        return instance;
    }

    public void bindContext(Context context) {
        this.context = context;
    }

    public void setRequest(PaymentRequest request) {
        this.request = request;
    }

    public void fetchCards(ResponseCallback<CardsResponse> callback, boolean showProgress) {
        post("fennolin/cards", CardsResponse.class, callback);
    }

    public void fetchPaymentDetails(int flowMode, ResponseCallback<PaymentDetails> callback, boolean showProgress) {
        post("fennolin/pay/" + flowMode, PaymentDetails.class, callback);
    }

    private <T> void post(final String path, final Class<T> type, final ResponseCallback<T> callback) {
        final String body = new Gson().toJson(request);
        new Thread(() -> {
            try {
                Request req = new Request.Builder().url(RESTAPI.baseUrl() + path)
                        .post(RequestBody.create(body, MediaType.get("application/json"))).build();
                try (Response res = client.newCall(req).execute()) {
                    if (!res.isSuccessful()) throw new java.io.IOException("HTTP " + res.code());
                    final T result = new Gson().fromJson(res.body().string(), type);
                    main.post(() -> callback.onSuccess(result));
                }
            } catch (final Exception e) {
                main.post(() -> callback.onError(e, e.getMessage()));
            }
        }).start();
    }
}
