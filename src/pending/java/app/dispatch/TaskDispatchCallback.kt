/*
 * Funnels many unrelated callback interfaces through one object: each override casts target to the
 * type its case expects, and where an interface serves several cases, id picks the branch, with an
 * else branch taking every id not listed. The cases cover storing camera future completers,
 * constructing objects, updating Sentry scope data, handling SMS consent results, tracking window
 * insets, handling QR scan results, draining image readers, drag handle touches, supplying
 * instances and shake-triggered feedback. The object keeps no state beyond its two fields, so an
 * id paired with the wrong target type surfaces only as a ClassCastException at the cast.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.internal.compat.workaround.WaitForRepeatingRequestStart
import androidx.camera.core.CameraExecutors
import androidx.camera.core.CameraX
import androidx.camera.core.ImageProcessingReader
import androidx.camera.core.MetadataImageReader
import androidx.camera.core.impl.DeferrableSurface
import androidx.core.view.WindowInsetsCompat
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.food.FoodInvoiceData
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity
import com.lantatix.mobilemancard.ui.scan.QrScanActivity
import com.lantatix.mobilemancard.util.qrcodescanner.ScanResultCallback
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.google.zxing.Result
import io.sentry.IScope
import io.sentry.LazyInstance
import io.sentry.PropagationContext
import io.sentry.ScopeCallback
import io.sentry.SentryExecutorService
import io.sentry.android.core.FeedbackDialogState
import io.sentry.android.core.FeedbackDispatch
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.LifecycleWatcher
import io.sentry.android.core.ShakeListener
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.util.InstanceSupplier
import ir.dorravo.internal.task.MetrixTask
import java.lang.reflect.Constructor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callback shared by several call sites: [id] selects the behaviour and [target] holds the captured object.
 */
