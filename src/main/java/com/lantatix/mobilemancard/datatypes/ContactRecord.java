package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One phone contact in the contact pickers: the name, the number, and whether the number is a user of the app's
 * wallet ("isPod").
 */
public class ContactRecord {
    public String name;
    public String number;
    public String isPod;

    public ContactRecord(String name, String number, String isPod) {
        this.name = name;
        this.number = number;
        this.isPod = isPod;
    }


    public ContactRecord() {
    }
}
