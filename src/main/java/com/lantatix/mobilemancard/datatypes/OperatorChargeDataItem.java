package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class OperatorChargeDataItem implements Serializable {
    private String chargeType;
    private String string;
    private String productCode;
    private int price;
    private int priceWithTax;

    public OperatorChargeDataItem(String chargeType, String string, String productCode, int price, int priceWithTax) {
        this.chargeType = chargeType;
        this.string = string;
        this.productCode = productCode;
        this.price = price;
        this.priceWithTax = priceWithTax;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceWithTax() {
        return priceWithTax;
    }

    public void setPriceWithTax(int priceWithTax) {
        this.priceWithTax = priceWithTax;
    }
}
