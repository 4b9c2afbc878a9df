package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceHealthInquiriesDataItem implements Serializable {
    private String uniqueId;
    private int companyId;
    private boolean hasInstallments;
    private String title;
    private String description;
    private int amount;
    private int discountAmount;
    private String franchiseFee;
    private int taxAmount;
    private int finalAmount;
    private String detail;
    private boolean needToCompleteTheForm;
    private int insuredCount;
    private String detail2;
    private boolean listViewVisibility;
    private boolean imgDropDown1Visibility;
    private boolean imgDropDown2Visibility;
    private boolean btnInstallmentVisibility;

    public InsuranceHealthInquiriesDataItem(String uniqueId, int companyId, boolean hasInstallments, String title, String description, int amount, int discountAmount, String franchiseFee, int taxAmount, int finalAmount, String detail, boolean needToCompleteTheForm, int insuredCount, String detail2, boolean listViewVisibility, boolean imgDropDown1Visibility, boolean imgDropDown2Visibility, boolean btnInstallmentVisibility) {
        this.uniqueId = uniqueId;
        this.companyId = companyId;
        this.hasInstallments = hasInstallments;
        this.title = title;
        this.description = description;
        this.amount = amount;
        this.discountAmount = discountAmount;
        this.franchiseFee = franchiseFee;
        this.taxAmount = taxAmount;
        this.finalAmount = finalAmount;
        this.detail = detail;
        this.needToCompleteTheForm = needToCompleteTheForm;
        this.insuredCount = insuredCount;
        this.detail2 = detail2;
        this.listViewVisibility = listViewVisibility;
        this.imgDropDown1Visibility = imgDropDown1Visibility;
        this.imgDropDown2Visibility = imgDropDown2Visibility;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getFranchiseFee() {
        return franchiseFee;
    }

    public void setFranchiseFee(String franchiseFee) {
        this.franchiseFee = franchiseFee;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isNeedToCompleteTheForm() {
        return needToCompleteTheForm;
    }

    public void setNeedToCompleteTheForm(boolean needToCompleteTheForm) {
        this.needToCompleteTheForm = needToCompleteTheForm;
    }

    public int getInsuredCount() {
        return insuredCount;
    }

    public void setInsuredCount(int insuredCount) {
        this.insuredCount = insuredCount;
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public boolean isListViewVisibility() {
        return listViewVisibility;
    }

    public void setListViewVisibility(boolean listViewVisibility) {
        this.listViewVisibility = listViewVisibility;
    }

    public boolean isImgDropDown1Visibility() {
        return imgDropDown1Visibility;
    }

    public void setImgDropDown1Visibility(boolean imgDropDown1Visibility) {
        this.imgDropDown1Visibility = imgDropDown1Visibility;
    }

    public boolean isImgDropDown2Visibility() {
        return imgDropDown2Visibility;
    }

    public void setImgDropDown2Visibility(boolean imgDropDown2Visibility) {
        this.imgDropDown2Visibility = imgDropDown2Visibility;
    }

    public boolean isBtnInstallmentVisibility() {
        return btnInstallmentVisibility;
    }

    public void setBtnInstallmentVisibility(boolean btnInstallmentVisibility) {
        this.btnInstallmentVisibility = btnInstallmentVisibility;
    }
}
