package com.lantatix.mobilemancard.datatypes;

/**
 * One product of the user's specific-products list, in the order the server's list gives them (name, price,
 * available count, id, status code, status description), with the running total, the chosen count and whether
 * it is ticked.
 */
public class CoronaSpecificProductsDataItem {
    public String coronaProductName;
    public String coronaProductPrice;
    public String coronaProductCount;
    public String coronaProductId;
    public String coronaProductCode;
    public String coronaProductDescription;
    public String coronaProductTotalPrice;
    public String coronaSelectedProductCount;
    public boolean isChecked;

    public CoronaSpecificProductsDataItem(String coronaProductName, String coronaProductPrice, String coronaProductCount,
                                          String coronaProductId, String coronaProductCode, String coronaProductDescription,
                                          String coronaProductTotalPrice, String coronaSelectedProductCount, boolean checked) {
        this.coronaProductName = coronaProductName;
        this.coronaProductPrice = coronaProductPrice;
        this.coronaProductCount = coronaProductCount;
        this.coronaProductId = coronaProductId;
        this.coronaProductCode = coronaProductCode;
        this.coronaProductDescription = coronaProductDescription;
        this.coronaProductTotalPrice = coronaProductTotalPrice;
        this.coronaSelectedProductCount = coronaSelectedProductCount;
        this.isChecked = checked;
    }

    public String getCoronaProductName() {
        return coronaProductName;
    }

    public String getCoronaProductPrice() {
        return coronaProductPrice;
    }

    public String getCoronaProductCount() {
        return coronaProductCount;
    }

    public String getCoronaProductId() {
        return coronaProductId;
    }

    public String getCoronaProductCode() {
        return coronaProductCode;
    }

    public String getCoronaProductDescription() {
        return coronaProductDescription;
    }

    public String getCoronaProductTotalPrice() {
        return coronaProductTotalPrice;
    }

    public void setCoronaProductTotalPrice(String coronaProductTotalPrice) {
        this.coronaProductTotalPrice = coronaProductTotalPrice;
    }

    public String getCoronaSelectedProductCount() {
        return coronaSelectedProductCount;
    }

    public void setCoronaSelectedProductCount(String coronaSelectedProductCount) {
        this.coronaSelectedProductCount = coronaSelectedProductCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
