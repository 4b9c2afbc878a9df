package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceFireInquiriesDataItem implements Serializable {
    private String uniqueId;
    private int companyId;
    private boolean hasInstallments;
    private String title;
    private int amount;
    private int discountAmount;
    private int finalAmount;
    private String coverageDetails;
    private int franchisePercent;
    private int taxAmount;
    private String description;
    private boolean btnInstallmentVisibility;

    /** In the order ParseResponseAPI.fireInquiryData writes an inquiry: duration and its id are not kept. */
    public InsuranceFireInquiriesDataItem(String uniqueId, int duration, boolean hasInstallments, String title, int durationId, int franchisePercent, int companyId, String coverageDetails, int amount, int finalAmount, String description, boolean btnInstallmentVisibility) {
        this.uniqueId = uniqueId;
        this.companyId = companyId;
        this.hasInstallments = hasInstallments;
        this.title = title;
        this.amount = amount;
        this.finalAmount = finalAmount;
        this.coverageDetails = coverageDetails;
        this.franchisePercent = franchisePercent;
        this.description = description;
        this.btnInstallmentVisibility = btnInstallmentVisibility;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public boolean isHasInstallments() {
        return hasInstallments;
    }

    public void setHasInstallments(boolean hasInstallments) {
        this.hasInstallments = hasInstallments;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getCoverageDetails() {
        return coverageDetails;
    }

    public void setCoverageDetails(String coverageDetails) {
        this.coverageDetails = coverageDetails;
    }

    public int getFranchisePercent() {
        return franchisePercent;
    }

    public void setFranchisePercent(int franchisePercent) {
        this.franchisePercent = franchisePercent;
    }

    public int getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(int taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBtnInstallmentVisibility() {
        return btnInstallmentVisibility;
    }

    public void setBtnInstallmentVisibility(boolean btnInstallmentVisibility) {
        this.btnInstallmentVisibility = btnInstallmentVisibility;
    }
}
