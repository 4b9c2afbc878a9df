package com.lantatix.mobilemancard.datatypes;

/**
 * One product of an acceptor's product list, in the order the server's list gives them (id, name, description,
 * discount, price), and whether it is the one chosen.
 */
public class AvandProductDetailDataItem {
    public String productId;
    public String productName;
    public String productDescription;
    public String productDiscount;
    public String productPrice;
    public boolean checked;

    public AvandProductDetailDataItem(String productId, String productName, String productDescription, String productDiscount,
                                      String productPrice, boolean checked) {
        this.productId = productId;
        this.productName = productName;
        this.productDescription = productDescription;
        this.productDiscount = productDiscount;
        this.productPrice = productPrice;
        this.checked = checked;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
