package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    @Test
    public void eachSixEntriesOfTheAnswerMakeOneQuestion() {
        // The side menu passes the server's answer: code, hasError, message, then six entries per question.
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "",
                "1", "faq", "true", "چطور کارت اضافه کنم؟", "از منوی کارت‌ها", "x",
                "2", "faq", "true", "رمز را فراموش کردم", "از تنظیمات امنیتی", "y",
                "3", "faq"));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("result", result);
        Intent intent = new Intent().putExtras(bundle);

        QuestionsActivity activity = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();

        assertEquals(2, activity.values.size());
        assertEquals("چطور کارت اضافه کنم؟", activity.values.get(0).getQuestion());
        assertEquals("از تنظیمات امنیتی", activity.values.get(1).getAnswer());
    }
}
