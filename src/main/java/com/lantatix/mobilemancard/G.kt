package com.lantatix.mobilemancard

import android.content.Context
import android.util.Log
import android.widget.Toast
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The running application as the older code reaches it: its context and its instance, set by App
 * when the process starts. Java reads G.context / G.instance / G.app as static fields and calls
 * G.context(), G.getContext(), G.getInstance(); Kotlin passes G itself (its companion) where an
 * app object is asked for, as Java passes G.App or G.Companion.
 */
class G private constructor() {

    /** The type of G's companion (G.Companion, G.App), for code that names it G.Shared. */
    abstract class Shared {
        abstract fun getContext(): Context
        abstract fun getInstance(): com.lantatix.mobilemancard.application.App
        abstract fun appContext(): Context
    }

    /**
     * The signed-in user as the session keeps them: the token, user id and device id (encrypted),
     * the phone number, and whether the user has logged in.
     */
    class UserSession {
        val isLoggedIn: Boolean
            get() = common.SessionStore.getInstance().getValue("login").toBoolean()
        val token: String
            get() = common.SessionStore.getInstance().getSecureValue("access_token")
        val userId: String
            get() = common.SessionStore.getInstance().getSecureValue("userId")
        val phoneNumber: String
            get() = common.SessionStore.getInstance().getValue("cellphoneNumber")
        val mobileNumber: String
            get() = phoneNumber

        fun token(): String = token
        fun userId(): String = userId
        fun deviceId(): String = common.SessionStore.getInstance().getSecureValue("urDvc")

        /** Keeps the wallet password the user changed to, where the wallet screens read it (obmemexPassword). */
        fun savePin(pin: String) = common.SessionStore.getInstance().putSecureString("obmemexPassword", pin)
    }

    companion object : Shared() {
        private const val TAG = "G"

        @get:JvmName("contextValue")
        lateinit var context: Context

        @get:JvmName("instanceValue")
        lateinit var instance: com.lantatix.mobilemancard.application.App

        lateinit var app: com.lantatix.mobilemancard.application.App

        @JvmField
        val App: Shared = this

        /** The signed-in user (G.session / G.session(), G.userInfo / G.userInfo()). */
        @JvmField
        val session = UserSession()

        @JvmField
        val userInfo = session

        @JvmStatic
        fun session(): UserSession = session

        @JvmStatic
        fun userInfo(): UserSession = session

        @JvmStatic
        fun context(): Context = context

        @JvmStatic
        override fun getContext(): Context = context

        @JvmStatic
        override fun getInstance(): com.lantatix.mobilemancard.application.App = instance

        @JvmStatic
        override fun appContext(): Context = context

        @JvmStatic
        fun log(message: String?, e: Throwable?) {
            Log.e(TAG, message, e)
        }

        @JvmStatic
        fun logException(messageId: Int, e: Throwable?) {
            Log.e(TAG, context.getString(messageId), e)
        }

        @JvmStatic
        fun showError(message: String?, e: Throwable?) {
            Log.e(TAG, message, e)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        // ---- The bimeh (food-credit) screens' members ----

        /** The settings the bimeh pages read (booleanPreference18: the card's pay buttons enabled). */
        @JvmStatic
        val preferences: com.lantatix.mobilemancard.utility.PaypodPreferences
            get() = com.lantatix.mobilemancard.utility.PaypodPreferences(context)

        /** True once the user has logged in; until then the bimeh main screen asks for an activation code. */
        @JvmStatic
        fun isActivationCodeEnable(): Boolean = session.isLoggedIn

        @JvmStatic
        fun getPrefs(): BimehPrefs = BimehPrefs()

        @JvmStatic
        fun getActivityController(): BimehController = BimehController()

        @JvmStatic
        fun getSecurityHelper(): BimehSecurity = BimehSecurity()

        @JvmStatic
        fun getEcuHelper(): BimehRequests = BimehRequests()

        /** The signed-in user, as the wallet's password job names it. */
        val currentUser: UserSession
            get() = session
    }

    /** The bimeh card settings: the card enabled once the user registered (sp_17), the user, the stored tables. */
    class BimehPrefs {
        val isCardEnabled: Boolean
            get() = instance.securePreferences.getBoolean(context.getString(R.string.sp_17), false)
        val userId: String
            get() = session.userId

        fun clearAllTables() = com.lantatix.mobilemancard.database.DatabaseHelper(context).clearAllTables()
    }

    /**
     * Opens the bimeh screens from the main screen (when it is the screen in front, BaseActivity's
     * SessionStore.currentActivity, with the card shown there as the Activity_json; else from the application, with none).
     */
    class BimehController {
        private fun open(target: Class<*>) {
            val main = common.SessionStore.getInstance().currentActivity as? com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
            val from: android.app.Activity? = main
            val card = main?.cardInfoAdapter?.items?.getOrNull(main.binding.vpCard.currentItem)
            val bundle = android.os.Bundle()
            bundle.putString("Activity_json", if (card == null) "" else com.google.gson.Gson().toJson(card))
            val intent = android.content.Intent(from ?: context, target).putExtra("Activity_BUNDLE_KEY", bundle)
            if (from == null) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            (from ?: context).startActivity(intent)
        }

        fun goToTransactions() = open(com.lantatix.mobilemancard.ui.bimeh.transaction.TransactionActivity::class.java)
        // The card's buttons (clNfc, clQr) send the card the pager shows to food.showPayOrScan / food.showScan.
        private fun onCard(go: (com.lantatix.mobilemancard.ui.bimeh.main.MainActivity, com.lantatix.mobilemancard.food.FoodData) -> Unit) =
            (common.SessionStore.getInstance().currentActivity as? com.lantatix.mobilemancard.ui.bimeh.main.MainActivity)
                ?.let { go(it, it.cardInfoAdapter.getItem(it.binding.vpCard.currentItem)) }
        fun goToScan() = onCard { a, card -> com.lantatix.mobilemancard.food.showPayOrScan(a, card) }
        fun goToScanFromProfile() = onCard { a, card -> com.lantatix.mobilemancard.food.showScan(a, card) }
        fun goToCardInit() = open(com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity::class.java)
    }

    /** The device's keys for a service: its activation value and its ECU id, kept in the secure preferences. */
    class BimehSecurity {
        fun getActivation(service: String): String = instance.securePreferences.getString(service + "_activation", "")!!
        fun getEcuId(service: String): String = session.deviceId()
    }

    /** The bimeh server requests: the activation code for the user, the insurance QR for the device. */
    class BimehRequests {
        fun post(path: String, body: org.json.JSONObject): String {
            val request = okhttp3.Request.Builder().url(System.getProperty("mobilemancard.server")!!.trimEnd('/') + path)
                .post(body.toString().toRequestBody("application/json".toMediaType())).build()
            okhttp3.OkHttpClient().newCall(request).execute().use { return it.body!!.string() }
        }

        fun requestActivationCode(activation: String, userId: String): String =
            post("/bimeh/activation-code", org.json.JSONObject().put("activation", activation).put("userId", userId))

        fun requsetInsuranceQr(ecuId: String): String =
            post("/bimeh/insurance-qr", org.json.JSONObject().put("ecuId", ecuId))
    }
}
