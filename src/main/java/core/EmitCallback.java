package core;

import com.lorredex.push.Callback;
import com.lorredex.push.PushConnection;

import u2.ChabokLogger;

/** Logs whether an emitted event reached the server. */
public class EmitCallback implements Callback<Object> {
    final PushConnection connection;

    public EmitCallback(PushConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onSuccess(Object value) {
        ChabokLogger.d(PushConnection.TAG, "Event emitted");
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.w(PushConnection.TAG, "Emitting an event failed: " + error);
    }
}
