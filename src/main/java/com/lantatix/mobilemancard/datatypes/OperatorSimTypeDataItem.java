package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class OperatorSimTypeDataItem implements Serializable {
    private String code;
    private String string;
    private String simTypeCode;
    private String description;

    public OperatorSimTypeDataItem(String code, String string, String simTypeCode, String description) {
        this.code = code;
        this.string = string;
        this.simTypeCode = simTypeCode;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getSimTypeCode() {
        return simTypeCode;
    }

    public void setSimTypeCode(String simTypeCode) {
        this.simTypeCode = simTypeCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
