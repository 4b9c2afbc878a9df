package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceCoronaInquiriesDataItem implements Serializable {
    private String uniqueId;
    private boolean hasInstallments;
    private String title;
    private int companyId;
    private int amount;
    private int discountAmount;
    private int taxAmount;
    private int finalAmount;
    private String description;
    private boolean listViewVisibility;
    private boolean imgDropDown1Visibility;
    private boolean imgDropDown2Visibility;

    public InsuranceCoronaInquiriesDataItem(String uniqueId, boolean hasInstallments, String title, int companyId, int amount, int discountAmount, int taxAmount, int finalAmount, String description, boolean listViewVisibility, boolean imgDropDown1Visibility, boolean imgDropDown2Visibility) {
        this.uniqueId = uniqueId;
        this.hasInstallments = hasInstallments;
        this.title = title;
        this.companyId = companyId;
        this.amount = amount;
        this.discountAmount = discountAmount;
        this.taxAmount = taxAmount;
        this.finalAmount = finalAmount;
        this.description = description;
        this.listViewVisibility = listViewVisibility;
        this.imgDropDown1Visibility = imgDropDown1Visibility;
        this.imgDropDown2Visibility = imgDropDown2Visibility;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /** An inquiry without the two arrow flags (ui/insurance/corona/InsuranceCoronaActivity). */
    public InsuranceCoronaInquiriesDataItem(String uniqueId, boolean hasInstallments, String title, int companyId, int amount, int discountAmount, int taxAmount, int finalAmount, String description, boolean listViewVisibility) {
        this(uniqueId, hasInstallments, title, companyId, amount, discountAmount, taxAmount, finalAmount, description, listViewVisibility, false, false);
    }
}
