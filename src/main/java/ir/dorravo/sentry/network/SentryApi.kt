package ir.dorravo.sentry.network

import ir.dorravo.sentry.model.SentryCrashModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The crash report server: one report, written as JSON, per call. */
interface SentryApi {
    @POST("api/crash/report")
    fun sendCrashReport(@Body report: SentryCrashModel): Call<ResponseBody>
}
