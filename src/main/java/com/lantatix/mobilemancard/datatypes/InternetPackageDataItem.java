package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InternetPackageDataItem implements Serializable {
    private String productCode;
    private int duration;
    private int priceWithTax;
    private String traffic;
    private String description;
    private String title;
    private String type;

    public InternetPackageDataItem(String productCode, int duration, int priceWithTax, String traffic, String description, String title, String type) {
        this.productCode = productCode;
        this.duration = duration;
        this.priceWithTax = priceWithTax;
        this.traffic = traffic;
        this.description = description;
        this.title = title;
        this.type = type;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPriceWithTax() {
        return priceWithTax;
    }

    public void setPriceWithTax(int priceWithTax) {
        this.priceWithTax = priceWithTax;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
