// Stand-in for the InTrack push SDK's worker (not served by the registry), kept under its shrunk name: the executor its
// events are posted on.
package o3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class a_2 {
    public static final Executor c = Executors.newSingleThreadExecutor();

    private a_2() {}
}
