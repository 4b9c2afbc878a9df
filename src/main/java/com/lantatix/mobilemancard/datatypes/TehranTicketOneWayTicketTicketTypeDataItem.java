package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class TehranTicketOneWayTicketTicketTypeDataItem implements Serializable {
    private int code;
    private String title;
    private String price;
    private int ticketNumber;

    public TehranTicketOneWayTicketTicketTypeDataItem(int code, String title, String price, int ticketNumber) {
        this.code = code;
        this.title = title;
        this.price = price;
        this.ticketNumber = ticketNumber;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(int ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}
