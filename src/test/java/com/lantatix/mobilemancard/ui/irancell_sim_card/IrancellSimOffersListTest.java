package com.lantatix.mobilemancard.ui.irancell_sim_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The Irancell SIM offers screen, opened from the app with the categories and offers the server listed. */
@RunWith(RobolectricTestRunner.class)
public class IrancellSimOffersListTest {

    @Test
    public void offersOfTheListAreShown() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IrancellSimDetailsActivity.class)
                .putStringArrayListExtra("irancellSimCategoriesResult", new ArrayList<>(Arrays.asList("0", "false", "",
                        "normal", "عادی", "2", "")))
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("0", "false", "",
                        "4", "normal", "سیم‌کارت اعتباری", "سیم‌کارت", "20000", "10000", "30000", "60000", "", "", "")))
                .putExtra("irancellSimType", "prepaid")
                .putExtra("productId", "31")
                .putExtra("irancellSimCardBannerAddress", "")
                .putExtra("helpDescription", "");
        IrancellSimDetailsActivity a = Robolectric.buildActivity(IrancellSimDetailsActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(1, ((ListView) a.findViewById(R.id.irancellSimCardsListView)).getAdapter().getCount());
    }
}
