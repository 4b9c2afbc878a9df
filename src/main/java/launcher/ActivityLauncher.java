package launcher;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Starts a screen for its result and hands the result to the callback given with that start,
 * instead of to onActivityResult. Create it while the screen is being built (a field), as the
 * result API requires.
 */
public class ActivityLauncher<Input, Result> {

    /** Receives the result of one start. */
    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<Input> launcher;
    private OnActivityResult<Result> onActivityResult;

    private ActivityLauncher(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        launcher = caller.registerForActivityResult(contract, result -> {
            OnActivityResult<Result> callback = onActivityResult;
            onActivityResult = null;
            if (callback != null) callback.onActivityResult(result);
        });
    }

    public static ActivityLauncher<Intent, ActivityResult> register(ActivityResultCaller caller) {
        return new ActivityLauncher<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public static ActivityLauncher<Intent, ActivityResult> create(ActivityResultCaller caller) { return register(caller); }
    public static ActivityLauncher<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) { return register(caller); }
    public static ActivityLauncher<Intent, ActivityResult> registerForActivityResult(ActivityResultCaller caller) { return register(caller); }

    public void launch(Input input, OnActivityResult<Result> callback) {
        onActivityResult = callback;
        launcher.launch(input);
    }

    public void launch(Input input) {
        launch(input, null);
    }
}
