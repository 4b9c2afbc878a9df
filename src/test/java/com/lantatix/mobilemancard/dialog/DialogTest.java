package com.lantatix.mobilemancard.dialog;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialog.net.DialogNetError;
import com.lantatix.mobilemancard.dialog.nfc.DialogNfcAlert;
import com.lantatix.mobilemancard.dialog.obmemex.DialogObmemexNfcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The net-error, NFC-alert, alert and wallet NFC progress dialogs, shown over a screen as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void netErrorRetryRunsOnlyTheConfirmCallback() {
        DialogNetError dialog = new DialogNetError(activity, () -> { calls.add("retry"); return Unit.INSTANCE; },
                () -> { calls.add("cancel"); return Unit.INSTANCE; });
        dialog.show();

        touch(dialog.btnConfirm);

        assertEquals(List.of("retry"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nfcAlertConfirmAlsoRunsTheCloseCallbackFirst() {
        DialogNfcAlert dialog = new DialogNfcAlert(activity, "NFC is off", "Turn it on", null, "Settings",
                () -> { calls.add("confirm"); return Unit.INSTANCE; }, () -> { calls.add("close"); return Unit.INSTANCE; });
        dialog.show();
        TextView description = dialog.findViewById(R.id.tvDescription);
        assertEquals("NFC is off", description.getText().toString());

        touch(dialog.findViewById(R.id.btnConfirm));

        assertEquals(List.of("close", "confirm"), calls);
    }

    @Test
    public void alertCloseIconRunsTheCancelCallback() {
        DialogAlert dialog = new DialogAlert(activity, "Title", "Text", "More", null, "OK",
                () -> { calls.add("cancel"); return Unit.INSTANCE; }, () -> { calls.add("confirm"); return Unit.INSTANCE; });
        dialog.show();

        touch(dialog.findViewById(R.id.ivClose));

        assertEquals(List.of("cancel"), calls);
    }

    @Test
    public void nfcProgressRunsOutAfterThirtySecondsAndCloses() {
        DialogObmemexNfcProgress dialog = new DialogObmemexNfcProgress(activity, () -> { calls.add("cancel"); return Unit.INSTANCE; },
                () -> { calls.add("timeout"); return Unit.INSTANCE; });
        dialog.show();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());

        ShadowLooper.idleMainLooper(21, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(List.of("timeout"), calls);
        assertFalse(dialog.isShowing());
    }
}
