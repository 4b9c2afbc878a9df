/*
 * Holds shared LiveData holders and two helpers. One starts two background DeleteCardCoroutine
 * tasks. The other reads a phone number from a picked contact and hands it to the UI thread. Both
 * helpers log exceptions instead of throwing.
 */
package utils

import activation.ActivationCodeCoroutine

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract

import androidx.lifecycle.MutableLiveData

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R

import coroutines.DeleteCardCoroutine
import coroutines.PhoneNumberTask
import coroutines.TaskStarter

import logging.logError

import java.util.concurrent.Executors

lateinit var signInClient: com.google.android.gms.auth.api.signin.internal.__________________________________________________________________________________________________________2

val codeLiveData = MutableLiveData<Any>()
val statusLiveData = MutableLiveData<Any>()

val resultLiveData = MutableLiveData<Any>()
val errorLiveData = MutableLiveData<Any>()

val messageLiveData = MutableLiveData<Any>()

/**
 * Each block makes a one-thread pool, submits one task and calls shutdown, which lets that task
 * finish and then frees the thread. Each class lock is held only while submitting, not while the
 * task runs.
 */
fun startCoroutines() {
    try {
        synchronized(ActivationCodeCoroutine::class.java) {
            val executorService = Executors.newFixedThreadPool(1)
            executorService.execute(DeleteCardCoroutine(2))
            executorService.shutdown()
        }

        synchronized(TaskStarter::class.java) {
            val executorService = Executors.newFixedThreadPool(1)
            executorService.execute(DeleteCardCoroutine(0))
            executorService.shutdown()
        }
    } catch (e: Exception) {
        logError(G.context.resources.getString(R.string.Exception_537), e)
    }
}

/**
 * Returns without effect when the URI, the resolver or the query cursor is null.
 */
fun readContactPhone(activity: Activity, contactData: Uri?) {
    try {
        if (contactData == null) return

        val cResolver: ContentResolver = activity.contentResolver ?: return

        // Only the number column is requested, and use closes the cursor even if reading throws.
        cResolver.query(contactData, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
            try {
                // Only the first row is read, and spaces are removed before the number reaches
                // PhoneNumberTask, so "12 34" becomes "1234".
                if (it.moveToFirst()) {
                    activity.runOnUiThread(PhoneNumberTask(it.getString(0).replace(" ", ""), 1))
                }
            } catch (e: Exception) {
                logError(G.context.resources.getString(R.string.Exception_116), e)
            }
        } ?: return
    } catch (e: Exception) {
        logError(G.context.resources.getString(R.string.Exception_115), e)
    }
}
