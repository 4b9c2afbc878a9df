package com.lantatix.mobilemancard.ui.update;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDetailsTest {
    @Test
    public void newVersionsChangesAndTheOtherStoreAreShown() {
        SessionStore.instance.setValue("download_address_mayket", "https://myket.example/app");
        Intent intent = new Intent()
                .putExtra("appNewVersion", "2.1.0")
                .putExtra("appNewFeatures", "پرداخت قبض سریع‌تر");

        UpdateDetailsActivity activity = Robolectric.buildActivity(UpdateDetailsActivity.class, intent).setup().get();

        assertEquals("پرداخت قبض سریع‌تر", ((TextView) activity.findViewById(R.id.txtUpdateDetails)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtUpdateFromOtherText).getVisibility());
        assertEquals(1, activity.values.size());
        assertEquals("myket", activity.values.get(0).getCode());
    }
}
