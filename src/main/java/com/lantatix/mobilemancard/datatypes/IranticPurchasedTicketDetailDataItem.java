package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One seat of an order (the "tickets" of irantic/getAllUserOrders): its order's id and code, then the seat's
 * iranticId, price, finalPrice, blockName, row, number and its own ticket code (code1).
 */
public class IranticPurchasedTicketDetailDataItem implements Serializable {
    private final String orderId, code, iranticId;
    private final int price, finalPrice;
    private final String blockName, row;
    private final int number;
    private final String code1;

    public IranticPurchasedTicketDetailDataItem(String orderId, String code, String iranticId, int price, int finalPrice,
                                                String blockName, String row, int number, String code1) {
        this.orderId = orderId;
        this.code = code;
        this.iranticId = iranticId;
        this.price = price;
        this.finalPrice = finalPrice;
        this.blockName = blockName;
        this.row = row;
        this.number = number;
        this.code1 = code1;
    }

    public String getOrderId() { return orderId; }
    public String getCode() { return code; }
    public String getIranticId() { return iranticId; }
    public int getPrice() { return price; }
    public int getFinalPrice() { return finalPrice; }
    public String getBlockName() { return blockName; }
    public String getRow() { return row; }
    public int getNumber() { return number; }
    public String getCode1() { return code1; }
}
