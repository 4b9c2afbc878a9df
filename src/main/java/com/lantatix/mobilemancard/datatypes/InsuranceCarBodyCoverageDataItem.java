package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceCarBodyCoverageDataItem implements Serializable {
    private int id;
    private String title;
    public boolean isChecked;

    public InsuranceCarBodyCoverageDataItem(int id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.isChecked = checked;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
