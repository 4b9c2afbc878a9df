package com.lantatix.mobilemancard.services.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The wallet card (HCE) calls: the provisioning server's (getSmp, getRest, through
 * RetrofitClientObmemex.getClient()) and the token service's (the others, through getClient1(),
 * with the user's token in the Authorization header). Bodies and answers are passed as they are.
 */
public interface ApiObmemex {

    @POST("smp")
    Call<ResponseBody> getSmp(@Body RequestBody body);

    @POST("rest")
    Call<ResponseBody> getRest(@Body RequestBody body);

    @POST("app/enrollment")
    Call<ResponseBody> appEnrollment(@Header("Authorization") String token, @Body RequestBody body);

    @POST("app/delete")
    Call<ResponseBody> appDelete(@Header("Authorization") String token, @Body RequestBody body);

    @POST("card/enrollment")
    Call<ResponseBody> cardEnrollment(@Header("Authorization") String token, @Body RequestBody body);

    @POST("card/delete")
    Call<ResponseBody> deleteCard(@Header("Authorization") String token, @Body RequestBody body);

    @POST("token/provisioning")
    Call<ResponseBody> tokenProvisioning(@Header("Authorization") String token, @Body RequestBody body);

    @POST("token/replenishment")
    Call<ResponseBody> requestReplenishment(@Header("Authorization") String token, @Body RequestBody body);

    @POST("activation-code/request")
    Call<ResponseBody> requestActivationCode(@Header("Authorization") String token, @Body RequestBody body);

    @POST("activation-code/deliver")
    Call<ResponseBody> requestDeliverActivationCode(@Header("Authorization") String token, @Body RequestBody body);

    @POST("payment/qr")
    Call<ResponseBody> qrPayment(@Header("Authorization") String token, @Body RequestBody body);
}
