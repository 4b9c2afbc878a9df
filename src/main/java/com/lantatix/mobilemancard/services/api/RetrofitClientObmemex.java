package com.lantatix.mobilemancard.services.api;

import com.lantatix.mobilemancard.services.RESTAPI;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the wallet card calls (ApiObmemex): getClient() to the provisioning server at
 * <base>obmemex/, getClient1() to the token service at <base>obmemex/tsp/; base is the server
 * setting RESTAPI.baseUrl() reads.
 */
public final class RetrofitClientObmemex {

    private RetrofitClientObmemex() {
    }

    private static Retrofit build(String path) {
        return new Retrofit.Builder()
                .baseUrl(RESTAPI.baseUrl() + path)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
    }

    public static Retrofit getClient() {
        return build("obmemex/");
    }

    public static Retrofit getClient1() {
        return build("obmemex/tsp/");
    }
}
