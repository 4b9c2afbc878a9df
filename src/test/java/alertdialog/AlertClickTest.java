package alertdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lantatix.mobilemancard.dialog.DialogAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The alert dialog's click handler: type 0 confirms, any other type cancels; both close it first. */
@RunWith(RobolectricTestRunner.class)
public class AlertClickTest {

    @Test
    public void confirmThenCancelRunTheirCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<String> ran = new ArrayList<>();
        DialogAlert dialog = new DialogAlert(activity, "title", "description", "info", null, "OK",
                () -> { ran.add("cancel"); return Unit.INSTANCE; },
                () -> { ran.add("confirm"); return Unit.INSTANCE; });
        dialog.show();
        new AndroidKeyStoreLoader(dialog, 0).onClick(null);
        assertFalse(dialog.isShowing());
        dialog.show();
        new AndroidKeyStoreLoader(dialog, 1).onClick(null);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm", "cancel"), ran);
    }
}
