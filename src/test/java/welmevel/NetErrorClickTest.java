package welmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lantatix.mobilemancard.dialog.net.DialogNetError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The network error dialog's click handler: type 0 confirms, any other type cancels; both close it. */
@RunWith(RobolectricTestRunner.class)
public class NetErrorClickTest {

    @Test
    public void confirmAndOtherTypesCloseTheDialogAndRunTheirCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<String> ran = new ArrayList<>();
        DialogNetError dialog = new DialogNetError(activity,
                () -> { ran.add("confirm"); return Unit.INSTANCE; },
                () -> { ran.add("cancel"); return Unit.INSTANCE; });
        dialog.show();
        new NetErrorClickListener(dialog, 0).onClick(null);
        assertFalse(dialog.isShowing());
        dialog.show();
        new NetErrorClickListener(dialog, 7).onClick(null);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm", "cancel"), ran);
    }
}
