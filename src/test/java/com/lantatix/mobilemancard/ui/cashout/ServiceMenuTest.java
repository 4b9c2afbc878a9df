package com.lantatix.mobilemancard.ui.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The cash-out services page: the services its caller hands over, nine to a page. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMenuTest {

    public static ServicesDataItem service(String name, boolean show, String link) {
        return new ServicesDataItem(name, 1, "", "", "", "", show, true, "C" + name, true, 0, "P", "0", link, "",
                "", "#FF0000", "#000000", "#FFFFFF", "#EEEEEE", false, "");
    }

    public static Intent menu(Class<?> screen, ArrayList<ServicesDataItem> services) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("childValues", services);
        bundle.putSerializable("childValues1", new ArrayList<ServicesDataItem>());
        bundle.putString("helpDescription", "");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("BUNDLE", bundle);
    }

    @Test
    public void tenServicesMakeTwoPagesAndAServiceOpensItsLink() {
        ArrayList<ServicesDataItem> services = new ArrayList<>();
        for (int i = 0; i < 10; i++) services.add(service("s" + i, true, "https://example.org/cashout/" + i));
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, menu(CashOutActivity.class, services)).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        ActivitiesPagerAdapter adapter = (ActivitiesPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());

        actions.MainScreenTaps.touch(adapter.relativeLayouts[0]);
        Intent opened = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/cashout/0", opened.getStringExtra("url"));
    }

    @Test
    public void aServiceNotOnOfferOnlySaysSo() {
        ArrayList<ServicesDataItem> services = new ArrayList<>();
        services.add(service("closed", false, "https://example.org/closed"));
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, menu(CashOutActivity.class, services)).setup().get();
        ActivitiesPagerAdapter adapter = (ActivitiesPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter();

        actions.MainScreenTaps.touch(adapter.relativeLayouts[0]);
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyListShowsNoPager() {
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, menu(CashOutActivity.class, new ArrayList<>())).setup().get();
        assertNull(((ViewPager) a.findViewById(R.id.viewPager)).getAdapter());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
