package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A film category, in the order the categories answer gives its fields: id, name, order. */
public class IranticAllShowCategoriesDataItem implements Serializable {
    private String id;
    private String category;
    private int order;

    public IranticAllShowCategoriesDataItem(String id, String category, int order) {
        this.id = id;
        this.category = category;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }
}
