package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A loan credit granted to the user, as the grantor list gives it: id, amount, what remains of
 * it, when it was granted, and its contract's id and name.
 */
public class LoanGrantorDataItem implements Serializable {
    private final String id;
    private final int amount;
    private final int remainingAmount;
    private final String creationDate;
    private final String contractId;
    private final String contractName;

    public LoanGrantorDataItem(String id, int amount, int remainingAmount, String creationDate, String contractId, String contractName) {
        this.id = id;
        this.amount = amount;
        this.remainingAmount = remainingAmount;
        this.creationDate = creationDate;
        this.contractId = contractId;
        this.contractName = contractName;
    }

    public String getId() { return id; }
    public int getAmount() { return amount; }
    public int getRemainingAmount() { return remainingAmount; }
    public String getCreationDate() { return creationDate; }
    public String getContractId() { return contractId; }
    public String getContractName() { return contractName; }

    /** The grantor's name as the list shows it: its contract's name. */
    public String getName() { return contractName; }
}
