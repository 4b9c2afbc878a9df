package com.lantatix.mobilemancard.utility

import android.content.Context
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.utility.security.SecurePreferences

/**
 * Typed accessors over SecurePreferences; each key name is read from string resources through
 * G.instance rather than appContext, so G must be initialised before any call.
 */
class PaypodPreferences(val appContext: Context) {

    var securePreferences: SecurePreferences = SecurePreferences(appContext)

    fun getStringPreference1(): String {
        val key = G.instance.resources.getString(R.string.sp_1)
        val defaultValue = ""
        // The non-null assertion relies on getString returning the supplied default when the key
        // is absent, so a missing entry reads as an empty string.
        return securePreferences.getString(key, defaultValue)!!
    }

    fun getLongPreference16(): Long {
        val key = G.instance.resources.getString(R.string.sp_16)
        val defaultValue = 0L
        // An unset value reads as 0L, indistinguishable from a stored zero.
        return securePreferences.getLong(key, defaultValue)
    }
    fun getStringPreference8(): String {
        val key = G.instance.resources.getString(R.string.sp_8)
        val defaultValue = ""
        return securePreferences.getString(key, defaultValue)!!
    }
    fun getStringPreference11(): String {
        val key = G.instance.resources.getString(R.string.sp_11)
        val defaultValue = ""
        return securePreferences.getString(key, defaultValue)!!
    }
    fun getStringPreference10(): String {
        val key = G.instance.resources.getString(R.string.sp_10)
        val defaultValue = ""
        return securePreferences.getString(key, defaultValue)!!
    }

    fun getStringPreference12(): String {
        val key = G.instance.resources.getString(R.string.sp_12)
        val defaultValue = ""
        return securePreferences.getString(key, defaultValue)!!
    }

    fun getBooleanPreference18(): Boolean {
        val key = G.instance.resources.getString(R.string.sp_18)
        val defaultValue = false
        // An unset flag reads as false, the same value resetBooleanPreference18 writes.
        return securePreferences.getBoolean(key, defaultValue)
    }
    fun getStringPreference21(): String {
        val key = G.instance.resources.getString(R.string.sp_21)
        val defaultValue = ""
        return securePreferences.getString(key, defaultValue)!!
    }
    fun getStringPreference28(): String {
        val key = G.instance.resources.getString(R.string.sp_28)
        val defaultValue = ""
        return securePreferences.getString(key, defaultValue)!!
    }

    fun getStringPreference5(): String {
        val key = G.instance.resources.getString(R.string.sp_5)
        val defaultValue = ""
        return securePreferences.getString(key, defaultValue)!!
    }

    fun setLongPreference16(value: Long) {
        val key = G.instance.resources.getString(R.string.sp_16)
        // apply() commits asynchronously; a read straight after goes through the same preferences
        // object, but a process kill before the disk write can lose the value.
        securePreferences.edit().putLong(key, value).apply()
    }

    fun setStringPreference12(value: String?) {
        val key = G.instance.resources.getString(R.string.sp_12)
        // A null value is passed straight to putString; with the SharedPreferences editor contract
        // that removes the key, so the getter then yields "".
        securePreferences.edit().putString(key, value).apply()
    }

    fun setBooleanPreference13(value: Boolean) {
        val key = G.instance.resources.getString(R.string.sp_13)
        securePreferences.edit().putBoolean(key, value).apply()
    }

    fun setStringPreference21(value: String?) {
        val key = G.instance.resources.getString(R.string.sp_21)
        securePreferences.edit().putString(key, value).apply()
    }

    fun setStringPreference7(value: String?) {
        val key = G.instance.resources.getString(R.string.sp_7)
        securePreferences.edit().putString(key, value).apply()
    }
    fun setBooleanPreference27(value: Boolean) {
        val key = G.instance.resources.getString(R.string.sp_27)
        securePreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Writes false explicitly instead of removing the key; either way getBooleanPreference18
     * returns false afterwards.
     */
    fun resetBooleanPreference18() {
        val key = G.instance.resources.getString(R.string.sp_18)
        securePreferences.edit().putBoolean(key, false).apply()
    }

    val context: Context
        get() = appContext

    /** The access token the web pages set (sp_1). */
    val accessToken: String
        get() = getStringPreference1()

    /** The user name the web pages set (sp_5). */
    val userName: String
        get() = getStringPreference5()

    /** The login password, read back by the web pages under sp_7. */
    fun storeLoginPassword(password: String) = setStringPreference7(password)

    /** Whether the web page's SMS code reading is on. */
    fun setReadSmsActive(active: Boolean) = securePreferences.edit().putBoolean("readSmsActive", active).apply()

    /** The food-credit card's transaction counter, raised once a payment (food.buildGenerateAcResponse). */
    var transactionCounter: Long
        get() = securePreferences.getLong("transactionCounter", 0L)
        set(value) = securePreferences.edit().putLong("transactionCounter", value).apply()

    /** The food-credit card's number the reader is given (food.buildRecord1). */
    val cardNumber: String
        get() = securePreferences.getString("cardNumber", "")!!
}
