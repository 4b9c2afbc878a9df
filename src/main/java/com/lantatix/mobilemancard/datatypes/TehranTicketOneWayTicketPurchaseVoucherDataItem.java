package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One purchased Tehran metro one-way ticket: its serial number, its expiry date and the voucher text its QR code shows.
 */
public class TehranTicketOneWayTicketPurchaseVoucherDataItem implements Serializable {
    String serialNo, expireDate, voucher;

    public TehranTicketOneWayTicketPurchaseVoucherDataItem(String serialNo, String expireDate, String voucher) {
        this.serialNo = serialNo;
        this.expireDate = expireDate;
        this.voucher = voucher;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getVoucher() {
        return voucher;
    }
}
