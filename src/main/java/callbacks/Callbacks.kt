/*
 * Builds the callbacks that other code calls with a success flag and a message. On success they
 * write values to G.instance.securePreferences or the transactions table, then open the next
 * activity and finish the current one. On failure they show the message in a dialogue. Dialogues,
 * dismissals and the activation task are posted with runOnUiThread, while preference writes,
 * database updates and activity starts run on whichever thread invokes the callback.
 */
package callbacks;

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.food.FoodTransactionData
import com.lantatix.mobilemancard.model.SosTransaction
import com.lantatix.mobilemancard.ui.bimeh.exist.ExistActivity
import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity
import com.lantatix.mobilemancard.ui.bimeh.login.LoginActivity
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity
import json.JsonHelper
import crypto.DataCrypto as SecurityHelper

/**
 * Posted with runOnUiThread so the dialogue is built on the main thread, whichever thread calls
 * the callback.
 */
private fun activationCodeFailed(activity: RegisterActivity, message: String) {
    activity.runOnUiThread {
        Dialogue.basicDialogue(activity, message)
    }
}

// Stores the password, the fingerprint choice and the registered flag, then opens the main screen.
fun registration(activity: RegisterActivity): (Boolean, String) -> Unit = { isSuccess, message ->
    activity.runOnUiThread {
        // Queued for both outcomes, before the success check, so it runs whether or not the writes
        // below happen.
        caldevia.ActivationTask(activity, 2).run()
    }
    if (isSuccess) {
        try {
            val preferences = G.instance
            // The password is trimmed before it is stored, so leading or trailing spaces typed
            // into the field are not saved.
            val password = activity.binding.etPassword1.text.toString().trim()
            val passwordEditor = preferences.securePreferences.edit()
            passwordEditor.putString(G.app.resources.getString(R.string.sp_20), password)
            passwordEditor.apply()
            val fingerPrintPreferences = G.instance
            val fingerPrintChecked = activity.binding.scFingerPrint.isChecked
            val fingerPrintEditor = fingerPrintPreferences.securePreferences.edit()
            fingerPrintEditor.putBoolean(G.app.resources.getString(R.string.sp_19), fingerPrintChecked)
            fingerPrintEditor.apply()
            // activationSuccess reads this flag under sp_17 to choose LoginActivity over
            // IntroActivity.
            val registeredEditor = G.instance.securePreferences.edit()
            registeredEditor.putBoolean(G.app.resources.getString(R.string.sp_17), true)
            registeredEditor.apply()
            activity.startActivity(MainActivity.createIntent(activity))
            activity.finish()
        } catch (e: Exception) {
            Log.d(G.app.resources.getString(R.string.Exception_322), e.toString())
        }
    } else {
        activationCodeFailed(activity, message)
    }
}

/**
 * Dismisses the progress dialog on the UI thread for either outcome, then passes control to
 * activationSuccess or activationFailed.
 */
fun activation(instance: ExistActivity): (Boolean, String) -> Unit = { isSuccess, message ->
    instance.runOnUiThread {
        instance.progressDialog.dismiss()
    }
    if (isSuccess) {
        activationSuccess(instance)
    } else {
        activationFailed(instance, message)
    }
}

private fun activationFailed(instance: ExistActivity, message: String) {
    instance.runOnUiThread {
        Dialogue.basicDialogue(instance, message);
    }
}

// Opens the login screen once registered, otherwise the intro screen.
private fun activationSuccess(instance: ExistActivity) {
    try {
        // load() runs before securePreferences is read, so the flag check below sees whatever
        // state it prepares.
        G.instance.load()
        val preferences = G.instance.securePreferences
        val name = G.app.resources.getString(R.string.sp_17)
        val intent: Intent
        // With no stored flag the default is false, so a user who never registered goes to
        // IntroActivity.
        if (preferences.getBoolean(name, false)) {
            val bundle = Bundle()
            // Both branches send an empty "Activity_json" under "Activity_BUNDLE_KEY", the same
            // keys finishInvoice uses to carry real JSON.
            bundle.putString("Activity_json", "")
            intent = Intent(instance, LoginActivity::class.java)
            intent.putExtra("Activity_BUNDLE_KEY", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("Activity_json", "")
            intent = Intent(instance, IntroActivity::class.java)
            intent.putExtra("Activity_BUNDLE_KEY", bundle)
        }
        instance.startActivity(intent)
        instance.finish()
    } catch (e: Exception) {
        Log.d(G.app.resources.getString(R.string.Exception_309), e.toString())
    }
}

// Re-saves every stored food transaction with its signed flag set.
fun updateData(dbHelper: DatabaseHelper): (Boolean, String) -> Unit = { isSuccess, _ ->
    if (isSuccess) {
        for (command in dbHelper.getTransactions()) {
            // If a row fails to parse, the exception leaves the loop, so rows already updated keep
            // val4 set and later rows stay unchanged.
            val transactionData = JsonHelper.fromJson(FoodTransactionData::class.java, command.data)
            // copy keeps every other field, so only val4 differs from the stored JSON.
            val signedData = transactionData.copy(val4 = true)
            val encryptedTransaction = SosTransaction(command.id, JsonHelper.toJson(signedData))
            val db = dbHelper.getEncryptedDatabase()
            val newRow = ContentValues()
            newRow.put("data", SecurityHelper.encrypt(encryptedTransaction.data))
            // The encrypted JSON replaces the data column of the row with the same id, which is
            // passed as a string argument.
            db.update(
                    "transactions",
                    newRow,
                    "id = ?",
                    arrayOf(encryptedTransaction.id.toString())
            )
        }
    }
}
