package com.lantatix.mobilemancard.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    @Before
    public void user() {
        SessionStore.instance.setValue("cellphoneNumber", "09121234567");
    }

    @Test
    public void festivalPageOpensForTheUser() {
        Intent intent = new Intent().putExtra("url", "https://festival.wallet-app.example/");
        WebViewFestivalActivity activity = Robolectric.buildActivity(WebViewFestivalActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.mainWebView);
        assertEquals("https://festival.wallet-app.example/?userName=09121234567", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideTheFestivalPage() {
        Intent intent = new Intent().putExtra("url", "https://festival.wallet-app.example/");
        WebViewFestivalActivity activity = Robolectric.buildActivity(WebViewFestivalActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.mainWebView);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://festival.wallet-app.example/score");
        assertEquals("https://festival.wallet-app.example/score", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/");
        assertEquals("https://festival.wallet-app.example/score", shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://news.example/", out.getDataString());
    }
}
