package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceCoronaCompaniesDataItem implements Serializable {
    private int id;
    private String title;
    private String logoURL;
    private String description;
    private int financialStrength;
    private boolean active;
    private int compensationBranchCount;

    public InsuranceCoronaCompaniesDataItem(int id, String title, String logoURL, String description, int financialStrength, boolean active, int compensationBranchCount) {
        this.id = id;
        this.title = title;
        this.logoURL = logoURL;
        this.description = description;
        this.financialStrength = financialStrength;
        this.active = active;
        this.compensationBranchCount = compensationBranchCount;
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

    public int getCompensationBranchCount() {
        return compensationBranchCount;
    }

    public void setCompensationBranchCount(int compensationBranchCount) {
        this.compensationBranchCount = compensationBranchCount;
    }
}
