package rest;


import com.lorredex.push.Callback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ChabokPreferences;

/**
 * One collection of the push server's REST API ("installation", "verification" ...): its remote
 * methods are called as POST {base}{name}/{method} with a JSON body, off the main thread.
 */
public class RestRepository {
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    protected final ChabokPreferences adapter;
    protected final String name;

    public RestRepository(ChabokPreferences adapter, String name) {
        this.adapter = adapter;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void requestCode(String userId, Callback<? super JSONObject> callback) {
        Map<String, Object> body = new java.util.HashMap<>();
        body.put("userId", userId);
        invokeStaticMethod("requestCode", body, callback);
    }

    public void invokeStaticMethod(String method, Map<String, ?> parameters, Callback<? super JSONObject> callback) {
        invoke("POST", name + "/" + method, new JSONObject(parameters == null ? new java.util.HashMap<>() : parameters), callback);
    }

    /** Sends one request; the answer (a JSON object, or an error) goes to the callback. */
    public void invoke(final String httpMethod, final String path, final JSONObject body, final Callback<? super JSONObject> callback) {
        NETWORK.execute(() -> {
            try {
                JSONObject answer = call(httpMethod, path, body);
                if (callback != null) callback.onSuccess(answer);
            } catch (Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    JSONObject call(String httpMethod, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(adapter.getUrl() + path).openConnection();
        connection.setRequestMethod(httpMethod);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Content-Type", "application/json");
        if (adapter.getAccessToken() != null) {
            connection.setRequestProperty("Authorization", adapter.getAccessToken());
        }
        if (body != null && !"GET".equals(httpMethod) && !"DELETE".equals(httpMethod)) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = read(in);
        connection.disconnect();
        if (status >= 400) {
            throw new Exception("HTTP " + status + ": " + text);
        }
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
