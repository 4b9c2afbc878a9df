/*
 * Holds one contact's name, number and isPod flag, all as strings set by the constructor. The
 * fields are public, so the accessors are optional, and isPod stays text and is never parsed here.
 */
package com.lantatix.mobilemancard.datatypes;

public class ContactModel {
    public String name;
    public String number;
    public String isPod;

    public ContactModel(String name, String number, String isPod) {
        this.name = name;
        this.number = number;
        this.isPod = isPod;
    }

    public String getIsPod() {
        return isPod;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setIsPod(String isPod) {
        this.isPod = isPod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
