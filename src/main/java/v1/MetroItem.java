package v1;

import java.io.Serializable;

/**
 * A purchased Mashhad metro QR ticket as citizenship_services/QRMetroMashhadListActivity reads it: five fields per
 * ticket of the list answer, in that order (id, serial, QR code, expiry date and creation time, both epoch millis).
 */
public class MetroItem implements Serializable {
    private final String id;
    private final String serial;
    private final String qr_code;
    private final String expiry_date;
    private final String createdAt;

    public MetroItem(String id, String serial, String qr_code, String expiry_date, String createdAt) {
        this.id = id;
        this.serial = serial;
        this.qr_code = qr_code;
        this.expiry_date = expiry_date;
        this.createdAt = createdAt;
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
}
