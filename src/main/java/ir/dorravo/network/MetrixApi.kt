package ir.dorravo.network

import ir.dorravo.internal.messaging.Parcel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The SDK's server: its config for the app, and the parcels of messages. */
interface MetrixApi {
    @GET("config")
    fun getMetrixConfigContent(
        @Query("v") sdkVersion: String,
        @Query("c") sdkVersionCode: Int,
        @Query("appId") appId: String,
    ): Call<Map<String, String>>

    @POST("parcels")
    fun sendParcel(@Body parcel: Parcel): Call<ResponseBody>
}
