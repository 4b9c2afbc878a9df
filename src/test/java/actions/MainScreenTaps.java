package actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.model.NewActivitiesPagerAdapter;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The user's taps on the main screen's services, its side menu's rows and a services page's buttons. */
public final class MainScreenTaps {
    private MainScreenTaps() {
    }

    /**
     * Runs the main looper until the screen starts another one, or the time is up. The screen is paused for the one it
     * started and resumed as the user comes back to it, as Android runs it (here at once, before the test goes on).
     */
    public static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                if (!activity.isFinishing()) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                    reflector(ActivityReflector.class, activity).performResume(true, "resume()");
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Taps the main page's service of this code and returns the screen it started. */
    public static Intent tapService(MainActivity main, String code) throws InterruptedException {
        RecyclerView services = main.findViewById(R.id.viewPager);
        int position = indexOf(main.mainPageValues, code);
        services.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = services.findViewHolderForAdapterPosition(position);
        assertNotNull("the service " + code + " is not shown", holder);
        touch(holder.itemView.findViewById(R.id.rootLayout));
        return next(main);
    }

    /**
     * Opens the side menu with its button and taps the row of this code; back on the main screen the user closes the menu
     * with the back key.
     */
    public static Intent tapSideMenu(MainActivity main, String code) throws InterruptedException {
        touch(main.findViewById(R.id.btnMenu));
        frames(main, 60);
        RecyclerView rows = main.findViewById(R.id.drawerList);
        int position = indexOf(MainActivity.sideMenuValues, code);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("the side menu row " + code + " is not shown", holder);
        touch(holder.itemView.findViewById(R.id.navItemLayout));
        Intent opened = next(main);
        main.onBackPressed();
        frames(main, 60);
        return opened;
    }

    /** Taps the button of this code on a services page (its pager of service buttons). */
    public static Intent tapInGroup(Activity page, String code) throws InterruptedException {
        ActivitiesPagerAdapter buttons = (ActivitiesPagerAdapter) pager(page.getWindow().getDecorView()).getAdapter();
        List<ServicesDataItem> values = buttons.values.isEmpty() ? buttons.values1 : buttons.values;
        touch(buttons.relativeLayouts[indexOf(values, code)]);
        return next(page);
    }

    /** Taps the button of this code on the citizen services page. */
    public static Intent tapInCitizenServices(Activity page, String code) throws InterruptedException {
        NewActivitiesPagerAdapter buttons = (NewActivitiesPagerAdapter) pager(page.getWindow().getDecorView()).getAdapter();
        List<ServicesDataItem> values = buttons.values.isEmpty() ? buttons.values1 : buttons.values;
        touch(buttons.relativeLayouts[indexOf(values, code)]);
        return next(page);
    }

    /** Builds the screen a tap started, as Android starts it from that Intent. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertNotNull("nothing was opened", intent);
        assertTrue("opened " + intent.getComponent() + " instead of " + screen.getName(),
                intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen draws this many frames of 16 ms, as Android does while a view slides (the side menu, a pager's page). */
    public static void frames(Activity screen, int count) {
        frames(screen.getWindow().getDecorView(), count);
    }

    private static void frames(View root, int count) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** The views under root, root first, each before its children, in their order on the screen. */
    public static List<View> views(View root) {
        List<View> all = new java.util.ArrayList<>(List.of(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) all.addAll(views(((ViewGroup) root).getChildAt(i)));
        return all;
    }

    /** The page's pager of service buttons. */
    public static ViewPager pager(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    /**
     * Lets the screens' background calls end and hand their answers on, so that none reaches the next test. A task that
     * a screen started with execute() holds the serial executor's active place from its start until it has ended and
     * posted its answer, so a task just handed to the pool, not yet counted as active there, is waited for too.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean serialIdle;
            synchronized (AsyncTask.SERIAL_EXECUTOR) {
                serialIdle = ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null;
            }
            if (serialIdle && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) return;
            Thread.sleep(30);
        }
    }

    /**
     * A user's tap: the view is scrolled onto the screen, must be shown with a width and a height, and the touch goes to
     * its window at the middle of the part of the view that is seen, so that it lands on whatever is drawn there.
     */
    public static void touch(View view) {
        // frames drawn for a quarter second, as a phone draws them while the user looks: the screen shows what its code last
        // laid out, and a row's smooth scroll (250 ms) has ended, so a touch on it is a tap, not a drag stopping the scroll;
        // the view scrolled onto the screen (again, if the screen's next frame scrolled back to its focused field)
        frames(view.getRootView(), 16);
        for (int i = 0; i < 3 && !wholeShown(view); i++) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue("tapped a view that is not shown: " + view, view.isShown());
        assertTrue("tapped a view with no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        View window = view.getRootView();
        // the point tapped is the middle of what is seen of the view (a list or a scroll view may show part of it)
        Rect seen = new Rect();
        boolean inWindow = view.getGlobalVisibleRect(seen);
        assertTrue("tapped a view outside its window: " + view, inWindow);
        float x = seen.exactCenterX();
        float y = seen.exactCenterY();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the finger lifted, the view shows itself pressed a moment before it acts (a list's row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean wholeShown(View view) {
        Rect seen = new Rect();
        return view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    public static int indexOf(List<ServicesDataItem> values, String code) {
        for (int i = 0; i < values.size(); i++) {
            if (code.equals(values.get(i).getCode())) return i;
        }
        throw new AssertionError("no service " + code + " is listed");
    }
}
