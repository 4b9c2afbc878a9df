package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceMedicalExpertisesDataItem implements Serializable {
    private int id;
    private String title;
    private int medicalTypeId;

    public InsuranceMedicalExpertisesDataItem(int id, String title, int medicalTypeId) {
        this.id = id;
        this.title = title;
        this.medicalTypeId = medicalTypeId;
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

    public int getMedicalTypeId() {
        return medicalTypeId;
    }

    public void setMedicalTypeId(int medicalTypeId) {
        this.medicalTypeId = medicalTypeId;
    }
}
