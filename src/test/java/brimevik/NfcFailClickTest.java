package brimevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lantatix.mobilemancard.dialog.obmemex.DialogObmemexNfcFail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The wallet's NFC failure dialog's click handler: a failing callback is reported, the dialog still closes. */
@RunWith(RobolectricTestRunner.class)
public class NfcFailClickTest {

    @Test
    public void failingConfirmIsSwallowedAndTheDialogCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<String> ran = new ArrayList<>();
        DialogObmemexNfcFail dialog = new DialogObmemexNfcFail(activity, "no card",
                () -> { ran.add("cancel"); return Unit.INSTANCE; },
                () -> { throw new IllegalStateException("card gone"); });
        dialog.show();
        new ActivationTask(dialog, 0).onClick(null);
        assertFalse(dialog.isShowing());
        dialog.show();
        new ActivationTask(dialog, 3).onClick(null);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancel"), ran);
    }
}
