package com.lantatix.mobilemancard.services.api;

import com.lantatix.mobilemancard.services.RESTAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the voice assistant's calls (speech-to-text, text-to-speech, text understanding),
 * under "gata/" of the server's base address (the setting read by RESTAPI.baseUrl). The instance
 * is rebuilt when the setting changes.
 */
public class RetrofitClientGata {

    private static RetrofitClientGata instance;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Api myApi;
    private final String baseUrl;

    private RetrofitClientGata(String baseUrl) {
        this.baseUrl = baseUrl;
        myApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    public static synchronized RetrofitClientGata getInstance() {
        String url = RESTAPI.baseUrl() + "gata/";
        if (instance == null || !instance.baseUrl.equals(url)) instance = new RetrofitClientGata(url);
        return instance;
    }

    public Api getMyApi() {
        return myApi;
    }
}
