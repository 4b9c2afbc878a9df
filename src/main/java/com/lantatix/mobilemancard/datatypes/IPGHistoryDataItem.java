package com.lantatix.mobilemancard.datatypes;

/**
 * One internet-gateway payment of the user's history, in the order the history call lists it: amount, date,
 * epoch date, state and its title, service title, description, transaction id, gateway reference number, second
 * state and its title.
 */
public class IPGHistoryDataItem {
    public int amount;
    public long date;
    public long epochDate;
    public String state;
    public String stateTitle;
    public String serviceTitle;
    public String description;
    public String generatedTransactionId;
    public String ipgReferenceNumber;
    public String secondState;
    public String secondStateTitle;

    public IPGHistoryDataItem(int amount, long date, long epochDate, String state, String stateTitle, String serviceTitle, String description, String generatedTransactionId, String ipgReferenceNumber, String secondState, String secondStateTitle) {
        this.amount = amount;
        this.date = date;
        this.epochDate = epochDate;
        this.state = state;
        this.stateTitle = stateTitle;
        this.serviceTitle = serviceTitle;
        this.description = description;
        this.generatedTransactionId = generatedTransactionId;
        this.ipgReferenceNumber = ipgReferenceNumber;
        this.secondState = secondState;
        this.secondStateTitle = secondStateTitle;
    }

    public int getAmount() {
        return amount;
    }

    public long getDate() {
        return date;
    }

    public long getEpochDate() {
        return epochDate;
    }

    public String getState() {
        return state;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getGeneratedTransactionId() {
        return generatedTransactionId;
    }

    public String getIpgReferenceNumber() {
        return ipgReferenceNumber;
    }

    public String getSecondState() {
        return secondState;
    }

    public String getSecondStateTitle() {
        return secondStateTitle;
    }
}
