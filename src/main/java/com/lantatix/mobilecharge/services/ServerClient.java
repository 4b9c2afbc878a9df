package com.lantatix.mobilecharge.services;

import com.lantatix.mobilemancard.services.RESTAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The charge app's requests to its server: a GET of the request path (its values as path
 * segments) under the app's server address, answered by a JSON object.
 */
public class ServerClient {

    private static final ServerClient instance = new ServerClient();
    private final OkHttpClient client = new OkHttpClient();

    public static ServerClient getInstance() {
        return instance;
    }

    /**
     * The values of the given keys in the answer, in their order, each as text ("null" for a key
     * the answer leaves out or sets to null); null when no answer came.
     */
    public ArrayList<String> request(String path, List<String> keys) {
        Request request = new Request.Builder().url(RESTAPI.baseUrl() + path).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            JSONObject answer = new JSONObject(response.body().string());
            ArrayList<String> values = new ArrayList<>();
            for (String key : keys) values.add(String.valueOf(answer.opt(key)));
            return values;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
