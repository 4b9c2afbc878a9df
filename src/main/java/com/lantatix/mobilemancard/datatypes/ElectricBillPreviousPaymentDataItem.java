package com.lantatix.mobilemancard.datatypes;

/**
 * One earlier payment of an electricity bill, in the order the server lists it: how it was paid, amount,
 * date and time, the paying bank's code and the tracking code.
 */
public class ElectricBillPreviousPaymentDataItem {
    String electricBillPaymentAmount, electricBillPaymentDateTime, electricBillPaymentType, electricBillPaymentBankCode,
            electricBillTrackingCode;

    public ElectricBillPreviousPaymentDataItem(String electricBillPaymentType, String electricBillPaymentAmount,
                                               String electricBillPaymentDateTime, String electricBillPaymentBankCode,
                                               String electricBillTrackingCode) {
        this.electricBillPaymentAmount = electricBillPaymentAmount;
        this.electricBillPaymentDateTime = electricBillPaymentDateTime;
        this.electricBillPaymentType = electricBillPaymentType;
        this.electricBillPaymentBankCode = electricBillPaymentBankCode;
        this.electricBillTrackingCode = electricBillTrackingCode;
    }

    public String getElectricBillPaymentAmount() {
        return electricBillPaymentAmount;
    }

    public String getElectricBillPaymentDateTime() {
        return electricBillPaymentDateTime;
    }

    public String getElectricBillPaymentType() {
        return electricBillPaymentType;
    }

    public String getelectricBillPaymentBankCode() {
        return electricBillPaymentBankCode;
    }

    public String getElectricBillTrackingCode() {
        return electricBillTrackingCode;
    }
}
