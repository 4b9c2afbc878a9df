package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A city whose citizen card can be charged online: the 5 values the server's city list answer gives
 * each city, in the order ParseResponseAPI.getChargeOnlineCitiesListData appends them (appId, cityUrl,
 * discount, name, priority).
 */
public class ChargeOnlineCitiesListDataItem implements Serializable {
    private String appId;
    private String cityUrl;
    private String discount;
    private String name;
    private String priority;

    public ChargeOnlineCitiesListDataItem(String appId, String cityUrl, String discount, String name, String priority) {
        this.appId = appId;
        this.cityUrl = cityUrl;
        this.discount = discount;
        this.name = name;
        this.priority = priority;
    }

    public String getAppId() { return appId; }
    public String getCityUrl() { return cityUrl; }
    public String getDiscount() { return discount; }
    public String getName() { return name; }
    public String getPriority() { return priority; }
}
