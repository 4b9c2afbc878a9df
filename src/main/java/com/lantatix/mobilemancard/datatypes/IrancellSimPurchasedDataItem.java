package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One SIM card the user bought: its number, serial, device, purchase date and plan, and what is
 * left of its credit and call minutes. The list screen fills these from the parser's nine entries
 * of a SIM in their order (msisdn, the buyer's first and last name, UPC name, offer description,
 * SIM credit, offer price, delivery price, total price), and the adapter reads them under those names.
 */
public class IrancellSimPurchasedDataItem implements Serializable {
    private String simNumber;
    private String iccid;
    private String device;
    private String purchaseDate;
    private String typeName;
    private int creditRemaining;
    private int groupCallRemaining;
    private int operatorCallRemaining;
    private int otherCallRemaining;

    public IrancellSimPurchasedDataItem(String simNumber, String iccid, String device, String purchaseDate, String typeName,
                                        int creditRemaining, int groupCallRemaining, int operatorCallRemaining, int otherCallRemaining) {
        this.simNumber = simNumber;
        this.iccid = iccid;
        this.device = device;
        this.purchaseDate = purchaseDate;
        this.typeName = typeName;
        this.creditRemaining = creditRemaining;
        this.groupCallRemaining = groupCallRemaining;
        this.operatorCallRemaining = operatorCallRemaining;
        this.otherCallRemaining = otherCallRemaining;
    }

    public String getMsisdn() { return simNumber; }
    public String getIccid() { return iccid; }
    public String getDevice() { return device; }
    public String getPurchaseDate() { return purchaseDate; }
    public String getUpcName() { return purchaseDate; }
    public int getCreditRemaining() { return creditRemaining; }
    public int getGroupCallRemaining() { return groupCallRemaining; }
    public int getOperatorCallRemaining() { return operatorCallRemaining; }
    public int getOtherCallRemaining() { return otherCallRemaining; }
    public String getOfferDescription() { return typeName; }
    public String getOfferPrice() { return String.valueOf(groupCallRemaining); }
    public String getSimCredit() { return String.valueOf(creditRemaining); }
    public String getDeliveryPrice() { return String.valueOf(operatorCallRemaining); }
    public String getTotalPrice() { return String.valueOf(otherCallRemaining); }
    public String getFirst_name() { return iccid; }
    public String getLast_name() { return device; }
}
