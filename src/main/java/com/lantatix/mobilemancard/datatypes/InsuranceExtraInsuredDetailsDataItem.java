package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceExtraInsuredDetailsDataItem implements Serializable {
    private String id;
    private String birthDate;

    public InsuranceExtraInsuredDetailsDataItem(String id, String birthDate) {
        this.id = id;
        this.birthDate = birthDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }
}
