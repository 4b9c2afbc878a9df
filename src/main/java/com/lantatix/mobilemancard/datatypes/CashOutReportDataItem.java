package com.lantatix.mobilemancard.datatypes;

/**
 * One cash-out request: its id, amount, where the money goes (tool code and card or account number),
 * its status, when it was asked for and, once cancelled, when that happened.
 */
public class CashOutReportDataItem implements java.io.Serializable {
    int id;
    long amount;
    String toolCode, toolId, status;
    long requestDate, cancelDate;

    public CashOutReportDataItem(int id, long amount, String toolCode, String toolId, String status, long requestDate) {
        this.id = id;
        this.amount = amount;
        this.toolCode = toolCode;
        this.toolId = toolId;
        this.status = status;
        this.requestDate = requestDate;
    }

    public int getId() {
        return id;
    }

    public long getAmount() {
        return amount;
    }

    public String getToolCode() {
        return toolCode;
    }

    public String getToolId() {
        return toolId;
    }

    public String getStatus() {
        return status;
    }

    public long getRequestDate() {
        return requestDate;
    }

    public long getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(long cancelDate) {
        this.cancelDate = cancelDate;
    }
}
