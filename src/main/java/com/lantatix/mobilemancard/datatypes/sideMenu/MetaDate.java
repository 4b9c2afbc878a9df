/*
 * Pairs a subtitle with an ad image URL, filled by Gson from the JSON keys subtitle and
 * adsImageUrl.
 */
package com.lantatix.mobilemancard.datatypes.sideMenu;

import com.google.gson.annotations.SerializedName;

public class MetaDate {

    @SerializedName(value = "adsImageUrl")
    public String adsImageUrl;

    @SerializedName(value = "subtitle")
    public String subtitle;

    /**
     * The constructor takes subtitle first, the reverse of the field order.
     */
    public MetaDate(String subtitle, String adsImageUrl) {
        this.subtitle = subtitle;
        this.adsImageUrl = adsImageUrl;
    }

    public String getAdsImageUrl() {
        return adsImageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setAdsImageUrl(String adsImageUrl) {
        this.adsImageUrl = adsImageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
