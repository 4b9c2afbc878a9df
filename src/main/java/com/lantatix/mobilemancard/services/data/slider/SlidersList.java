package com.lantatix.mobilemancard.services.data.slider;

import java.io.Serializable;

/** One advertisement slide of the main screen, as the server sends it. */
public class SlidersList implements Serializable {
    private String sliderId;
    private long createDate;
    private String backgroundColor;
    private String imageUrl;
    private String typeCode;
    private String typeTitle;
    private int order;
    private String title;
    private String link;
    private String deepLink;

    public SlidersList(String sliderId, long createDate, String backgroundColor, String imageUrl, String typeCode,
                       String typeTitle, int order, String title, String link, String deepLink) {
        this.sliderId = sliderId;
        this.createDate = createDate;
        this.backgroundColor = backgroundColor;
        this.imageUrl = imageUrl;
        this.typeCode = typeCode;
        this.typeTitle = typeTitle;
        this.order = order;
        this.title = title;
        this.link = link;
        this.deepLink = deepLink;
    }

    public String getSliderId() { return sliderId; }
    public long getCreateDate() { return createDate; }
    public String getBackgroundColor() { return backgroundColor; }
    public String getImageUrl() { return imageUrl; }
    public String getTypeCode() { return typeCode; }
    public String getTypeTitle() { return typeTitle; }
    public int getOrder() { return order; }
    public String getTitle() { return title; }
    public String getLink() { return link; }
    public String getDeepLink() { return deepLink; }
}
