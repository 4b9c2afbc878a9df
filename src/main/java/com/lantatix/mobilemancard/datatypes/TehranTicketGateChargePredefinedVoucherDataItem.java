package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One predefined metro-card charge amount (the gate-charge predefined vouchers), in the parsed answer's order:
 * name, code, priority, value (rials).
 */
public class TehranTicketGateChargePredefinedVoucherDataItem implements Serializable {
    private final String name, code, priority;
    private final int value;

    public TehranTicketGateChargePredefinedVoucherDataItem(String name, String code, String priority, int value) {
        this.name = name;
        this.code = code;
        this.priority = priority;
        this.value = value;
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public String getPriority() { return priority; }
    public int getValue() { return value; }
}
