package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceFireEstateTypesDataItem implements Serializable {
    private int id;
    private String title;
    private boolean multiUnit;

    public InsuranceFireEstateTypesDataItem(int id, String title, boolean multiUnit) {
        this.id = id;
        this.title = title;
        this.multiUnit = multiUnit;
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

    public boolean isMultiUnit() {
        return multiUnit;
    }

    public void setMultiUnit(boolean multiUnit) {
        this.multiUnit = multiUnit;
    }

    public boolean getmultiUnit() {
        return multiUnit;
    }
}
