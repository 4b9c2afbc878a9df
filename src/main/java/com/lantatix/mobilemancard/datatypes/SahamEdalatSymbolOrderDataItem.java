package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A justice-shares sell order of a national code, in the order the order list gives it.
 */
public class SahamEdalatSymbolOrderDataItem implements Serializable {

    private String nationalCode;
    private String id;
    private String isin;
    private String paymentType;
    private String volume;
    private String state;
    private String stateTitle;
    private String orderReportStatus;
    private String orderReportStatusTitle;
    private String orderReportDate;
    private String orderReportVolume;
    private String orderReportCustomerTrackingNumber;
    private String orderReportBatchTrackingNumber;

    public SahamEdalatSymbolOrderDataItem(String nationalCode, String id, String isin, String paymentType, String volume, String state, String stateTitle, String orderReportStatus, String orderReportStatusTitle, String orderReportDate, String orderReportVolume, String orderReportCustomerTrackingNumber, String orderReportBatchTrackingNumber) {
        this.nationalCode = nationalCode;
        this.id = id;
        this.isin = isin;
        this.paymentType = paymentType;
        this.volume = volume;
        this.state = state;
        this.stateTitle = stateTitle;
        this.orderReportStatus = orderReportStatus;
        this.orderReportStatusTitle = orderReportStatusTitle;
        this.orderReportDate = orderReportDate;
        this.orderReportVolume = orderReportVolume;
        this.orderReportCustomerTrackingNumber = orderReportCustomerTrackingNumber;
        this.orderReportBatchTrackingNumber = orderReportBatchTrackingNumber;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getId() {
        return id;
    }

    public String getIsin() {
        return isin;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getVolume() {
        return volume;
    }

    public String getState() {
        return state;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public String getOrderReportStatus() {
        return orderReportStatus;
    }

    public String getOrderReportStatusTitle() {
        return orderReportStatusTitle;
    }

    public String getOrderReportDate() {
        return orderReportDate;
    }

    public String getOrderReportVolume() {
        return orderReportVolume;
    }

    public String getOrderReportCustomerTrackingNumber() {
        return orderReportCustomerTrackingNumber;
    }

    public String getOrderReportBatchTrackingNumber() {
        return orderReportBatchTrackingNumber;
    }
}
