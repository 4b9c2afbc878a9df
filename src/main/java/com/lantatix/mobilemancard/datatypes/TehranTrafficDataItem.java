package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One day of Tehran traffic-zone debt: its date and amount as the server gave them; checked when chosen for payment. */
public class TehranTrafficDataItem implements Serializable {
    public String date;
    public String amount;
    public boolean checked;

    public TehranTrafficDataItem(String date, String amount, boolean checked) {
        this.date = date;
        this.amount = amount;
        this.checked = checked;
    }

    public String getDate() { return date; }

    public String getAmount() { return amount; }

    public boolean isChecked() { return checked; }
}
