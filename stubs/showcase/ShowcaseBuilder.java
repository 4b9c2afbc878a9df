// Stand-in for a tap-target tutorial library's sequence (not served by the registry), under the name the app uses: it
// holds the steps and goes through them; the stand-in draws no overlay, so each step is passed at once.
package showcase;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

public class ShowcaseBuilder {
    public final Activity activity;
    public final Queue<ShowcaseConfig> targets = new LinkedList<>();
    public boolean active;
    public boolean continueOnCancel;
    public boolean considerOuterCircleCanceled;
    public Listener listener;

    public ShowcaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public void showNext() {
        ShowcaseConfig target = targets.poll();
        if (target == null) {
            active = false;
            if (listener != null) listener.onSequenceFinish();
            return;
        }
        if (listener != null) listener.onSequenceStep(target, true);
        showNext();
    }

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(ShowcaseConfig lastTarget, boolean targetClicked);

        void onSequenceCanceled(ShowcaseConfig lastTarget);
    }
}
