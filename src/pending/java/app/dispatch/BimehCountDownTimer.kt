/*
 * Holds many small deferred actions in one Runnable: the constructor stores an integer id and a
 * target, and run() switches on the id and casts the target to the type that branch needs.
 * Instances are handed to executors, handlers or future listeners, so the action runs later on
 * whatever thread runs them. The id and the target's type must match, or the cast fails with
 * ClassCastException. Branches cover camera session and surface handling, emoji font loading,
 * activity recreation, side-sheet settling, and app screens that show toasts or dialogs. The
 * preview branch creates an instance with id 29, which reaches the fallback branch to quit its
 * HandlerThread.
 */
package app.dispatch

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Trace
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.camera2.impl.Camera2ImplConfig
import androidx.camera.camera2.impl.CameraEventCallbacks
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.camera2.internal.Camera2CaptureCallbacks
import androidx.camera.camera2.internal.CameraCaptureSessionStateCallbacks
import androidx.camera.camera2.internal.CameraDeviceStateCallbacks
import androidx.camera.camera2.internal.CaptureCallbackContainer
import androidx.camera.camera2.internal.SynchronizedCaptureSession
import androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.ImageAnalysisNonBlockingAnalyzer
import androidx.camera.core.PreviewErrorListener
import androidx.camera.core.ProcessingSurface
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.internal.CameraCaptureResultImageInfo
import androidx.camera.core.impl.CaptureStage
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.core.app.ActivityRecreator
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.util.Preconditions
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import androidx.fragment.app.strictmode.Violation
import app.bridge.BridgeDispatcher
import app.bridge.BridgeEvents
import app.callback.CallbackDispatcher
import app.concurrent.CancellableFuture
import app.concurrent.DispatchTask
import app.error.ExceptionToast
import app.helper.ActionRunner
import app.holder.ResourceHolder
import app.obmemex.ObmemexCallback
import app.obmemex.ObmemexDefaultCallback
import app.sidesheet.SettlingTracker
import app.task.TaskHolder
import app.task.TaskRunner
import app.toast.ToastType
import app.view.DetachableView
import app.webview.WebAppCallback
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.dialog.obmemex.DialogObmemexNfcFail
import com.lantatix.mobilemancard.model.FoodCAResponse
import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity
import com.lantatix.mobilemancard.ui.obmemex.main.ObmemexMainActivity
import com.lantatix.mobilemancard.ui.webview2.WebView2Activity
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.gson.JsonObject
import io.sentry.Hint
import io.sentry.Sentry

/**
 * Runnable that performs one of several small tasks on [target], selected by [id].
 */
class BimehCountDownTimer(@JvmField val id: Int, @JvmField val target: Any?) : Runnable {

    constructor(id: Int, target: Any?, extra: Any?) : this(id, target)

    /**
     * Fixes the id at 15, so running this instance rethrows the given Violation on whichever
     * thread runs it. The name argument is not stored.
     */
    constructor(name: String?, violation: Violation) : this(15, violation)

