package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One loan amount of the server's answer, in the order the answer lists its fields: code, priority, amount. */
public class LoanAmountsDataItem implements Serializable {
    private String id;
    private String value;
    private String description;

    public LoanAmountsDataItem(String id, String description, String value) {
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
