package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsurancePurchasedListDataItem implements Serializable {
    private boolean hasPolicyFile;
    private int insuranceRequestId;
    private String requestStatus;
    private String companyName;
    private String companyUrl;
    private String insuranceTypeName;
    private String fullName;
    private int payableAmount;
    private String createDate;
    private String buyDate;
    private String durationTitle;
    private String description;
    private String policyNumber;

    public InsurancePurchasedListDataItem(boolean hasPolicyFile, int paymentAmount, int insuranceRequestId, String fullName, String insuranceTypeName, String requestStatus, String companyName, int payableAmount, String durationTitle, String companyUrl, String createDate, String buyDate, String description) {
        this.hasPolicyFile = hasPolicyFile;
        this.insuranceRequestId = insuranceRequestId;
        this.requestStatus = requestStatus;
        this.companyName = companyName;
        this.companyUrl = companyUrl;
        this.insuranceTypeName = insuranceTypeName;
        this.fullName = fullName;
        this.payableAmount = payableAmount;
        this.createDate = createDate;
        this.buyDate = buyDate;
        this.durationTitle = durationTitle;
        this.description = description;
    }

    public boolean isHasPolicyFile() {
        return hasPolicyFile;
    }

    public void setHasPolicyFile(boolean hasPolicyFile) {
        this.hasPolicyFile = hasPolicyFile;
    }

    public int getInsuranceRequestId() {
        return insuranceRequestId;
    }

    public void setInsuranceRequestId(int insuranceRequestId) {
        this.insuranceRequestId = insuranceRequestId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public String getInsuranceTypeName() {
        return insuranceTypeName;
    }

    public void setInsuranceTypeName(String insuranceTypeName) {
        this.insuranceTypeName = insuranceTypeName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(int payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getDurationTitle() {
        return durationTitle;
    }

    public void setDurationTitle(String durationTitle) {
        this.durationTitle = durationTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }
}
