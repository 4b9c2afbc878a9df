package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One package of operatorCharge/packageInfo's answer, in the order its parser lists the fields: description, price,
 * price with tax, duration (days), night traffic, product code and traffic (megabytes).
 */
public class InternetPackageDataItem implements Serializable {
    private final String description;
    private final int priceWithTax;
    private final String duration;
    private final String productCode;
    private final String traffic;

    public InternetPackageDataItem(String description, int price, int priceWithTax, String duration, String nightTraffic,
                                   String productCode, String traffic) {
        this.description = description;
        this.priceWithTax = priceWithTax;
        this.duration = duration;
        this.productCode = productCode;
        this.traffic = traffic;
    }

    public String getDescription() { return description; }
    public int getPriceWithTax() { return priceWithTax; }
    public String getDuration() { return duration; }
    public String getProductCode() { return productCode; }
    public String getTraffic() { return traffic; }
}
