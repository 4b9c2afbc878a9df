package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class OperatorChargeTypeDataItem implements Serializable {
    private String code;
    private String string;
    private String chargeTypeCode;
    private String description;

    public OperatorChargeTypeDataItem(String code, String string, String chargeTypeCode, String description) {
        this.code = code;
        this.string = string;
        this.chargeTypeCode = chargeTypeCode;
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

    public String getChargeTypeCode() {
        return chargeTypeCode;
    }

    public void setChargeTypeCode(String chargeTypeCode) {
        this.chargeTypeCode = chargeTypeCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
