package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import common.SessionStore;

/**
 * What every screen does first: portrait below Android 8 (translucent screens may not fix their
 * orientation from 8 on), the soft keyboard hidden until a field is touched, and the screen
 * registered with the session as the one in front.
 */
public class ActivityHelper {

    private final Context context;
    private boolean fromDeeplink;

    public ActivityHelper(Context context) {
        this.context = context;
    }

    public void init() {
        SessionStore session = SessionStore.getInstance();
        session.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            session.activity = activity;
            session.currentActivity = activity;
        }
    }

    public void setup() { init(); }
    public void initialize() { init(); }
    public void setUp() { init(); }
    public void apply() { init(); }
    public void applyTheme() { init(); }
    public void applySettings() { init(); }
    public void configure() { init(); }

    /** As init, for a screen that may have been opened by a deep link. */
    public void setup(boolean fromDeeplink) {
        setFromDeeplink(fromDeeplink);
        init();
    }

    /** Records whether the screen was opened from a deep link, for the screens it goes on to. */
    public void setFromDeeplink(boolean fromDeeplink) {
        this.fromDeeplink = fromDeeplink;
        SessionStore.getInstance().setValue("comeFromDeeplink", Boolean.toString(fromDeeplink));
    }

    public boolean isFromDeeplink() {
        return fromDeeplink;
    }

    /** Records the screen's name as the one in front and registers it like init. */
    public void ActivityName() {
        SessionStore.getInstance().setValue("currentActivityName", context.getClass().getSimpleName());
        init();
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }



    /** The preparation of a screen, for callers that hold only its activity (dialogs). */
    public static void prepare(android.app.Activity activity) {
        new ActivityHelper(activity).init();
    }


    public static void prepareActivity(android.app.Activity activity) {
        prepare(activity);
    }


    public static void setUp(android.app.Activity activity) {
        prepare(activity);
    }

    /** Keeps the screen out of screenshots and recent-apps previews. */
    public void restrictScreenshots() {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
    public void attach() { init(); }

    public void setStatusBarColor() { init(); }


    /** As setup(boolean): init for a screen that may have been opened by a deep link. */
    public void configure(boolean fromDeeplink) {
        setup(fromDeeplink);
    }


    /** As setup(boolean): init for a screen that may have been opened by a deep link. */
    public void track(boolean fromDeeplink) {
        setup(fromDeeplink);
    }


    /** As init, under the name irantic.IranticGetAllSchedulesSeatsActivity calls it by. */
    public void ActivityHelper() { init(); }
    public void AddToStack() { init(); }


    public void run() { init(); }
}
