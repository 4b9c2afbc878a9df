package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One top-up of the charge history: its id, amount, date and time, status and operator. */
public class ChargeDataItem implements Serializable {
    private String id;
    private String amount;
    private String dateTime;
    private String status;
    private String operator;

    public ChargeDataItem(String id, String amount, String dateTime, String status, String operator) {
        this.id = id;
        this.amount = amount;
        this.dateTime = dateTime;
        this.status = status;
        this.operator = operator;
    }

    public String getId() { return id; }
    public String getAmount() { return amount; }
    public String getDateTime() { return dateTime; }
    public String getStatus() { return status; }
    public String getOperator() { return operator; }

    private String purchaseIdentifier;


    public String getPurchaseIdentifier() {
        return purchaseIdentifier;
    }

    /** The record's fifth value, which the older charge screen reads as the card's UID. */
    public String getUid() {
        return operator;
    }
}
