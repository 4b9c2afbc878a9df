/*
 * Runs one of two session-closing steps chosen by state. State 0 removes the session from the
 * repository's pending and active sets under the repository lock, then reports the session
 * finished on the session and closed on its state callback. Any other state only calls
 * onSessionFinished on the state callback.
 */
package app.dispatch;

import java.util.LinkedHashSet;

public final class SessionCleanupTask implements Runnable {
    public final /* synthetic */ int state;
    public final /* synthetic */ EvaluateResultCoroutine session;
    public final /* synthetic */ CaptureSessionHandle opener;

    public SessionCleanupTask(EvaluateResultCoroutine evaluateResultCoroutine, CaptureSessionHandle captureSessionHandle, int i) {
        this.state = i;
        this.session = evaluateResultCoroutine;
        this.opener = captureSessionHandle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EvaluateResultCoroutine evaluateResultCoroutine;
        CaptureSessionHandle captureSessionHandle;
        switch (this.state) {
            case 0:
                evaluateResultCoroutine = this.session;
                captureSessionHandle = this.opener;
                // The session leaves the repository before it is reported as finished and closed.
                SessionRepository repository = evaluateResultCoroutine.repository;
                // Both sets are changed in one hold of the repository lock, so no other holder of
                // that lock sees the session in one set but not the other.
                synchronized (repository.lock) {
                    ((LinkedHashSet) repository.pending).remove(evaluateResultCoroutine);
                    ((LinkedHashSet) repository.active).remove(evaluateResultCoroutine);
                }
                evaluateResultCoroutine.onSessionFinished(captureSessionHandle);
                evaluateResultCoroutine.stateCallback.onClosed(captureSessionHandle);
                return;
            // Any state other than 0 leaves the repository sets alone.
            default:
                evaluateResultCoroutine = this.session;
                captureSessionHandle = this.opener;
                evaluateResultCoroutine.stateCallback.onSessionFinished(captureSessionHandle);
                return;
        }
    }
}
