package com.lantatix.mobilemancard.services.api;

import com.lantatix.mobilemancard.services.RESTAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over the server's base address (the setting read by RESTAPI.baseUrl: system property
 * mobilemancard.server, else the string resource server_url). The instance is rebuilt when the
 * setting changes.
 */
public class RetrofitClient {

    private static RetrofitClient instance;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Retrofit retrofit;
    public final Api myApi;
    private final String baseUrl;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
        myApi = retrofit.create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        String url = RESTAPI.baseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) instance = new RetrofitClient(url);
        return instance;
    }

    public static Retrofit retrofit() {
        return getInstance().retrofit;
    }

    public Api getMyApi() {
        return myApi;
    }

    public Api getApi() {
        return myApi;
    }
}
