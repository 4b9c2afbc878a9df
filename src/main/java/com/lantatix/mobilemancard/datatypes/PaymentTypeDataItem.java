package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A way to pay for a service (wallet, card, gateway), as a service's metaData lists it. */
public class PaymentTypeDataItem implements Serializable {
    private final String code;
    private final String name;
    private final boolean display;
    private final boolean active;

    public PaymentTypeDataItem(String code, String name, boolean display, boolean active) {
        this.code = code;
        this.name = name;
        this.display = display;
        this.active = active;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public boolean isDisplay() { return display; }
    public boolean isActive() { return active; }
}
