package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceInstallmentDetailsDataItem implements Serializable {
    private int amount;
    private int days;
    private String title;

    public InsuranceInstallmentDetailsDataItem(int amount, int days, String title) {
        this.amount = amount;
        this.days = days;
        this.title = title;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
