package com.lantatix.mobilemancard.services.api;

import com.google.gson.JsonObject;
import com.lantatix.mobilemancard.services.data.newversion.NewVersionResponse;
import com.lantatix.mobilemancard.services.data.notification.NotificationResponse;
import com.lantatix.mobilemancard.services.data.slider.SliderAdvertiseResponse;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app's JSON calls to the bank's server (through RetrofitClient). The token goes in the
 * Authorization header; paths are relative to the server's base address.
 */
public interface Api {

    @GET("slider/{type}")
    Call<SliderAdvertiseResponse.Response> getSliderAdvertise(@Header("Authorization") String token, @Path("type") String type);

    @POST("notification/get")
    Call<NotificationResponse.Response> getNotification(@Header("Authorization") String token, @Body Map<String, String> body);

    @POST("version/latest")
    Call<NewVersionResponse.Response> getNewVersion(@Header("Authorization") String token, @Body RequestBody body);

    @POST("tara/wallet/account")
    Call<JsonObject> getWalletAccount(@Header("Authorization") String token, @Body RequestBody body);

    @POST("tara/wallet/barcode")
    Call<JsonObject> getBarcode(@Header("Authorization") String token, @Body RequestBody body);

    @POST("message/get")
    Call<com.lantatix.mobilemancard.datatypes.message.OutputServiceModel<com.lantatix.mobilemancard.datatypes.message.MessageResponse>> getMessage(@Header("Authorization") String token, @Body com.lantatix.mobilemancard.datatypes.message.MessageRequest body);

    @POST("directDebit/mandate/status")
    Call<com.lantatix.mobilemancard.services.data.directharvest.MandateStatusResponse.Response> mandateStatus(@Header("Authorization") String token, @Body RequestBody body);

    @POST("directDebit/mandate/permitRedirectAddress")
    Call<com.lantatix.mobilemancard.services.data.directharvest.PermitRedirectAddressResponse.Response> permitRedirectAddress(@Header("Authorization") String token, @Body RequestBody body);

    @POST("directDebit/mandate/revoke")
    Call<com.lantatix.mobilemancard.services.data.directharvest.RevokeMandateResponse.Response> revokeMandate(@Header("Authorization") String token, @Body RequestBody body);

    // Voice assistant (RetrofitClientGata, under "gata/"): the token in Authorization, the assistant's key in apikey.
    @retrofit2.http.Multipart
    @POST("audioToText")
    Call<com.lantatix.mobilemancard.services.data.gata.GataAudioToTextResponse.Response> convertAudioToText(@Header("Authorization") String token, @Header("apikey") String apiKey, @retrofit2.http.Part okhttp3.MultipartBody.Part sound, @retrofit2.http.Part("language") RequestBody language);

    @POST("textToAudio")
    Call<com.lantatix.mobilemancard.services.data.gata.GataTextToAudioResponse.Response> convertTextToAudio(@Header("Authorization") String token, @Header("apikey") String apiKey, @Body RequestBody body);

    @POST("understandText")
    Call<com.lantatix.mobilemancard.services.data.gata.GataUnderstandTextResponse.Response1> understandText(@Header("Authorization") String token, @Header("apikey") String apiKey, @Body RequestBody body);


    @POST("sos/posConfig")
    Call<com.lantatix.mobilemancard.services.data.sos.SosPosConfigResponse> sosPosConfig(@Header("Authorization") String token);


    @POST("ipg/payBill")
    Call<com.lantatix.mobilemancard.services.data.ipg.BillResponse.Response> payBillIPG(@Header("Authorization") String token, @Body RequestBody body);


    @POST("ipg/payShop")
    Call<com.lantatix.mobilemancard.services.data.ipg.BillResponse.Response> payShopIPG(@Header("Authorization") String token, @Body RequestBody body);

    @POST("insurance/{id}/voucher")
    Call<com.lantatix.mobilemancard.services.data.insurance.InsuranceVoucherCodeResponse.Response> setInsuranceVoucherCode(@Header("Authorization") String token, @Path("id") String id, @Body RequestBody body);

    @retrofit2.http.DELETE("insurance/{id}/voucher")
    Call<com.lantatix.mobilemancard.services.data.insurance.InsuranceVoucherCodeResponse.Response> removeInsuranceVoucherCode(@Header("Authorization") String token, @Path("id") String id);

    @POST("tara/wallet/acceptors")
    Call<com.lantatix.mobilemancard.services.data.tara.TaraWalletAcceptorResponse.Response> getTaraWalletAcceptors(@Header("Authorization") String token, @Body RequestBody body);


    @POST("violation/image")
    Call<com.lantatix.mobilemancard.services.data.violation.ViolationImageResponse.Response> getViolationImage(@Header("Authorization") String token, @Body RequestBody body);


    @GET("cashOut/getAllDetailType")
    Call<com.lantatix.mobilemancard.services.data.mifare_classic.GetAllDetailTypeResponse> getAllDetailType(@Header("Authorization") String token);
}
