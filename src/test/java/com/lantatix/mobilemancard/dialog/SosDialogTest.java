package com.lantatix.mobilemancard.dialog;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialog.sos.rules.DialogSosRules;
import com.lantatix.mobilemancard.dialog.sos.shop.DialogSosShop;
import com.lantatix.mobilemancard.model.FoodMerchantData;
import com.lantatix.mobilemancard.model.FoodShopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The SOS credit's rules dialog (accept every rule, then confirm) and its shop list dialog. */
@RunWith(RobolectricTestRunner.class)
public class SosDialogTest {
    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void confirmWorksOnceEveryRuleIsAccepted() {
        DialogSosRules dialog = new DialogSosRules(activity, activity, List.of("Pay at food shops only", "Repay in 30 days"),
                () -> { calls.add("accepted"); return Unit.INSTANCE; });
        dialog.show();
        RecyclerView rules = dialog.findViewById(R.id.rvRules);
        ShadowLooper.idleMainLooper();
        assertEquals(2, rules.getAdapter().getItemCount());

        ((CheckBox) rules.getChildAt(0).findViewById(R.id.cbCheck)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.findViewById(R.id.btnConfirm).isEnabled());

        ((CheckBox) rules.getChildAt(1).findViewById(R.id.cbCheck)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.findViewById(R.id.btnConfirm).isEnabled());

        touch(dialog.findViewById(R.id.btnConfirm));
        assertEquals(List.of("accepted"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shopDialogCountsTheMerchantsShops() {
        FoodMerchantData merchant = new FoodMerchantData("7", "Food chain", null,
                List.of(new FoodShopData("1", "Branch 1", "Azadi St."), new FoodShopData("2", "Branch 2", "Enghelab St.")));
        DialogSosShop dialog = new DialogSosShop(activity, merchant);
        dialog.show();

        assertEquals("Food chain", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvDescription)).getText().toString().startsWith("2 "));
        RecyclerView shops = dialog.findViewById(R.id.rvShops);
        assertEquals(2, shops.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
    }
}
