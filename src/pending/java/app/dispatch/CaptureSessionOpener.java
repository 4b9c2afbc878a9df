/*
 * Runs one of two steps in opening a camera capture session, depending on which constructor built
 * the object. Built from a session, its deferrable surfaces, a completer and a session
 * configuration, run() takes a use count on every surface and records them as the session's
 * pending list. It then stores the open result as the session's one completer and passes the
 * configuration to the camera device access held by the completer. Built from a dispatch callback,
 * a camera device, a configuration and surfaces, apply() hands the open to SessionOpenHelper.
 */
package app.dispatch;

import android.hardware.camera2.CameraDevice;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;
import androidx.camera.core.Preconditions;
import androidx.camera.core.impl.DeferrableSurface;

import com.google.android.gms.auth.api.signin.internal.ApiCallLambda;

import java.util.List;

public final class CaptureSessionOpener implements completion.SessionStep, futures.ServiceWorkerInterceptor {
    public final Object context;
    /**
     * The surfaces whose use counts run() raises; each element is cast to DeferrableSurface.
     */
    public final List action;
    /**
     * Holds an ApiCallLambda from the first constructor or a CameraDevice from the second, so each
     * method casts it to what its own constructor stored.
     */
    public final Object counter;
    public final SessionConfigurationCompat baseSequence;

    /**
     * Fills the fields that run() casts, so only instances made here can run as a session step.
     */
    public /* synthetic */ CaptureSessionOpener(EvaluateResultCoroutine session, List deferrables, ApiCallLambda completer, SessionConfigurationCompat sessionConfigCompat) {
        this.context = session;
        this.action = deferrables;
        this.counter = completer;
        this.baseSequence = sessionConfigCompat;
    }

    /**
     * Fills the fields that apply() casts; run() would fail its first cast on an instance made
     * here.
     */
    public /* synthetic */ CaptureSessionOpener(TaskDispatchCallback callback, CameraDevice cameraDevice, SessionConfigurationCompat sessionConfigCompat, List deferrableSurfaces) {
        this.context = callback;
        this.counter = cameraDevice;
        this.baseSequence = sessionConfigCompat;
        this.action = deferrableSurfaces;
    }

    @Override // completion.SessionStep
    public final Object run(completion.SessionOpenResult sessionOpenResult)
            throws CameraAccessExceptionCompat, DeferrableSurface.SurfaceClosedException {
        EvaluateResultCoroutine evaluateResultCoroutine = (EvaluateResultCoroutine) this.context;
        List list = this.action;
        ApiCallLambda apiCallLambda = (ApiCallLambda) this.counter;
        SessionConfigurationCompat sessionConfigurationCompat = this.baseSequence;
        // The session lock is held for the whole step, so the counts, the pending list and the
        // completer all change under one hold of the lock.
        synchronized (evaluateResultCoroutine.lock) {
            synchronized (evaluateResultCoroutine.lock) {
                evaluateResultCoroutine.markStarted();
                if (!list.isEmpty()) {
                    int i = 0;
                    // If surface 1 of three throws, index 0 is decremented and the exception
                    // rethrown, so no count raised by this call stays raised.
                    while (i < list.size()) {
                        try {
                            ((DeferrableSurface) list.get(i)).incrementUseCount();
                            i++;
                        } catch (DeferrableSurface.SurfaceClosedException e) {
                            // Undo the surfaces that were already taken before failing.
                            for (int i2 = i - 1; i2 >= 0; i2--) {
                                ((DeferrableSurface) list.get(i2)).decrementUseCount();
                            }
                            throw e;
                        }
                    }
                }
                // Reached only when every increment succeeded; an empty list is stored as is.
                evaluateResultCoroutine.pending = list;
            }
            // checkState throws if a completer is already stored, so the completer can be set once
            // per session.
            Preconditions.checkState("The openCaptureSessionCompleter can only set once!", evaluateResultCoroutine.openCompleter == null);
            evaluateResultCoroutine.openCompleter = sessionOpenResult;
            ((camera.CameraDeviceAccess) apiCallLambda.value).configure(sessionConfigurationCompat);
        }
        return "openCaptureSession[session=" + evaluateResultCoroutine + "]";
    }

    @Override // futures.ServiceWorkerInterceptor
    public final concurrent.PendingResult apply(Object obj) {
        // The argument is ignored; the callback's owner must be a SessionOpenHelper.
        return SessionOpenHelper.openCaptureSession((SessionOpenHelper) ((TaskDispatchCallback) this.context).owner, (CameraDevice) this.counter, this.baseSequence, this.action);
    }
}
