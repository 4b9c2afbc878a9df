package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A one-way ticket type, in the order the server's ticket-type answer lists its fields: price, title, code. */
public class TehranTicketOneWayTicketTicketTypeDataItem implements Serializable {
    private int price;
    private String title;
    private String code;
    private int ticketNumber;

    public TehranTicketOneWayTicketTicketTypeDataItem(int price, String title, String code, int ticketNumber) {
        this.price = price;
        this.title = title;
        this.code = code;
        this.ticketNumber = ticketNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(int ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}
