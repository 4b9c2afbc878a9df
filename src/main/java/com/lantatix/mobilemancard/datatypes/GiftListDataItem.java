package com.lantatix.mobilemancard.datatypes;

/**
 * A gift credit of the user: expiry time, description, remaining amount, hash, delegator and amount, and whether it is chosen in the list.
 */
public class GiftListDataItem {
    private long expireDate;
    private String description;
    private int remainingAmount;
    private String hash;
    private String delegatorId;
    private int amount;
    public boolean isChecked;

    public GiftListDataItem(long expireDate, String description, int remainingAmount, String hash, String delegatorId, int amount, boolean isChecked) {
        this.expireDate = expireDate;
        this.description = description;
        this.remainingAmount = remainingAmount;
        this.hash = hash;
        this.delegatorId = delegatorId;
        this.amount = amount;
        this.isChecked = isChecked;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getDescription() {
        return description;
    }

    public int getRemainingAmount() {
        return remainingAmount;
    }

    public String getHash() {
        return hash;
    }

    public String getDelegatorId() {
        return delegatorId;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) { this.isChecked = checked; }
}
