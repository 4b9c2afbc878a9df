package com.lantatix.mobilemancard.datatypes;

/**
 * One line of a scanned QR code's list: the id a row hands back and the name it shows.
 */
public class QRDataItem {
    public String id;
    public String name;

    public QRDataItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
