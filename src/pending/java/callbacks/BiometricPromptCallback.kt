/*
 * Routes a single-argument callback to one of twelve numbered branches, or a fallback, chosen by
 * the integer given at construction. Each branch casts the captured object and the incoming
 * argument to the types it expects. The branches complete a job future, continue login flows,
 * match food records, open a receipt, drive the NFC payment screen, advance replay segments, and
 * render collection elements or type projections as text. A mismatched pairing of number and
 * captured object fails with ClassCastException on the first call.
 */
package callbacks

import androidx.collection.ObjectList
import androidx.collection.ScatterSet
import androidx.work.JobListenableFuture
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.food.FoodTransactionData
import com.lantatix.mobilemancard.ui.bimeh.login.LoginActivity
import com.lantatix.mobilemancard.ui.bimeh.receipt.ReceiptActivity
import com.lantatix.mobilemancard.ui.bimeh.transaction.TransactionActivity
import com.lantatix.mobilemancard.ui.obmemex.login.ObmemexLoginActivity
import com.lantatix.mobilemancard.ui.obmemex.main.ObmemexMainActivity
import com.lantatix.mobilemancard.ui.obmemex.nfc.ObmemexPaymentNfcActivity
import errors.ExceptionHandler
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.capture.BaseCaptureStrategy
import ir.dorravo.analytics.MetrixAnalytics
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import runnables.NfcAmountRunnable
import runnables.NfcStateRunnable
import serialization.JsonEncoder
import session.PaymentSession
import tasks.ActivityTask

/**
 * Single-argument callback whose behaviour is selected by [dispatch]; [action] is the captured receiver.
 */
class BiometricPromptCallback(
    @JvmField val dispatch: Int,
    @JvmField val action: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Branches 2, 7, 8, 10 and 11 return a Boolean or String, the fallback returns whatever its
     * target returns, and every other branch returns Unit.
     */
    override fun invoke(result: Any?): Any? = when (dispatch) {
        0 -> {
            val error = result as Throwable?
            val future = action as JobListenableFuture<*>
            // A null error means the work finished normally, so the future must already be done;
            // otherwise require throws IllegalArgumentException.
            if (error == null) {
                require(future.underlying.isDone)
            } else if (error is CancellationException) {
                future.underlying.cancel(true)
            } else {
                // Unwraps one level of cause so consumers of the future see the underlying
                // failure; an error without a cause is passed through as it is.
                future.underlying.setException(error.cause ?: error)
            }
            Unit
        }
        1 -> {
            val pair = result as Pair<*, *>
            // Only a true first element continues the login; the second element is ignored.
            if (pair.first as Boolean) {
                (action as LoginActivity).continueLogin()
            }
            Unit
        }
        2 -> {
            val data = result as FoodData
            // Returns true when the record's id equals the captured string, so this branch can
            // serve as a filter predicate.
            data.id == action as String
        }
        3 -> {
            val data = result as FoodTransactionData
            val activity = action as TransactionActivity
            try {
                // Encoding failures and failures to start the activity both go to the shared
                // handler instead of escaping the callback.
                val json = JsonEncoder.encode(data)
                activity.startActivity(ReceiptActivity.newIntent(activity, json))
            } catch (e: Exception) {
                ExceptionHandler.handle(G, R.string.Exception_404, "getString(...)", e)
            }
            Unit
        }
        4 -> {
            val pair = result as Pair<*, *>
            if (pair.first as Boolean) {
                (action as ObmemexLoginActivity).continueLogin()
            }
            Unit
        }
        5 -> {
            val value = result as String
            val activity = action as ObmemexMainActivity
            try {
                activity.handleResponse(value)
            } catch (e: Exception) {
                ExceptionHandler.handle(G, R.string.Exception_625, "getString(...)", e)
            }
            Unit
        }
        6 -> {
            val pair = result as Pair<*, *>
            val activity = action as ObmemexPaymentNfcActivity
            // The state update is posted before the outcome is checked, so it runs on success and
            // on failure alike.
            activity.runOnUiThread(NfcStateRunnable(activity, 3))
            if (pair.first as Boolean) {
                // On success the second element must be a Number; for example, an Int 5000 becomes
                // 5000L.
                val longValue = (pair.second as Number).toLong()
                activity.runOnUiThread(NfcAmountRunnable(longValue, activity))
                try {
                    // Event keys are read from resources; a failure here is reported but does not
                    // undo the amount update already posted.
                    val map = HashMap<String, Any?>()
                    val string1 = G.context.resources.getString(R.string.mx_1)
                    map[string1] = G.userInfo.userId
                    val string2 = G.context.resources.getString(R.string.mx_2)
                    map[string2] = G.userInfo.phoneNumber
                    val string3 = G.context.resources.getString(R.string.mx_3)
                    map[string3] = "android"
                    val string4 = G.context.resources.getString(R.string.mx_5)
                    MetrixAnalytics.newEventByName(string4, map)
                } catch (e: Exception) {
                    ExceptionHandler.handle(G, R.string.Exception_594, "getString(...)", e)
                }
            } else {
                // The session is cleared on the calling thread, which may happen before the posted
                // task runs.
                activity.runOnUiThread(ActivityTask(16, activity, null))
                PaymentSession.clear()
            }
            Unit
        }
        // Guards against a collection that contains itself: calling toString on it would recurse
        // without end, so the marker text is used instead.
        7 -> if (result !== action as ObjectList<*>) result.toString() else "(this)"
        8 -> if (result !== action as ScatterSet<*>) result.toString() else "(this)"
        9 -> {
            val newTimestamp = result as Date
            val integration = action as ReplayIntegration
            val strategy = integration.captureStrategy
            // Moves to the next segment, for example from 3 to 4; a null strategy skips the step.
            if (strategy != null) {
                (strategy as BaseCaptureStrategy).currentSegment = strategy.currentSegment + 1
            }
            // The strategy is read again instead of reusing the first reference, and a null result
            // skips the timestamp update.
            val currentStrategy = integration.captureStrategy
            if (currentStrategy != null) {
                (currentStrategy as BaseCaptureStrategy).segmentTimestamp = newTimestamp
            }
            Unit
        }
        10 -> if (result === action as AbstractCollection<*>) "(this Collection)" else result.toString()
        11 -> {
            val projection = result as KTypeProjection
            val variance = projection.variance
            // A null variance marks a star projection, which prints as *.
            if (variance == null) {
                "*"
            } else {
                val type = projection.type
                // A TypeReference renders through asString(true); any other type falls back to
                // toString.
                val typeName = (type as? TypeReference)?.asString(true) ?: type.toString()
                // For example, OUT variance with type name T yields "out T", and INVARIANT yields
                // "T".
                when (variance) {
                    KVariance.INVARIANT -> typeName
                    KVariance.IN -> "in " + typeName
                    KVariance.OUT -> "out " + typeName
                }
            }
        }
        else -> (action as androidx.activity.result._________________________________________________________________________________________________________2).invoke()
    }
}
