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
}
