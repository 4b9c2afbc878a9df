/*
 * Pairs an electric bill's id with its display title, both strings set by the constructor and
 * changeable through setters. The fields are package-private, so code outside this package has to
 * go through the accessors.
 */
package com.lantatix.mobilemancard.datatypes;

public class ElectricBillListDataItem {
    String electricBillBillId, electricBillTitle;

    public ElectricBillListDataItem(String electricBillBillId, String electricBillTitle) {
        this.electricBillBillId = electricBillBillId;
        this.electricBillTitle = electricBillTitle;
    }

    public String getElectricBillBillId() {
        return electricBillBillId;
    }

    public String getElectricBillTitle() {
        return electricBillTitle;
    }

    public void setElectricBillBillId(String electricBillBillId) {
        this.electricBillBillId = electricBillBillId;
    }

    public void setElectricBillTitle(String electricBillTitle) {
        this.electricBillTitle = electricBillTitle;
    }
}
