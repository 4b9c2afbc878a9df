package com.lantatix.mobilemancard.ui.insurance.corona;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import common.SessionStore;
import stub.StubServer;

/** The corona offers screen, opened as the birth-date screen opens it: with the inquiry's answer. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceCoronaTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void listsTheOfferAndOpensAndClosesItsDetails() {
        ArrayList<String> result = (ArrayList<String>) SessionStore.getInstance().coronaInquiry(new String[]{"1370/03/07"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceCoronaActivity.class)
                .putStringArrayListExtra("coronaBasicDataResult", new ArrayList<>())
                .putStringArrayListExtra("result", result);
        InsuranceCoronaActivity a = Robolectric.buildActivity(InsuranceCoronaActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.listView.getAdapter().getCount());
        assertEquals(3, a.detailItems.size());
        View row = a.listView.getChildAt(0);
        touch(row.findViewById(R.id.txtMoreDetails));
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandedLayout).getVisibility());
        assertEquals(3, ((LinearLayout) row.findViewById(R.id.coronaSubItemLayout)).getChildCount());
        touch(row.findViewById(R.id.txtMoreDetails));
        assertEquals(View.GONE, row.findViewById(R.id.expandedLayout).getVisibility());
        assertEquals(-1, a.selectedValueForGetList);
    }
}
