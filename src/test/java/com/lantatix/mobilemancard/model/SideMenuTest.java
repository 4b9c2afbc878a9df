package com.lantatix.mobilemancard.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The side menu's service rows: the subtitle of a row's metaData shown as styled text, a group row opening its children. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        User.getInstance().setContext(activity.getApplicationContext());
    }

    private static ServicesDataItem service(String name, String code, boolean child, String parentCode, String metaData) {
        return new ServicesDataItem(name, 1, "", "", "", "", true, true, code, child, 2, parentCode, "", metaData, "null",
                "", "#000000", "#000000", "#ffffff", "#ffffff", false, "");
    }

    @Test
    public void groupRowShowsItsSubtitleAndOpensItsChildren() {
        ServicesDataItem group = service("پرداخت", "pay", true, "", "{\"subtitle\":\"<b>قبض</b> و عوارض\"}");
        ArrayList<ServicesDataItem> children = new ArrayList<>(Arrays.asList(
                service("قبض", "bill", false, "pay", "null"), service("شارژ", "charge", false, "top", "null")));
        String[] opened = new String[1];
        List<List<ServicesDataItem>> lists = new ArrayList<>();
        NewSideMenuAdapter adapter = new NewSideMenuAdapter(activity, activity, new ArrayList<>(Arrays.asList(group)), children,
                new ArrayList<>(), visible -> { }, (name, list, code) -> { opened[0] = code; lists.add(list); }, false);
        NewSideMenuAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("قبض و عوارض", ((TextView) holder.itemView.findViewById(R.id.description)).getText().toString());
        holder.itemView.findViewById(R.id.rootLayout).performClick();
        assertEquals("pay", opened[0]);
        assertEquals(1, lists.get(0).size());
        assertEquals("bill", lists.get(0).get(0).getCode());
    }

    @Test
    public void rowWithoutMetaDataHidesItsSubtitle() {
        NewSideMenuAdapter adapter = new NewSideMenuAdapter(activity, activity, new ArrayList<>(Arrays.asList(service("قبض", "bill", false, "", "null"))),
                new ArrayList<>(), new ArrayList<>(), visible -> { }, (name, list, code) -> { }, false);
        NewSideMenuAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.description).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.count).getVisibility());
    }
}
