package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One seat status of the cinema/show seat map (the irantic seat status types): id, statusName, selectable, iranticCode. */
public class IranticAllSeatsStatusTypeDataItem implements Serializable {
    private final String id, statusName;
    private final boolean selectable;
    private final String iranticCode;

    public IranticAllSeatsStatusTypeDataItem(String id, String statusName, boolean selectable, String iranticCode) {
        this.id = id;
        this.statusName = statusName;
        this.selectable = selectable;
        this.iranticCode = iranticCode;
    }

    public String getId() { return id; }
    public String getStatusName() { return statusName; }
    public boolean isSelectable() { return selectable; }
    public String getIranticCode() { return iranticCode; }
}
