/*
 * Packs many unrelated one-line callbacks into one class: the constructor stores a kind number and
 * two objects, and each interface method casts those objects to the types it needs. Methods that
 * serve several uses switch on kind, and any unlisted kind falls to the default branch. The
 * callbacks cover filling Sentry baggage, finishing a tracing scope when a matching transaction
 * ends, class availability checks, reading a JSON number, CameraX startup and surface steps,
 * checking a surface list, instrumented file reads and writes, and forwarding a user id to one of
 * two web bridges. Each caller must pair kind with receiver and argument types that fit, or a cast
 * fails.
 */
package app.dispatch;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import androidx.camera.core.CameraExecutors;
import androidx.camera.core.CameraX;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.DeferrableSurface;

import io.sentry.Baggage;
import io.sentry.ILogger;
import io.sentry.JsonObjectDeserializer;
import io.sentry.JsonObjectReader;
import io.sentry.NextValueReader;
import io.sentry.PropagationContext;
import io.sentry.PropagationContextConsumer;
import io.sentry.SentryOptions;
import io.sentry.SentryTracer;
import io.sentry.TransactionConsumer;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;
import io.sentry.protocol.SentryId;
import io.sentry.util.LoadClass;

import ir.dorravo.analytics.UserIdListener;
import ir.dorravo.analytics.webbridge.MetrixBridgeInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/* Several small callbacks share this class; {@code kind} selects which one runs. */
public final class SentryCameraTask
        implements futures.ServiceWorkerInterceptor, completion.SessionStep, UserIdListener, ir.dorravo.attribution.UserIdListener, io.sentry.ScopeConsumer, NextValueReader, PropagationContextConsumer, io.sentry.instrumentation.file.FileIoCallable, io.sentry.util.ValueEvaluator, TransactionConsumer {
    /**
     * Values the switches test are 2 and 3 in run(), 5 in onUserIdReceived(), 8 in
     * onTracerEvent(), 11 and 12 in call(), and 14 in getSerializer().
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object receiver;
    public final /* synthetic */ Object argument;

    public /* synthetic */ SentryCameraTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override // io.sentry.PropagationContextConsumer
    public final void onPropagation(PropagationContext propagationContext) {
        Baggage baggage = propagationContext.baggage;
        if (baggage.mutable) {
            io.sentry.TracingScope tracingScope = (io.sentry.TracingScope) this.receiver;
            PropagationContext propagationContext2 = tracingScope.getPropagationContext();
            SentryId replayId = tracingScope.getReplayId();
            SentryOptions sentryOptions = (SentryOptions) this.argument;
            baggage.set("sentry-trace_id", propagationContext2.traceId.asString());
            baggage.set("sentry-public_key", sentryOptions.retrieveParsedDsn().publicKey);
            baggage.set("sentry-release", sentryOptions.getRelease());
            baggage.set("sentry-environment", sentryOptions.getEnvironment());
            // The replay id is written only when the scope holds a real one, not
            // SentryId.EMPTY_ID.
            if (!SentryId.EMPTY_ID.equals(replayId)) {
                baggage.set("sentry-replay_id", replayId.asString());
            }
            baggage.set("sentry-org_id", sentryOptions.getEffectiveOrgId());
            // Transaction, sample rate and sampled are set to null here rather than taken from the
            // scope.
            baggage.set("sentry-transaction", null);
            if (baggage.mutable) {
                baggage.sampleRate = null;
            }
            baggage.set("sentry-sampled", null);
            baggage.mutable = false;
        }
    }

    @Override // io.sentry.ScopeConsumer
    public final void onGestureTracer(io.sentry.TracingScope tracingScope) {
        SentryGestureListener sentryGestureListener = (SentryGestureListener) this.receiver;
        sentryGestureListener.getClass();
        // The gesture listener, the scope and the transaction handle go into a
        // ScopeTransactionTask that the scope schedules.
        tracingScope.schedule(new ScopeTransactionTask(sentryGestureListener, tracingScope, (io.sentry.TransactionHandle) this.argument, 8));
    }

    @Override // io.sentry.TransactionConsumer
    public final void onTracerEvent(io.sentry.TransactionHandle transactionHandle) {
        // Kind 8 finishes the scope only when the ending handle is the very tracer in receiver;
        // every other kind compares it with the gesture listener's active transaction, by
        // reference in both cases.
        switch (kind) {
            case 8:
                SentryTracer sentryTracer = (SentryTracer) this.receiver;
                sentryTracer.getClass();
                if (transactionHandle == sentryTracer) {
                    io.sentry.TracingScope tracingScope = (io.sentry.TracingScope) this.argument;
                    tracingScope.finish();
                    break;
                }
                break;
            default:
                if (transactionHandle == ((SentryGestureListener) this.receiver).activeTransaction) {
                    io.sentry.TracingScope tracingScope2 = (io.sentry.TracingScope) this.argument;
                    tracingScope2.finish();
                    break;
                }
                break;
        }
    }

    @Override // io.sentry.util.ValueEvaluator
    public final Object getSerializer() {
        switch (kind) {
            case 14:
                // Kind 14 loads the frame metrics class through LoadClass with the logger; any
                // other kind returns whether the scrolling view class is available under the given
                // options.
                return ((LoadClass) this.receiver).loadClass("androidx.core.app.FrameMetricsAggregator", (ILogger) this.argument);
            default:
                SentryAndroidOptions sentryAndroidOptions = (SentryAndroidOptions) this.argument;
                return ((LoadClass) this.receiver).isClassAvailable(sentryAndroidOptions, "androidx.core.view.ScrollingView");
        }
    }

    @Override // io.sentry.NextValueReader
    public final Object deserialize() {
        Object nextInt;
        JsonObjectReader jsonObjectReader = (JsonObjectReader) this.argument;
        ((JsonObjectDeserializer) this.receiver).getClass();
        // Tries int, then double, then long, taking the first read that does not throw; a token
        // such as 3 comes back as Integer 3.
        try {
            nextInt = Integer.valueOf(jsonObjectReader.nextInt());
        } catch (Exception unused) {
            try {
                nextInt = jsonObjectReader.nextDouble();
            } catch (Exception unused2) {
                nextInt = jsonObjectReader.nextLong();
            }
        }
        return nextInt;
    }

    @Override // completion.SessionStep
    public final Object run(completion.SessionOpenResult sessionOpenResult) {
        switch (this.kind) {
            case 2:
                provider.CameraProviderState cameraProviderState = (provider.CameraProviderState) this.receiver;
                CameraX cameraX = (CameraX) this.argument;
                // Kind 2 builds, under the provider lock, a chain that starts from an immediate
                // null result and is transformed by a callback of kind 5 on camera X. A
                // SandboxDiagnostics wrapping the open result is attached to the transformed
                // chain.
                synchronized (cameraProviderState.lock) {
                    futures.FutureChain chain = futures.FutureChain.from(futures.ImmediateResult.NULL_RESULT);
                    TaskDispatchCallback taskDispatchCallback = new TaskDispatchCallback(5, cameraX);
                    executors.DirectExecutor executor = CameraExecutors.create();
                    chain.getClass();
                    futures.FutureChain transformed = futures.FutureUtils.transformAsync(chain, taskDispatchCallback, executor);
                    SandboxDiagnostics sandboxDiagnostics = new SandboxDiagnostics(sessionOpenResult, cameraX, 5, false);
                    executors.DirectExecutor executor2 = CameraExecutors.create();
                    transformed.addCallback(new futures.TaskCallback(0, transformed, sandboxDiagnostics), executor2);
                }
                return "ProcessCameraProvider-initializeCameraX";
            case 3:
                // Kind 3 gives the surface to the held request; the consumer wraps the open result
                // so the outcome of the request is reported to it.
                preview.SurfaceRequestHolder holder = (preview.SurfaceRequestHolder) this.receiver;
                SurfaceRequest request = holder.request;
                executors.DirectExecutor executor3 = CameraExecutors.create();
                preview.SurfaceResultConsumer consumer = new preview.SurfaceResultConsumer(1, sessionOpenResult);
                Surface surface = (Surface) this.argument;
                request.provideSurface(surface, executor3, consumer);
                return "provideSurface[request=" + holder.request + " surface=" + surface + "]";
            default:
                CameraX cameraX2 = (CameraX) this.receiver;
                // The start time is read here, before the executor runs, and is passed into
                // InitRunnable with the context, executor and open result.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Context context = (Context) this.argument;
                Executor cameraExecutor = cameraX2.mCameraExecutor;
                cameraExecutor.execute(new camera.InitRunnable(cameraX2, context, cameraExecutor, sessionOpenResult, elapsedRealtime, 1));
                return "CameraX initInternal";
        }
    }

    @Override // futures.ServiceWorkerInterceptor
    public final concurrent.PendingResult apply(Object obj) {
        List list = (List) obj;
        ((EvaluateResultCoroutine) this.receiver).toString();
        // A null entry stands for a surface that could not be obtained: for [s0, null, s2] indexOf
        // gives 1, so the failure names argument.get(1) as the closed surface.
        if (list.contains(null)) {
            return new futures.ImmediateResult(1, new DeferrableSurface.SurfaceClosedException("Surface closed", (DeferrableSurface) ((ArrayList) this.argument).get(list.indexOf(null))));
        }
        // An empty list fails with IllegalArgumentException; any other list is returned as an
        // immediate result.
        if (list.isEmpty()) {
            return new futures.ImmediateResult(1, new IllegalArgumentException("Unable to open capture session without surfaces"));
        }
        return futures.FutureUtils.of(list);
    }

    @Override // io.sentry.instrumentation.file.FileIoCallable
    public final Object call() {
        try {
            switch (kind) {
                case 11:
                    // Kind 11 reads into the byte array and returns the count from the delegate
                    // stream.
                    return Integer.valueOf(((SentryFileInputStream) this.receiver).delegate.read((byte[]) this.argument));
                case 12:
                    int read = ((SentryFileInputStream) this.receiver).delegate.read();
                    ((AtomicInteger) this.argument).set(read);
                    // Kind 12 reads one byte into the AtomicInteger and returns 1, or 0 at end of
                    // stream: a read of 65 stores 65 and returns 1, a read of -1 stores -1 and
                    // returns 0.
                    return Integer.valueOf(read != -1 ? 1 : 0);
                default:
                    ((SentryFileOutputStream) this.receiver).delegate.write((byte[]) this.argument);
                    return Integer.valueOf(((byte[]) this.argument).length);
            }
        } catch (Throwable th) {
            // Any Throwable, an IOException included, leaves call() as it was thrown, without
            // wrapping.
            throw sneakyThrow(th);
        }
    }

    @Override // ir.dorravo.analytics.UserIdListener
    public final void onUserIdReceived(String str) {
        // Kind 5 goes to the analytics bridge and every other kind to the attribution bridge, each
        // given the stored string together with the received id.
        switch (kind) {
            case 5:
                MetrixBridgeInstance.onUserId((MetrixBridgeInstance) this.receiver, (String) this.argument, str);
                return;
            default:
                ir.dorravo.attribution.webbridge.MetrixBridgeInstance.onUserId((ir.dorravo.attribution.webbridge.MetrixBridgeInstance) this.receiver, (String) this.argument, str);
                return;
        }
    }

    // Passes checked exceptions from the stream calls through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so nothing is checked at run time; the RuntimeException
        // return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
