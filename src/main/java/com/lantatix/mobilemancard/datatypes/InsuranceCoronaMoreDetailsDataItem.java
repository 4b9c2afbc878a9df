package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceCoronaMoreDetailsDataItem implements Serializable {
    private int id;
    private String title;
    private String uniqueId;
    private String description;
    private String detail;

    public InsuranceCoronaMoreDetailsDataItem(int id, String title, String uniqueId, String description, String detail) {
        this.id = id;
        this.title = title;
        this.uniqueId = uniqueId;
        this.description = description;
        this.detail = detail;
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

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
