package nfcdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lantatix.mobilemancard.dialog.nfc.DialogNfcAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The NFC alert's click handler: with no close callback set, the close button only dismisses. */
@RunWith(RobolectricTestRunner.class)
public class NfcAlertClickTest {

    @Test
    public void confirmRunsItsCallbackAndAMissingCloseCallbackOnlyDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<String> ran = new ArrayList<>();
        DialogNfcAlert dialog = new DialogNfcAlert(activity, "turn on NFC", "info", null, "OK",
                () -> { ran.add("confirm"); return Unit.INSTANCE; }, null);
        dialog.show();
        new NfcAlertClickListener(dialog, 0).onClick(null);
        assertFalse(dialog.isShowing());
        dialog.show();
        new NfcAlertClickListener(dialog, 1).onClick(null);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm"), ran);
    }
}
