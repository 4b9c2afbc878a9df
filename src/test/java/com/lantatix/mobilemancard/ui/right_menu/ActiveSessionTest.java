package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The active sessions screen, started from its manifest entry with the session query's list as its "result" extra. */
@RunWith(RobolectricTestRunner.class)
public class ActiveSessionTest {

    @Test
    public void theCurrentDeviceComesFirstAndALeftoverGroupIsIgnored() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", ""));
        result.addAll(Arrays.asList("other", "false", "a", "b", "c", "d", "1700000000000", "f", "g", "h", "i"));
        result.addAll(Arrays.asList("mine", "true", "a", "b", "c", "d", "1700000000000", "f", "g", "h", "i"));
        result.addAll(Arrays.asList("left", "over"));
        Intent intent = new Intent().putStringArrayListExtra("result", result);

        ActiveSessionActivity activity = Robolectric.buildActivity(ActiveSessionActivity.class, intent).setup().get();

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.sessionList)).getAdapter().getItemCount());
        assertTrue(activity.currentValue.get(0).current);
    }
}
