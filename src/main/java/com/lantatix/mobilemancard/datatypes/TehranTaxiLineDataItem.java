package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One line of a Tehran taxi terminal: source, destination, two more server fields, the passengers and the fare; checked when chosen. */
public class TehranTaxiLineDataItem implements Serializable {
    public String source;
    public String destination;
    public String lineId;
    public String lineCode;
    public int passengers;
    public int amount;
    public boolean checked;

    public TehranTaxiLineDataItem(String source, String destination, String lineId, String lineCode, int passengers, int amount, boolean checked) {
        this.source = source;
        this.destination = destination;
        this.lineId = lineId;
        this.lineCode = lineCode;
        this.passengers = passengers;
        this.amount = amount;
        this.checked = checked;
    }

    public String getSource() { return source; }

    public String getDestination() { return destination; }

    public int getPassengers() { return passengers; }

    public int getAmount() { return amount; }
}
