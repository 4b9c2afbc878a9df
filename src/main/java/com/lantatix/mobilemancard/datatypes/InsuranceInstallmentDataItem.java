package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceInstallmentDataItem implements Serializable {
    private String uniqueId;
    private String title;
    private int prepaymentAmount;
    private int finalAmount;
    private String details;
    private boolean listViewVisibility;
    private boolean imgDropDown1Visibility;
    private boolean imgDropDown2Visibility;

    public InsuranceInstallmentDataItem(String uniqueId, String title, int prepaymentAmount, int finalAmount, String details, boolean listViewVisibility, boolean imgDropDown1Visibility, boolean imgDropDown2Visibility) {
        this.uniqueId = uniqueId;
        this.title = title;
        this.prepaymentAmount = prepaymentAmount;
        this.finalAmount = finalAmount;
        this.details = details;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrepaymentAmount() {
        return prepaymentAmount;
    }

    public void setPrepaymentAmount(int prepaymentAmount) {
        this.prepaymentAmount = prepaymentAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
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
}
