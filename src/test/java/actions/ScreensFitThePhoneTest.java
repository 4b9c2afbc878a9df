package actions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * A phone of 360 by 740 dp, drawn with native graphics: from the launcher through registration, activation and the
 * password to the main screen, its side menu, and each service and side-menu row opened by touch. On every screen the
 * user reaches, each control that is shown with a word, a picture or a background (a view that takes taps, a field) has a size, lies within the window's width
 * and, unless a list or scroll view scrolls it into sight, its height, and is the one a touch at its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreensFitThePhoneTest {
    private final StubServer server;
    private final List<Activity> reached = new ArrayList<>();
    private final List<String> faults = new ArrayList<>();

    public ScreensFitThePhoneTest() throws Exception {
        server = StubServer.start();
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { if (!reached.contains(activity)) reached.add(activity); }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    @Test
    public void everyScreenFromTheStartFitsThePhone() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        checkReached();
        check(main, main.getWindow().getDecorView());
        MainScreenTaps.touch(main.findViewById(R.id.btnMenu));
        MainScreenTaps.frames(main, 60);
        check(main, main.findViewById(R.id.right_fragment_navigation_drawer));
        main.onBackPressed();
        MainScreenTaps.frames(main, 60);
        for (ServicesDataItem service : new ArrayList<>(main.mainPageValues)) {
            opened(MainScreenTaps.tapService(main, service.getCode()));
        }
        for (ServicesDataItem row : new ArrayList<>(MainActivity.sideMenuValues)) {
            opened(MainScreenTaps.tapSideMenu(main, row.getCode()));
        }
        assertTrue(faults.size() + " controls do not fit:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /** Builds the screen a touch opened, as Android starts it from that Intent, and checks it. */
    @SuppressWarnings("unchecked")
    private void opened(Intent intent) throws Exception {
        if (intent == null || intent.getComponent() == null) return; // a row that shows its answer on the main screen
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        checkReached();
        MainScreenTaps.settle();
    }

    private void checkReached() {
        for (Activity activity : new ArrayList<>(reached)) {
            if (!(activity instanceof MainActivity)) check(activity, activity.getWindow().getDecorView());
        }
        reached.removeIf(activity -> !(activity instanceof MainActivity));
    }

    /** Checks the controls under root, on the screen as it is drawn. */
    private void check(Activity activity, View root) {
        MainScreenTaps.frames(activity, 2);
        View window = activity.getWindow().getDecorView();
        for (View view : MainScreenTaps.views(root)) {
            if (!view.isShown() || !(view.hasOnClickListeners() || view instanceof EditText) || !showsSomething(view)) continue;
            String fault = null;
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect seen = new Rect();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                fault = "0 px";
            } else if (!scrolls(view) && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight())) {
                fault = "off the screen";
            } else if (view.getGlobalVisibleRect(seen)) {
                View touched = touched(window, seen.exactCenterX(), seen.exactCenterY());
                if (touched != null && touched != view && !within(touched, view) && !within(view, touched)) fault = "under " + name(touched);
            }
            if (fault != null) faults.add(activity.getClass().getName() + ": " + name(view) + " " + fault + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        }
    }

    /** The view holds a word, a picture, a field or a background: not an empty label or frame that its code fills later. */
    private static boolean showsSomething(View view) {
        if (view instanceof EditText || view instanceof CompoundButton) return true;
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null || view.getBackground() != null;
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null || view.getBackground() != null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && showsSomething(child)) return true;
        }
        return view.getBackground() != null;
    }

    /** A list, pager or scroll view around the view brings it into sight. */
    private static boolean scrolls(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof ScrollView || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView
                    || parent instanceof AbsListView || parent instanceof RecyclerView || parent instanceof ViewPager) return true;
        }
        return false;
    }

    /** The view that takes a touch at this point of the window: the topmost shown one there that takes taps. */
    private static View touched(View view, float x, float y) {
        if (!view.isShown()) return null;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = touched(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) return child;
        }
        return view.isClickable() ? view : null;
    }

    private static boolean within(View view, View outer) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) if (parent == outer) return true;
        return false;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }
}
