/*
 * Plain holder for one account-bill line: amount, time, fee, debtor, description, issuer and
 * invoice id, all kept as strings exactly as given. The constructor fills every field in one call.
 * Getters and setters read or overwrite single fields, but the fields are also public, so direct
 * access bypasses them with the same effect. Nothing is parsed, validated or null-checked.
 */
package com.lantatix.mobilemancard.datatypes;

public class AccountBillRecord {
    public String amount;
    public String dateTime;
    public String fee;
    public String debtor;
    public String description;
    public String issuerName;
    public String invoiceId;

    /**
     * The argument order is amount, dateTime, fee, debtor, description, issuerName, invoiceId. All
     * are strings, so swapped arguments still compile.
     */
    public AccountBillRecord(String amount, String dateTime, String fee, String debtor, String description, String issuerName, String invoiceId) {
        this.amount = amount;
        this.dateTime = dateTime;
        this.fee = fee;
        this.debtor = debtor;
        this.description = description;
        this.issuerName = issuerName;
        this.invoiceId = invoiceId;
    }

    public String getAmount() {
        return amount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDebtor() {
        return debtor;
    }

    public String getDescription() {
        return description;
    }

    public String getFee() {
        return fee;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDebtor(String debtor) {
        this.debtor = debtor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }
}
