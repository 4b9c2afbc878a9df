package com.lantatix.mobilemancard.services.data.gata;

/**
 * One entity of an understood request: {"name", "value"} (AMOUNT, mobileoperator, MOBILENUMBER,
 * ORIGINACCOUNT, DESTINATIONACCOUNTHOLDER).
 */
public class GataUnderstandTextEntitiesModel {
    private String name;
    private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
