package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One side-park debt of a vehicle: the server's id of the record and its amount; checked when chosen for payment. */
public class SideParkDataItem implements Serializable {
    public String id;
    public int amount;
    public boolean checked;

    public SideParkDataItem(String id, int amount, boolean checked) {
        this.id = id;
        this.amount = amount;
        this.checked = checked;
    }

    public String getId() { return id; }

    public int getAmount() { return amount; }

    public boolean isChecked() { return checked; }

    /** A park record of a side-park debt answer: twelve values in the server's order, then the mark. */
    public String code, title, street, zone, plate, startTime, endTime, duration;
    public long fromEpoch, toEpoch;

    public SideParkDataItem(String id, int amount, String code, String title, String street, String zone, String plate,
                            String startTime, String endTime, long fromEpoch, String duration, long toEpoch, boolean checked) {
        this(id, amount, checked);
        this.code = code;
        this.title = title;
        this.street = street;
        this.zone = zone;
        this.plate = plate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fromEpoch = fromEpoch;
        this.duration = duration;
        this.toEpoch = toEpoch;
    }

    public String getCode() { return code; }

    public String getTitle() { return title; }

    public String getStreet() { return street; }

    public long getFromEpoch() { return fromEpoch; }

    public long getToEpoch() { return toEpoch; }

    /** The bill's date: the fourth value of the record (the server's billDate), kept in title. */
    public String getBillDate() { return title; }
}
