package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One toll (or FanToll) debt of a vehicle: its id, date, price and the server's serial; checked when chosen for payment. */
public class PayTollDataItem implements Serializable {
    public String id;
    public String date;
    public int price;
    public long serial;
    public String description;
    public boolean checked;

    public PayTollDataItem(String id, String date, int price, long serial, String description, boolean checked) {
        this.id = id;
        this.date = date;
        this.price = price;
        this.serial = serial;
        this.description = description;
        this.checked = checked;
    }

    public String getId() { return id; }

    public String getDate() { return date; }

    public int getPrice() { return price; }

    /** The toll gate: the second field of a toll item, the description of a FanToll one. */
    public String getGateway() { return description.isEmpty() ? date : description; }

    /** When the vehicle passed the gate, in seconds (the serial the items are sorted by). */
    public long getTraverseTime() { return serial; }

    public boolean isChecked() { return checked; }

    /** A toll as pay_toll/ShowingTollDetailActivity reads it: four fields per toll (id, gateway, price, traverse time) and whether it is selected. */
    public PayTollDataItem(String id, String gateway, int price, long traverseTime, boolean checked) {
        this(id, gateway, price, traverseTime, "", checked);
    }
}
