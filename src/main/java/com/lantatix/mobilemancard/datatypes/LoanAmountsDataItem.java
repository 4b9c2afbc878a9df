package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class LoanAmountsDataItem implements Serializable {
    private String id;
    private String value;
    private String description;

    public LoanAmountsDataItem(String id, String value, String description) {
        this.id = id;
        this.value = value;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
