// Stand-in for com.denzcoskun:ImageSlideshow's ImageSlider (not served by the registry): a view that holds the slides
// it is given and reports a tap on the slide shown; it draws no images and does not slide.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import sliderconstants.SliderScaleType;
import sliderinterfaces.SliderItemClickListener;
import slidermodels.SliderImageItem;

public class ImageSlider extends FrameLayout {
    public final List<SliderImageItem> images = new ArrayList<>();
    public SliderScaleType scaleType;
    public long period;
    public int current;
    public SliderItemClickListener itemClickListener;

    public ImageSlider(Context context) {
        super(context);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageList(List<SliderImageItem> imageList, SliderScaleType scaleType) {
        images.clear();
        images.addAll(imageList);
        this.scaleType = scaleType;
        setOnClickListener(images.isEmpty() ? null : v -> {
            if (itemClickListener != null) itemClickListener.onItemSelected(current);
        });
    }

    public void startSliding(long changeablePeriod) {
        period = changeablePeriod;
    }

    public void setItemClickListener(SliderItemClickListener listener) {
        itemClickListener = listener;
    }
}
