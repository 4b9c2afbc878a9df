package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceMedicalLiabilityInquiriesDataItem implements Serializable {
    private String uniqueId;
    private String title;
    private boolean hasInstallments;
    private String description;
    private String detail;
    private int companyId;
    private int amount;
    private int discountAmount;
    private String coverage;
    private int taxAmount;
    private int finalAmount;
    private String detail2;

    public InsuranceMedicalLiabilityInquiriesDataItem(String uniqueId, String title, boolean hasInstallments, String description, String detail, int companyId, int amount, int discountAmount, String coverage, int taxAmount, int finalAmount, String detail2) {
        this.uniqueId = uniqueId;
        this.title = title;
        this.hasInstallments = hasInstallments;
        this.description = description;
        this.detail = detail;
        this.companyId = companyId;
        this.amount = amount;
        this.discountAmount = discountAmount;
        this.coverage = coverage;
        this.taxAmount = taxAmount;
        this.finalAmount = finalAmount;
        this.detail2 = detail2;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasInstallments() {
        return hasInstallments;
    }

    public void setHasInstallments(boolean hasInstallments) {
        this.hasInstallments = hasInstallments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public int getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(int taxAmount) {
        this.taxAmount = taxAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }
}
