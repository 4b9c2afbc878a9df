package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One bought one-way metro ticket of the report (tosanSoha/report/vouchers), in the parsed answer's order:
 * price, voucherCode, serialNumber, expireDateFa, expireDateEn, sellDateEn, title, usable.
 */
public class TehranTicketOneWayTicketReportVouchersDataItem implements Serializable {
    private final int price;
    private final String voucherCode, serialNumber, expireDateFa, expireDateEn, sellDateEn, title;
    private final boolean usable;

    public TehranTicketOneWayTicketReportVouchersDataItem(int price, String voucherCode, String serialNumber,
                                                          String expireDateFa, String expireDateEn, String sellDateEn,
                                                          String title, boolean usable) {
        this.price = price;
        this.voucherCode = voucherCode;
        this.serialNumber = serialNumber;
        this.expireDateFa = expireDateFa;
        this.expireDateEn = expireDateEn;
        this.sellDateEn = sellDateEn;
        this.title = title;
        this.usable = usable;
    }

    public int getPrice() { return price; }
    public String getVoucherCode() { return voucherCode; }
    public String getSerialNumber() { return serialNumber; }
    public String getExpireDateFa() { return expireDateFa; }
    public String getExpireDateEn() { return expireDateEn; }
    public String getSellDateEn() { return sellDateEn; }
    public String getTitle() { return title; }
    public boolean isUsable() { return usable; }
}
