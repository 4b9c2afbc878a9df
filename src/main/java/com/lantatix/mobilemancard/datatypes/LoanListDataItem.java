package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One of the user's loans: id, creation date, primary and total amount, plan and contract name, then its invoice item's description and amount.
 */
public class LoanListDataItem implements Serializable {

    private String id;
    private String creationDate;
    private int primaryAmount;
    private int totalAmount;
    private String planName;
    private String contractName;
    private String description;
    private int amount;

    public LoanListDataItem(String id, String creationDate, int primaryAmount, int totalAmount, String planName, String contractName, String description, int amount) {
        this.id = id;
        this.creationDate = creationDate;
        this.primaryAmount = primaryAmount;
        this.totalAmount = totalAmount;
        this.planName = planName;
        this.contractName = contractName;
        this.description = description;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public int getPrimaryAmount() {
        return primaryAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public String getPlanName() {
        return planName;
    }

    public String getContractName() {
        return contractName;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }
}
