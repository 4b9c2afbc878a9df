package com.lantatix.mobilemancard.ui.obmemex;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.ObmemexActivationTypeDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The wallet card's activation-method choice, opened for a result with the methods in its "BUNDLE". */
@RunWith(RobolectricTestRunner.class)
public class ObmemexActivationMethodTest {

    @Test
    public void choosingAMethodReturnsItsType() {
        ArrayList<ObmemexActivationTypeDataItem> methods = new ArrayList<>();
        methods.add(new ObmemexActivationTypeDataItem("0912***1234", "tur-1", -2123970542));
        methods.add(new ObmemexActivationTypeDataItem("a***@mail.ir", "tur-1", -201942933));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("activationMethod", methods);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexActivationMethodActivity.class).putExtra("BUNDLE", bundle);
        ObmemexActivationMethodActivity activity = Robolectric.buildActivity(ObmemexActivationMethodActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.methodList);
        assertEquals(2, list.getAdapter().getItemCount());
        touch(list.findViewHolderForAdapterPosition(1).itemView);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(-201942933, shadowOf(activity).getResultIntent().getIntExtra("activationType", 0));
    }
}
