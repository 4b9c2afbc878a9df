// Stand-in for the InTrack push SDK's worker (not served by the registry): the executor its events are posted on.
package o3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class EventWorker {
    public static final Executor executor = Executors.newSingleThreadExecutor();

    private EventWorker() {}
}
