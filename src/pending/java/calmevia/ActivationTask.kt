/*
 * Carries an action code, an amount and a target object, and run() does one of two jobs depending
 * on the code. Code 0, paired with the NFC payment activity, puts the amount and current date into
 * a JSON string. It passes that string in a bundle to a new receipt activity and then finishes the
 * payment screen. Code 1, paired with a date watcher, formats the amount as a date and shows it in
 * the watcher's out-of-range error. The value is stored as Any and cast in run(), so the code and
 * the object type must match.
 */
package calmevia

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.obmemex.nfc.ObmemexPaymentNfcActivity
import com.lantatix.mobilemancard.ui.obmemex.receipt.ObmemexReceiptActivity
import com.google.android.material.datepicker.DateFormatTextWatcher
import com.google.gson.JsonObject
import android.content.Intent
import android.os.Bundle
import dateutil.DateFormatting
import reporting.ErrorReporter
import utils.DateUtils
import utils.JsonUtils

/**
 * Private, so only the two secondary constructors can create instances, which fixes code 0 to an
 * activity and code 1 to a watcher; any other pairing would fail with a ClassCastException in
 * run().
 */
class ActivationTask private constructor(val action: Int, amount: Long, value: Any) : Runnable {
    val value: Any
    val amount: Long

    init {
        this.value = value
        this.amount = amount
    }

    constructor(amount: Long, activity: ObmemexPaymentNfcActivity) : this(0, amount, activity)
    constructor(watcher: DateFormatTextWatcher, amount: Long) : this(1, amount, watcher)

    override fun run() {
        if (action == 0) {
            val activity: ObmemexPaymentNfcActivity =
                value as ObmemexPaymentNfcActivity
            try {
                val jsonObject = JsonObject()
                jsonObject.addProperty("amount", amount)
                jsonObject.addProperty("date", DateUtils.currentDate())
                val extras =
                    Bundle()
                // The receipt screen gets the JSON as a string nested in a bundle under
                // "Activity_BUNDLE_KEY", not as separate extras.
                extras.putString("Activity_json", JsonUtils.toJson(jsonObject))
                val intent =
                    Intent(
                        activity,
                        ObmemexReceiptActivity::class.java
                    )
                intent.putExtra("Activity_BUNDLE_KEY", extras)
                activity.startActivity(intent)
                // Finishing after startActivity takes the payment screen off the back stack once
                // the receipt opens.
                activity.finish()
            } catch (ex: Exception) {
                // On any failure the payment screen stays open and the error is only reported.
                ErrorReporter.report(G.Companion, R.string.Exception_283, "getString(...)", ex)
            }
        } else {
            val watcher = value as DateFormatTextWatcher
            // Non-breaking spaces stop the formatted date from wrapping across lines inside the
            // error text.
            val dateString: String = DateFormatting.formatDate(amount).replace(' ', '\u00A0')
            watcher.textInputLayout.error = String.format(watcher.outOfRange, dateString)
            watcher.onInvalidDate()
        }
    }
}
