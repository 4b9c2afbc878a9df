package com.lantatix.mobilemancard.ui.citizenship_services;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/** Shows the neighbouring cards of a card pager on both sides: each page is moved in by the offset, scaled by the given divisor of its distance. */
public class CardPageTransformer implements ViewPager2.PageTransformer {
    public final int scaleDivisor;
    public final float offset;

    public CardPageTransformer(int scaleDivisor, float offset) {
        this.scaleDivisor = scaleDivisor;
        this.offset = offset;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setTranslationX(-offset * position);
        page.setScaleY(1f - Math.min(1f, Math.abs(position)) / (scaleDivisor * 5f));
    }
}
