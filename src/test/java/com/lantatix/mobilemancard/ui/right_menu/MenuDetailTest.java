package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The side menu's detail screen, started as the side menu starts it: a title and a bundle with the group's services. */
@RunWith(RobolectricTestRunner.class)
public class MenuDetailTest {

    @Test
    public void showsTheGroupTitleAndGoesBack() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("newSideMenuChildValues", new ArrayList<>());
        Intent intent = new Intent().putExtra("title", "Services").putExtra("key", "menuKey").putExtra("BUNDLE", bundle);

        MenuDetailActivity activity = Robolectric.buildActivity(MenuDetailActivity.class, intent).setup().get();
        assertEquals("Services", ((TextView) activity.findViewById(R.id.titleToolbar)).getText().toString());

        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
