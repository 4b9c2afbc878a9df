package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceThirdPartyCompaniesDataItem implements Serializable {
    private int id;
    private String title;
    private String logoURL;
    private String description;
    private int financialStrength;
    private boolean active;
    private String detail;
    private int compensationBranchCount;
    private String detail1;
    private String detail2;
    private String detail3;
    private String detail4;
    private String detail5;

    public InsuranceThirdPartyCompaniesDataItem(int id, String title, String logoURL, String description, int financialStrength, boolean active, String detail, int compensationBranchCount, String detail1, String detail2, String detail3, String detail4, String detail5) {
        this.id = id;
        this.title = title;
        this.logoURL = logoURL;
        this.description = description;
        this.financialStrength = financialStrength;
        this.active = active;
        this.detail = detail;
        this.compensationBranchCount = compensationBranchCount;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.detail4 = detail4;
        this.detail5 = detail5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFinancialStrength() {
        return financialStrength;
    }

    public void setFinancialStrength(int financialStrength) {
        this.financialStrength = financialStrength;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCompensationBranchCount() {
        return compensationBranchCount;
    }

    public void setCompensationBranchCount(int compensationBranchCount) {
        this.compensationBranchCount = compensationBranchCount;
    }

    public String getDetail1() {
        return detail1;
    }

    public void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public String getDetail3() {
        return detail3;
    }

    public void setDetail3(String detail3) {
        this.detail3 = detail3;
    }

    public String getDetail4() {
        return detail4;
    }

    public void setDetail4(String detail4) {
        this.detail4 = detail4;
    }

    public String getDetail5() {
        return detail5;
    }

    public void setDetail5(String detail5) {
        this.detail5 = detail5;
    }
}
