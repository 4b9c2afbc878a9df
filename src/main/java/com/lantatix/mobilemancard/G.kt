package com.lantatix.mobilemancard

import android.content.Context
import android.util.Log
import android.widget.Toast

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
    }
}
