package com.lantatix.mobilecharge.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The charge app's contact screen, opened from its menus. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Test
    public void theCommentGoesToTheShareSheet() {
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.comment_text)).setText("شارژ دیر رسید");
        touch(a.findViewById(R.id.send_comment));
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("شارژ دیر رسید", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
