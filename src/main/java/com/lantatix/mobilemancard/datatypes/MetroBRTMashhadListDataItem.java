package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A purchased Mashhad metro/BRT ticket: id, serial, QR code, expiry date, creation time and status.
 */
public class MetroBRTMashhadListDataItem implements Serializable {

    private String id;
    private String serial;
    private String qr_code;
    private String expiry_date;
    private String createdAt;
    private String status;

    /** A ticket of the QR metro list, whose answer gives no status (QRMetroMashhadListActivity's five fields). */
    public MetroBRTMashhadListDataItem(String id, String serial, String qr_code, String expiry_date, String createdAt) {
        this(serial, qr_code, expiry_date, createdAt, id, "");
    }

    /** A ticket of the metro/BRT list, in the order its answer gives them (its reference number as the id). */
    public MetroBRTMashhadListDataItem(String serial, String qr_code, String expiry_date, String createdAt, String id, String status) {
        this.id = id;
        this.serial = serial;
        this.qr_code = qr_code;
        this.expiry_date = expiry_date;
        this.createdAt = createdAt;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getSerial() {
        return serial;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }
}
