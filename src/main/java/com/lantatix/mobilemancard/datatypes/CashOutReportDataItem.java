package com.lantatix.mobilemancard.datatypes;

/**
 * One cash-out request, in the order the report gives it: its amount, when it was asked for, where the money goes
 * (tool code and card or account number), its status and, once cancelled, when that happened (else 0).
 */
public class CashOutReportDataItem implements java.io.Serializable {
    long amount;
    String toolCode, toolId, status;
    long requestDate, cancelDate;

    public CashOutReportDataItem(long amount, long requestDate, String toolCode, String toolId, String status, long cancelDate) {
        this.amount = amount;
        this.requestDate = requestDate;
        this.toolCode = toolCode;
        this.toolId = toolId;
        this.status = status;
        this.cancelDate = cancelDate;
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
