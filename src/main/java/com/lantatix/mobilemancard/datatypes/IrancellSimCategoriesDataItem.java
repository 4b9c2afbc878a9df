package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One SIM type or number prefix in the order the parser lists it (name, code, priority, value): its key, code, priority and label. */
public class IrancellSimCategoriesDataItem implements Serializable {
    private String value;
    private String name;
    private int count;
    private String description;

    public IrancellSimCategoriesDataItem(String value, String description, int count, String name) {
        this.value = value;
        this.name = name;
        this.count = count;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
