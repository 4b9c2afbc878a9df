package com.lantatix.mobilemancard.datatypes;

/**
 * One freeway toll payment of a vehicle, as the toll report lists it.
 */
public class FanTollPayReportDataItem {
    String userName;
    String vehicleNumber;
    String totalPrice;
    String status;
    long date;
    String type;
    boolean verify;
    String trackingCode;
    String referenceNumber;

    public FanTollPayReportDataItem(String userName, String vehicleNumber, String totalPrice, String status, long date, String type, boolean verify, String trackingCode, String referenceNumber) {
        this.userName = userName;
        this.vehicleNumber = vehicleNumber;
        this.totalPrice = totalPrice;
        this.status = status;
        this.date = date;
        this.type = type;
        this.verify = verify;
        this.trackingCode = trackingCode;
        this.referenceNumber = referenceNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getStatus() {
        return status;
    }

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public boolean getVerify() {
        return verify;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }
}
