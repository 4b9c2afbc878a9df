package com.lantatix.mobilemancard.ui.irancell_sim_card;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The SIM offers screen (waits with the start cycle). */
@RunWith(RobolectricTestRunner.class)
public class IrancellSimCategoriesTest {

    @Test
    public void theServiceListOpensTheOffersWithTheirCategories() {
        ArrayList<String> categories = new ArrayList<>(Arrays.asList("0", "false", "ok", "c1", "دائمی", "1", "", "c2", "اعتباری", "2", ""));
        ArrayList<String> offers = new ArrayList<>(Arrays.asList("0", "false", "ok",
                "1", "c1", "sim", "offer", "100000", "0", "20000", "120000", "", "Ali", "Rezaei"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IrancellSimDetailsActivity.class)
                .putStringArrayListExtra("irancellSimCategoriesResult", categories)
                .putStringArrayListExtra("result", offers)
                .putExtra("irancellSimType", "1")
                .putExtra("productId", "1115933")
                .putExtra("irancellSimCardBannerAddress", "")
                .putExtra("helpDescription", "");
        IrancellSimDetailsActivity a = Robolectric.buildActivity(IrancellSimDetailsActivity.class, intent).setup().get();
        assertEquals(2, a.irancellSimCategoriesValues.size());
        assertEquals(1, a.values.size());
    }
}
