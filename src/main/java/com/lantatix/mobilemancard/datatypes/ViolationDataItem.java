package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One traffic violation of an inquiry answer: twelve values in the order the parser gives them
 * (amount, bill id, payment id, city, location, type, date, delivery, paid, payable, has image,
 * serial, which is also the warning id of its images); selected is the screen's own mark.
 */
public class ViolationDataItem implements Serializable {
    public int fineAmount;
    public String fineCity, fineType, fineDate, fineLocation, fineDelivery, fineBillId, finePaymentId, fineSerial;
    public boolean hasImage, payable, billPaid;
    public String uniqueID;
    public boolean selected;

    public ViolationDataItem(int fineAmount, String fineBillId, String finePaymentId, String fineCity, String fineLocation,
                             String fineType, String fineDate, String fineDelivery, boolean billPaid, boolean payable,
                             boolean hasImage, String fineSerial) {
        this.fineAmount = fineAmount;
        this.fineCity = fineCity;
        this.fineType = fineType;
        this.fineDate = fineDate;
        this.fineLocation = fineLocation;
        this.fineDelivery = fineDelivery;
        this.fineBillId = fineBillId;
        this.finePaymentId = finePaymentId;
        this.fineSerial = fineSerial;
        this.hasImage = hasImage;
        this.payable = payable;
        this.billPaid = billPaid;
        this.uniqueID = fineSerial;
    }

    public int getFineAmount() { return fineAmount; }

    public String getFineType() { return fineType; }

    public String getFineDate() { return fineDate; }

    public String getFineLocation() { return fineLocation; }

    public String getFineDelivery() { return fineDelivery; }

    public String getFineBillId() { return fineBillId; }

    public String getFinePaymentId() { return finePaymentId; }

    public boolean isHasImage() { return hasImage; }

    public boolean isPayable() { return payable; }

    public boolean isBillPaid() { return billPaid; }

    public String getUniqueID() { return uniqueID; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