    /**
     * Loads emoji metadata for the loader in target and reports the result to its callback. It
     * fetches font info, requires result code 0, builds a typeface, memory-maps the font file and
     * wraps both in a MetadataRepo. Any Throwable on the way, including the RuntimeExceptions
     * thrown here, is sent to onFailed instead. cleanUp runs after both outcomes.
     */
    private fun createMetadata() {
        val loader = target as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
        synchronized(loader.mLock) {
            // With no callback registered there is nobody to report to, so the costly fetch is
            // skipped.
            if (loader.mCallback == null) {
                return
            }
        }
        try {
            val info = loader.retrieveFontInfo()
            val resultCode = info.resultCode
            if (resultCode == 2) {
                synchronized(loader.mLock) {}
            }
            // Any nonzero code fails the load. For example, a result of 1 throws "fetchFonts
            // result is not OK. (1)", which the catch below passes to onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val metadataRepo: MetadataRepo
            try {
                // The finally block ends the trace section even when building throws, so begin and
                // end calls stay paired.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = loader.mFontProviderHelper.buildTypeface(loader.mContext, info)
                val buffer = TypefaceCompatUtil.mmap(loader.mContext, null, info.uri)
                // MetadataRepo.create needs both the typeface and the mapped buffer, so a missing
                // one fails the whole load.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                metadataRepo = MetadataRepo.create(typeface, buffer)
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock and may be null by now; the ?. then skips
            // delivery.
            synchronized(loader.mLock) {
                loader.mCallback?.onLoaded(metadataRepo)
            }
            loader.cleanUp()
        } catch (e: Throwable) {
            synchronized(loader.mLock) {
                loader.mCallback?.onFailed(e)
            }
            loader.cleanUp()
        }
    }

    /**
     * Selects the action by id. Ids 0 to 28 have their own branch, and any other id treats target
     * as a HandlerThread and quits it safely.
     */
    override fun run() {
        when (id) {
            0 -> {
                val task = target as StateSyncTask
                // Reads the source's state when this runs, not when the task was posted, and
                // applies that value.
                task.applyState(task.source.state)
            }
            1 -> (target as CameraCaptureCallback).onCaptureCancelled()
            2 -> {
                val listener = target as PreviewErrorListener
                val preview = listener.preview
                val cameraId = listener.cameraId
                val isCurrentCamera: Boolean
                // Rebuilds only when the preview is still attached to the camera whose id the
                // error listener recorded. A detached preview (null camera) makes this false, and
                // nothing happens.
                if (preview.camera == null) {
                    isCurrentCamera = false
                } else {
                    val camera = preview.camera
                    Preconditions.checkNotNull(camera, "No camera attached to use case: $preview")
                    // Compares the listener's stored camera id with the id of the camera the
                    // preview holds now; a preview moved to another camera is left alone.
                    isCurrentCamera = cameraId == (camera as Camera2CameraImpl).cameraInfoInternal.cameraId
                }
                if (isCurrentCamera) {
                    // Rebuild the preview pipeline for the same camera after a session error.
                    val config = listener.config
                    val resolution = listener.resolution
                    // The rebuild touches use-case state, so it must run on the main thread;
                    // checkMainThread throws otherwise.
                    Threads.checkMainThread()
                    // The config must supply a session option unpacker, or this throws
                    // IllegalStateException naming the target.
                    if (config.getSessionOptionUnpacker(null) == null) {
                        throw IllegalStateException(
                            "Implementation is missing option unpacker for " +
                                config.getTargetName(config.toString())
                        )
                    }
                    val builder = SessionConfig.Builder()
                    val defaultSessionConfig = config.getDefaultSessionConfig(null)
                    // These defaults, an empty options bundle and the empty session config's
                    // template type, apply when the config has no default session config.
                    var implOptions: Config = OptionsBundle.emptyBundle()
                    var templateType = SessionConfig.defaultEmptySessionConfig().templateType
                    if (defaultSessionConfig != null) {
                        templateType = defaultSessionConfig.templateType
                        builder.addAllDeviceStateCallbacks(defaultSessionConfig.deviceStateCallbacks)
                        builder.addAllSessionStateCallbacks(defaultSessionConfig.sessionStateCallbacks)
                        builder.addAllRepeatingCameraCaptureCallbacks(defaultSessionConfig.repeatingCameraCaptureCallbacks)
                        implOptions = defaultSessionConfig.implementationOptions
                    }
                    builder.setImplementationOptions(implOptions)
                    val camera2Config = Camera2ImplConfig(config)
                    // The Camera2 config may override the template type from the default session
                    // config; otherwise that type is kept.
                    builder.setTemplateType(camera2Config.getCaptureRequestTemplate(templateType))
                    // The no-op device, session and capture callbacks are fallbacks used only when
                    // the Camera2 config sets none.
                    builder.addDeviceStateCallback(
                        camera2Config.getDeviceStateCallback(CameraDeviceStateCallbacks.createNoOpCallback())
                    )
                    builder.addSessionStateCallback(
                        camera2Config.getSessionStateCallback(CameraCaptureSessionStateCallbacks.createNoOpCallback())
                    )
                    builder.addCameraCaptureCallback(
                        CaptureCallbackContainer.create(
                            camera2Config.getSessionCaptureCallback(Camera2CaptureCallbacks.createNoOpCallback())
                        )
                    )
                    // Interop options carry the camera event callback and the physical camera id,
                    // which may be null, into the session implementation options.
                    val interopOptions = MutableOptionsBundle.create()
                    interopOptions.insertOption(
                        Camera2ImplConfig.CAMERA_EVENT_CALLBACK_OPTION,
                        camera2Config.getCameraEventCallback(CameraEventCallbacks.createEmptyCallback())
                    )
                    interopOptions.insertOption(
                        Camera2ImplConfig.SESSION_PHYSICAL_CAMERA_ID_OPTION,
                        camera2Config.getPhysicalCameraId(null)
                    )
                    builder.addImplementationOptions(interopOptions)
                    builder.addImplementationOptions(CaptureRequestOptions.Builder.from(camera2Config.config).build())

                    val captureProcessor = config.getCaptureProcessor(null)
                    // The previous session surface is closed before it is replaced so that its
                    // termination can proceed.
                    preview.mSessionDeferrableSurface?.close()
                    val surfaceRequest = SurfaceRequest(
                        resolution,
                        preview.camera,
                        config.isRgba8888SurfaceRequired(false)
                    )
                    // The new request is stored on the preview before it is dispatched, so later
                    // transformation info refers to it.
                    preview.mCurrentSurfaceRequest = surfaceRequest
                    val surfaceProvider = preview.mSurfaceProvider
                    // With a provider set, the request goes out on the provider's executor and
                    // transformation info is sent if ready. Without one, mHasUnsentSurfaceRequest
                    // records that the request is still unsent.
                    if (surfaceProvider != null) {
                        preview.mSurfaceProviderExecutor.execute(
                            SecondaryDispatchRunnable(22, surfaceProvider, surfaceRequest)
                        )
                        preview.sendTransformationInfoIfReady()
                    } else {
                        preview.mHasUnsentSurfaceRequest = true
                    }
                    // With a capture processor, frames go through a ProcessingSurface on its own
                    // handler thread. The stage's hash code is used as the tag key, so the session
                    // tag ties captures to that stage.
                    if (captureProcessor != null) {
                        val captureStage = CaptureStage.DefaultCaptureStage()
                        val handlerThread = HandlerThread("CameraX-preview_processing")
                        handlerThread.start()
                        val tagBundleKey = Integer.toString(captureStage.hashCode())
                        val processingSurface = ProcessingSurface(
                            resolution.width,
                            resolution.height,
                            config.inputFormat,
                            Handler(handlerThread.looper),
                            captureStage,
                            captureProcessor,
                            surfaceRequest.deferrableSurface,
                            tagBundleKey
                        )
                        builder.addCameraCaptureCallback(processingSurface.cameraCaptureCallback)
                        // Once the processing surface terminates, this instance with id 29 reaches
                        // run()'s fallback branch and quits the handler thread. The thread
                        // therefore lives exactly as long as the surface.
                        processingSurface.terminationFuture.addListener(
                            BimehCountDownTimer(29, handlerThread),
                            CameraXExecutors.directExecutor()
                        )
                        preview.mSessionDeferrableSurface = processingSurface
                        builder.addTag(tagBundleKey, 0)
                    } else {
                        val imageInfoProcessor = config.getImageInfoProcessor(null)
                        // Without a capture processor, an optional ImageInfoProcessor sees each
                        // completed capture, and the preview is notified only when process returns
                        // true.
                        if (imageInfoProcessor != null) {
                            builder.addCameraCaptureCallback(object : CameraCaptureCallback() {
                                override fun onCaptureCompleted(cameraCaptureResult: CameraCaptureResult) {
                                    super.onCaptureCompleted(cameraCaptureResult)
                                    if (imageInfoProcessor.process(CameraCaptureResultImageInfo(cameraCaptureResult))) {
                                        preview.notifyUpdated()
                                    }
                                }
                            })
                        }
                        preview.mSessionDeferrableSurface = surfaceRequest.deferrableSurface
                    }
                    // Whichever surface the branch above chose becomes the session's output.
                    builder.addSurface(preview.mSessionDeferrableSurface)
                    // A fresh error listener with the same preview, camera id, config and
                    // resolution makes a later session error repeat this rebuild.
                    builder.addErrorListener(PreviewErrorListener(preview, cameraId, config, resolution))
                    // The new config is applied first, then the reset is signaled.
                    preview.updateSessionConfig(builder.build())
                    preview.notifyReset()
                }
            }
            3 -> {
                val reopen = target as ScheduledReopenTask
                // A cancelled reopen does nothing. Otherwise the camera must still be in
                // REOPENING, or checkState throws IllegalStateException.
                if (!reopen.cancelled) {
                    val camera = reopen.stateCallback.camera
                    Preconditions.checkState(camera.mState == Camera2CameraImpl.InternalState.REOPENING)
                    // shouldActiveResume selects a forced open over a normal open attempt.
                    if (reopen.stateCallback.shouldActiveResume()) {
                        camera.tryForceOpenCameraDevice(true)
                    } else {
                        camera.tryOpenCameraDevice(true)
                    }
                }
            }
            4 -> {
                // Tells each session in the set it is closed, in the set's insertion order.
                for (element in target as LinkedHashSet<*>) {
                    val session = element as SynchronizedCaptureSession
                    (session as SynchronizedCaptureSessionBaseImpl).onClosed(session)
                }
            }
            5 -> {
                val session = target as SynchronizedCaptureSessionBaseImpl
                session.onSessionFinished(session)
            }
            6 -> CallbackOwner.dispatch(target as CallbackOwner)
            7 -> TaskRunner.process((target as TaskHolder).payload)
            8 -> {
                val listener = target as CameraAvailabilityListener
                // The open attempt is made only while the camera still waits in PENDING_OPEN; in
                // any other state this availability callback is ignored.
                if (listener.camera.mState == Camera2CameraImpl.InternalState.PENDING_OPEN) {
                    listener.camera.tryOpenCameraDevice(false)
                }
            }
            9 -> {
                val surface = target as DeferrableSurface
                try {
                    // Blocks the running thread until the surface's termination future completes,
                    // then decrements the total surface count.
                    surface.mTerminationFuture.get()
                    DeferrableSurface.TOTAL_COUNT.decrementAndGet()
                    DeferrableSurface.USED_COUNT.get()
                } catch (e: Exception) {
                    // A failed termination is rethrown as IllegalArgumentException with the
                    // surface's closed flag and use count, both read under its lock.
                    synchronized(surface.mLock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface,
                                surface.mClosed,
                                surface.mUseCount
                            ),
                            e
                        )
                    }
                }
            }
            10 -> (target as CancellableFuture).cancel(true)
            11 -> {
                val holder = target as ResourceHolder
                val resource = holder.resource
                // The resource is closed and cleared, so running this again finds null and does
                // nothing.
                if (resource != null) {
                    resource.close()
                    holder.resource = null
                }
            }
            12 -> {
                val activity = target as Activity
                // A finishing activity is not recreated. From API 28, plain recreate is used.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // Before Pie, relaunch through the framework's activity thread when its hooks are available.
                        val needsRelaunchCall = sdk == 26 || sdk == 27
                        val relaunchMethod = ActivityRecreator.requestRelaunchActivityMethod
                        if ((!needsRelaunchCall || relaunchMethod != null) &&
                            (ActivityRecreator.performStopActivity3ParamsMethod != null ||
                                ActivityRecreator.performStopActivity2ParamsMethod != null)
                        ) {
                            try {
                                // The token and activity thread come from reflected fields. If
                                // either is null, control falls to plain recreate at the end.
                                val token = ActivityRecreator.tokenField.get(activity)
                                val activityThread =
                                    if (token != null) ActivityRecreator.mainThreadField.get(activity) else null
                                if (token != null && activityThread != null) {
                                    val application = activity.application
                                    // The lifecycle callbacks are registered and a task is posted
                                    // before the relaunch. The finally block posts the second task
                                    // even if the relaunch throws.
                                    val callbacks = ActivityRecreator.LifecycleCheckCallbacks(activity)
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val handler = ActivityRecreator.mainHandler
                                    handler.post(DispatchTask(2, callbacks, token))
                                    try {
                                        if (needsRelaunchCall) {
                                            // The ten arguments are passed by position to the
                                            // reflected method and must match its parameter list.
                                            relaunchMethod!!.invoke(
                                                activityThread, token, null, null, 0, false, null, null, false, false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(DispatchTask(3, application, callbacks))
                                    }
                                    // Returning here skips the plain recreate below.
                                    return
                                }
                            } catch (e: Throwable) {
                                // Fall back to a plain recreate below.
                            }
                        }
                        // Reached when the hooks are missing, the token or thread is null, or
                        // reflection threw.
                        activity.recreate()
                    }
                }
            }
            13 -> {
                // Detaches the view from its parent when the parent is a ViewGroup. A view with no
                // parent is left as is.
                val view = (target as DetachableView).view
                val parent = view.parent
                if (parent is ViewGroup) {
                    parent.removeView(view)
                }
            }
            14 -> createMetadata()
            // Rethrows the stored Violation on the thread that runs this.
            15 -> throw target as Violation
            16 -> {
                val e = target as Exception
                // Reports the exception to Sentry. If reporting itself fails, that failure is only
                // printed.
                try {
                    Sentry.captureException(e, Hint())
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
            // Moves the intro screen to step 3.
            17 -> (target as IntroActivity).showStep(3)
            18 -> {
                val message = (target as FoodCAResponse).message
                // Shows the failure with the custom toast first and falls back to a plain short
                // Toast with the same message if that throws. Ids 20 and 23 use the same pattern.
                try {
                    CustomToast.show(G.getContext(), message, ToastType.FAIL)
                } catch (e: Exception) {
                    Toast.makeText(G.getContext(), message, Toast.LENGTH_SHORT).show()
                }
            }
            19 -> {
                val activity = target as PayActivity
                try {
                    // Runs the pay request with a CallbackDispatcher (id 0) on this activity. Any
                    // exception is shown through ExceptionToast with a string resource.
                    ActionRunner.run(activity, activity.requestData, CallbackDispatcher(0, activity))
                } catch (e: Exception) {
                    ExceptionToast.show(G.Companion, R.string.Exception_429, "getString(...)", e)
                }
            }
            20 -> {
                val activity = target as ScanActivity
                val message = G.getContext().resources.getString(R.string.error_qr_expired_message)
                try {
                    CustomToast.show(G.getContext(), message, ToastType.FAIL)
                } catch (e: Exception) {
                    Toast.makeText(G.getContext(), message, Toast.LENGTH_SHORT).show()
                }
                // After the expired-QR message, the scanner preview restarts if a scanner exists.
                activity.codeScanner?.startPreview()
            }
            21 -> {
                val activity = target as ObmemexMainActivity
                try {
                    // Shows the NFC failure dialog with a fixed message and an ObmemexCallback of
                    // id 6. Errors while showing it go to ExceptionToast.
                    DialogObmemexNfcFail(
                        activity,
                        "\u06a9\u0627\u0631\u062a\u06cc \u0647\u0646\u0648\u0632 \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",
                        ObmemexCallback(activity, 6),
                        ObmemexDefaultCallback.INSTANCE
                    ).show()
                } catch (e: Exception) {
                    ExceptionToast.show(G.Companion, R.string.Exception_623, "getString(...)", e)
                }
            }
            // Clears the pending flag on the web view screen.
            22 -> (target as WebView2Activity).isPending = false
            23 -> {
                val activity = target as BaseActivity
                val message = G.getContext().resources.getString(R.string.error_device_is_not_secure)
                try {
                    CustomToast.show(G.getContext(), message, ToastType.FAIL)
                } catch (e: Exception) {
                    Toast.makeText(G.getContext(), message, Toast.LENGTH_SHORT).show()
                }
                // After the insecure-device message, finishAffinity finishes this activity and
                // those below it in the task with the same affinity.
                activity.finishAffinity()
            }
            24 -> {
                val webAppInterface = target as WebAppInterface
                // Posts a WebAppCallback with id 2 to the interface's host through
                // BridgeDispatcher.
                BridgeDispatcher.post(webAppInterface.host, WebAppCallback(webAppInterface, 2))
            }
            25 -> {
                val json = target as JsonObject
                // Publishes the JSON as a string, paired with true, to the shared results value.
                BridgeEvents.results.value = Pair(true, json.toString())
            }
            26 -> (target as CarouselLayoutManager).refreshKeylineState()
            27 -> {
                val tracker = target as SettlingTracker
                // settlingPosted is cleared first so that continueSettlingToState can post another
                // step. While the drag helper keeps settling, settling continues. When it has
                // stopped and the sheet is still SETTLING, the target state is applied.
                tracker.settlingPosted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.viewDragHelper
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    tracker.continueSettlingToState(tracker.targetState)
                } else if (behavior.state == SideSheetBehavior.STATE_SETTLING) {
                    behavior.setStateInternal(tracker.targetState)
                }
            }
            28 -> {
                val analyzer = target as ImageAnalysisNonBlockingAnalyzer
                // Under mAnalyzerLock, clears the posted image. If an image was cached in the
                // meantime, it takes that image and passes it to onValidImageAvailable, so both
                // fields change together for other threads that hold the lock.
                synchronized(analyzer.mAnalyzerLock) {
                    analyzer.mPostedImage = null
                    val cachedImage = analyzer.mCachedImage
                    if (cachedImage != null) {
                        analyzer.mCachedImage = null
                        analyzer.onValidImageAvailable(cachedImage)
                    }
                }
            }
            else -> (target as HandlerThread).quitSafely()
        }
    }
}
