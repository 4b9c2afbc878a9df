/*
 * Retrofit interface that asks the server about the app version, sending osType and appVersion as
 * query parameters and returning a CheckVersionResponse.
 */
package api

import com.lantatix.mobilemancard.model.CheckVersionResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface CheckVersionService {

    @GET("megaKipaad/api/v2/app/user/checkVersion")
    @Headers("Content-Type: application/json")
    fun checkVersion(@Query("osType") osType: String,
                     @Query("appVersion") appVersion: String): Call<CheckVersionResponse>

}
