package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One charge of the charge list or history: its id, purchase id, amount, date and time, and status. */
public class ChargeDataItem implements Serializable {
    private String id;
    private String purchaseIdentifier;
    private String amount;
    private String dateTime;
    private String status;

    public ChargeDataItem(String id, String purchaseIdentifier, String amount, String dateTime, String status) {
        this.id = id;
        this.purchaseIdentifier = purchaseIdentifier;
        this.amount = amount;
        this.dateTime = dateTime;
        this.status = status;
    }

    public String getId() { return id; }
    public String getAmount() { return amount; }
    public String getDateTime() { return dateTime; }
    public String getStatus() { return status; }

    public String getPurchaseIdentifier() {
        return purchaseIdentifier;
    }

    /** The charge's id, which the older charge screen sends to the card reader as its UID (the charge to put on the card). */
    public String getUid() {
        return id;
    }
}
