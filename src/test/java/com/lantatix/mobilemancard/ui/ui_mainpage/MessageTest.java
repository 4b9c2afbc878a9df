package com.lantatix.mobilemancard.ui.ui_mainpage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private NotificationMessageActivity open(String body, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationMessageActivity.class);
        intent.putExtra("Occurance", 42L);
        intent.putExtra("Body", body);
        intent.putExtra("URL", url);
        intent.putExtra("DateTime", "1405/01/01 10:00");
        return Robolectric.buildActivity(NotificationMessageActivity.class, intent).setup().get();
    }

    @Test
    public void messageShowsTitleBodyAndLinkButton() {
        NotificationMessageActivity activity = open("Hello\nthere", "https://example.com/x");
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.textViewMsgTitle)).getText().toString());
        assertEquals("\nthere", ((TextView) activity.findViewById(R.id.textViewMsgBody)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showUrl).getVisibility());
    }

    @Test
    public void shortUrlGetsNoButton() {
        NotificationMessageActivity activity = open("One line", "abc");
        assertEquals("One line", ((TextView) activity.findViewById(R.id.textViewMsgBody)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.showUrl).getVisibility());
    }
}
