package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One third-party (car or motorcycle) inquiry of the server's answer, in the order
 * ParseResponseAPI.thirdPartyInquiryData lists its fields, plus the row's drawn state.
 */
public class InsuranceThirdPartyInquiriesDataItem implements Serializable {
    private String uniqueId;
    private String moreDetails;
    private boolean hasInstallments;
    private int companyId;
    private int finalAmount;
    private boolean listViewVisibility;
    private boolean imgDropDown1Visibility;
    private boolean imgDropDown2Visibility;
    private boolean btnInstallmentVisibility;

    public InsuranceThirdPartyInquiriesDataItem(String uniqueId, String moreDetails, boolean hasInstallments, int companyId, int finalAmount) {
        this.uniqueId = uniqueId;
        this.moreDetails = moreDetails;
        this.hasInstallments = hasInstallments;
        this.companyId = companyId;
        this.finalAmount = finalAmount;
        this.imgDropDown1Visibility = true;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getMoreDetails() {
        return moreDetails;
    }

    public boolean isHasInstallments() {
        return hasInstallments;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public boolean isListViewVisibility() {
        return listViewVisibility;
    }

    public void setListViewVisibility(boolean listViewVisibility) {
        this.listViewVisibility = listViewVisibility;
    }

    public void setImgDropDown1Visibility(boolean imgDropDown1Visibility) {
        this.imgDropDown1Visibility = imgDropDown1Visibility;
    }

    public void setImgDropDown2Visibility(boolean imgDropDown2Visibility) {
        this.imgDropDown2Visibility = imgDropDown2Visibility;
    }

    public void setBtnInstallmentVisibility(boolean btnInstallmentVisibility) {
        this.btnInstallmentVisibility = btnInstallmentVisibility;
    }
}
