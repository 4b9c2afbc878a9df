package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * An installment of a loan: the loan's id (dataId), the installment's id, amount, remaining amount and due date.
 */
public class LoanListInstallmentDataItem implements Serializable {

    private String dataId;
    private String id;
    private int amount;
    private int remainAmount;
    private String dueDate;

    public LoanListInstallmentDataItem(String dataId, String id, int amount, int remainAmount, String dueDate) {
        this.dataId = dataId;
        this.id = id;
        this.amount = amount;
        this.remainAmount = remainAmount;
        this.dueDate = dueDate;
    }

    public String getDataId() {
        return dataId;
    }

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public int getRemainAmount() {
        return remainAmount;
    }

    public String getDueDate() {
        return dueDate;
    }
}
