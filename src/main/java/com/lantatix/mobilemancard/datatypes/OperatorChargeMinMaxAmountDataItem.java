package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class OperatorChargeMinMaxAmountDataItem implements Serializable {
    private String code;
    private int minAmount;
    private int maxAmount;

    public OperatorChargeMinMaxAmountDataItem(String code, int minAmount, int maxAmount) {
        this.code = code;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }
}
