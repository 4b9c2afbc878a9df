package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A national code registered for justice shares: record id, national code, owner's name, first and last name.
 */
public class SahamEdalatNationalCodeDataItem implements Serializable {

    private String id;
    private String nationalCode;
    private String ownerName;
    private String firstName;
    private String lastName;

    public SahamEdalatNationalCodeDataItem(String id, String nationalCode, String ownerName, String firstName, String lastName) {
        this.id = id;
        this.nationalCode = nationalCode;
        this.ownerName = ownerName;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