class TaskDispatchCallback(
    @JvmField val id: Int,
    @JvmField val target: Any
) : CompleterFutures.TagResolver, AsyncTransforms.Transform, ValueMappers.Mapper, WindowInsetsListeners.InsetsListener, ScanResultCallback, ActivityResultCallback<ActivityResult>, ImageReaderSource.ImageAvailableListener, ViewActions.ViewAction, ObjectConstructor<Any?>, InstanceSupplier, ShakeListener, ScopeCallback {
    /**
     * Each case stores the completer on the target so other code can finish the future later, then
     * returns a tag string; any id other than 1, 2, 3 or 6 returns whatever
     * MetrixTask.bindCompleter returns.
     */
    override fun describe(completer: CompleterFutures.FutureCompleter): Any? {
        return when (id) {
            1 -> {
                val waitForRepeatingRequestStart = (target as WaitForRepeatingRequestStart)
                waitForRepeatingRequestStart.startStreamingCompleter = completer
                "WaitForRepeatingRequestStart[$waitForRepeatingRequestStart]"
            }
            2 -> {
                val surface = target as DeferrableSurface
                // Assigning under the surface's own lock makes the new completer visible to other
                // code that synchronizes on the same lock.
                synchronized(surface.lock) {
                    surface.terminationCompleter = completer
                }
                "DeferrableSurface-termination($surface)"
            }
            3 -> {
                val executor = CameraExecutors.directExecutor()
                val continuation = target as AsyncResults.PendingResult
                // directExecutor runs the forwarding on whichever thread completes the pending
                // result, with no thread hop.
                FuturePropagation.Propagator.propagate(false, continuation, completer, executor)
                "nonCancellationPropagating[$continuation]"
            }
            6 -> {
                (target as TexturePreviews.FrameWaiter).nextFrameCompleter.set(completer)
                "textureViewImpl_waitForNextFrame"
            }
            else -> MetrixTask.bindCompleter(target as MetrixTask, completer)
        }
    }

    /**
     * Id 18 expects target to be a Class; every other id expects a Constructor, and a cast to the
     * wrong one throws.
     */
    override fun construct(): Any? {
        return when (id) {
            18 -> ConstructorConstructor.newUnsafeInstance(target as Class<*>)
            else -> ConstructorConstructor.newDefaultInstance(target as Constructor<*>)
        }
    }

    /**
     * The argument is ignored; the result depends only on the CameraX instance held in target.
     */
    override fun apply(x: Any?): AsyncResults.PendingResult {
        return (target as CameraX).initInternalFuture
    }

    override fun transform(x: Any?): Any {
        // The registry instance is read before the context is attached, and that same instance is
        // returned; the argument is ignored.
        val provider = CameraProviders.Registry.instance
        AppContexts.Holder.attach(target as Context)
        return provider
    }

    override fun run(scope: IScope) {
        when (id) {
            24 -> {
                val lastEventTime = (target as LifecycleWatcher).lastUpdatedSession
                // The timestamp is seeded only while it still reads 0, so a value already recorded
                // is never overwritten; with no session or no start time it stays 0.
                if (lastEventTime.get() == 0L) {
                    val session = scope.session
                    if (session != null) {
                        val startedAt = session.started
                        if (startedAt != null) {
                            // Date.time gives epoch milliseconds, so the stored value is in
                            // milliseconds.
                            lastEventTime.set(startedAt.time)
                        }
                    }
                }
            }
            25 -> {
                val session = scope.session

                // The flag is only ever set to true here; without a session that has a start time
                // it is left untouched.
                if (session != null && session.started != null) {
                    (target as AtomicBoolean).set(true)
                }
            }
            27 -> {
                val listener = target as SentryGestureListener
                scope.withTransaction(TransactionDispatch(10, listener, scope))
            }
            // Writing into slot 0 of the held array lets the code that created it read the
            // propagation context after this callback returns.
            28 -> {
                (target as Array<PropagationContext?>)[0] = scope.propagationContext
            }
            else -> {
                // Every id other than 24, 25, 27 and 28 lands here.
                scope.replayId = (target as BufferCaptureStrategy).currentReplayId
            }
        }
    }

    /**
     * Nothing happens when no callback holder is set or the result is not RESULT_OK; on RESULT_OK
     * the data intent must be present, since the non-null assertion throws otherwise, while a
     * missing message extra is passed on as null.
     */
    override fun onActivityResult(result: ActivityResult) {
        val holder = (target as SmsConsentRequests.Request).callbackHolder
        if (holder != null) {
            val callback = holder.target as SmsCallbacks.MessageCallback
            if (result.resultCode == Activity.RESULT_OK) {
                val message = result.data!!.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                callback.onReceiveValue(message)
            }
        }
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val tracker = target as InsetsTracking.Tracker
        val impl = insets.impl
        // 519 and 64 are WindowInsetsCompat type masks
        val visible = InsetsBounds.Bounds.max(impl.getInsets(519), impl.getInsets(64))
        // The same masks are read while ignoring visibility, so bars that are currently hidden
        // still count toward the stable value.
        val stable = InsetsBounds.Bounds.max(
            impl.getInsetsIgnoringVisibility(519),
            impl.getInsetsIgnoringVisibility(64)
        )
        // Listeners run only when either value changed, so repeated dispatches of identical insets
        // cause no callbacks.
        if (visible != tracker.visibleInsets || stable != tracker.stableInsets) {
            tracker.visibleInsets = visible
            tracker.stableInsets = stable
            // Listeners are notified from the last one to the first
            val listeners = tracker.listeners
            for (i in listeners.size - 1 downTo 0) {
                val listener = listeners[i] as InsetsTracking.Listener
                listener.visibleInsets = visible
                listener.stableInsets = stable
                listener.onInsetsChanged()
            }
        }
        // The insets are returned as received, so nothing is consumed here.
        return insets
    }

    /**
     * Id 10 expects a ScanActivity and any other id a QrScanActivity.
     */
    override fun onResult(result: Result?) {
        when (id) {
            10 ->
                (target as ScanActivity).also {
                    // The text is read outside the try block, so a null result throws instead of
                    // being reported.
                    val text = result!!.text
                    try {
                        FoodInvoices.Loader.dispatch(
                            it,
                            FoodInvoiceData(it.foodId, text, ""),
                            FoodInvoices.ResultDispatch(13, it)
                        )
                    } catch (e: Exception) {
                        // Failures are reported with a string resource and the literal text passed
                        // as is, and the scan screen stays open.
                        ErrorMessages.Reporter.report(G.context, R.string.Exception_416, "getString(...)", e)
                    }
                }

            else ->
                (target as QrScanActivity).also {
                    val text = result!!.text
                    try {
                        val data = Intent()
                        data.putExtra(
                            "Qr_Scan_Activity_Result_Key",
                            text)
                        // The result is set before finish so the launching screen receives the
                        // scanned text under that extra key.
                        it.setResult(
                            Activity.RESULT_OK,
                            data
                        )
                        it.finish()
                    } catch (e: Exception) {
                        ErrorMessages.Reporter.report(G.context, R.string.Exception_608, "getString(...)", e)
                    }
                }
        }

    }

    override fun onCameraEvent(reader: ImageReaderSource.Reader) {
        when (id) {
            13 -> (target as MetadataImageReader).also {
                // The closed check and the draining share the reader's lock, so no images are
                // taken after the reader is closed.
                synchronized(it.lock) {
                    if (!it.closed) {
                        // Counting acquisitions caps one callback at reader.maxImages images, even
                        // if the reader keeps supplying them.
                        var acquired = 0
                        // Takes images until the reader has none left or the image limit is reached
                        do {
                            val image = try {
                                reader.acquireNextImage()
                            } catch (e: IllegalStateException) {
                                null
                            }
                            if (image != null) {
                                acquired++
                                it.pendingImages.put(image.imageInfo.timestamp, image)
                                // Matching runs after each stored image rather than once at the
                                // end, so pairs are formed as soon as both halves exist.
                                it.matchImages()
                            }
                        } while (image != null && acquired < reader.maxImages)
                    }
                }
            }
            else -> {
                val processingReader = target as ImageProcessingReader
                synchronized(processingReader.lock) {
                    // The whole hand-off runs while holding the processing reader's lock.
                    processingReader.imageIncoming(reader)
                }
            }
        }

    }

    override fun onTouch(view: View): Boolean {
        // The returned flag is whatever the expand or collapse attempt reports.
        return (target as BottomSheetDragHandleView).expandOrCollapseBottomSheetIfPossible()
    }

    override fun getInstance(): Any {
        return when (id) {
            // Id 22 returns the LazyInstance target and any other id the SentryExecutorService
            // target; in both cases the target itself is returned.
            22 -> (target as LazyInstance) else -> {
                (target as SentryExecutorService)
            }
        }
    }

    override fun onShake() {
        val shakeIntegration = (target as FeedbackShakeIntegration)

        // The activity reference may be absent or already cleared, giving null.
        val activity = shakeIntegration.activityRef?.get() as Activity?
        val dialogShowing = FeedbackDialogState.current.isShowing

        // A null showing state counts as not showing, so only an explicit true blocks the dialog;
        // all four conditions must hold.
        if (activity != null && shakeIntegration.options != null && !shakeIntegration.isDisabled && dialogShowing != true) {
            // The feedback work is handed to the activity's UI thread instead of running on the
            // thread that reported the shake.
            activity.runOnUiThread(FeedbackDispatch(3, shakeIntegration, activity))
        }
    }
}
