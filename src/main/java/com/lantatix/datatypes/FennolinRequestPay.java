/*
 * Bean for a FennolinRequestPay request: private fields reached only through getters and setters,
 * which store values as given with no checks. Null or empty strings pass straight through, and the
 * three int fields read 0 until set. amount is kept as a String, so any number format is left to
 * the code that fills it. sign is only stored here; nothing in this class computes or checks it
 * against the other fields.
 */
package com.lantatix.datatypes;

public class FennolinRequestPay {

    private String uuid;
    private String userMobile;
    private String amount;
    private int company;
    private int terminalId;
    private int merchantId;
    private String cardId = "0";
    private String sign;

    public String getAmount() {
        return amount;
    }

    public int getCompany() {
        return company;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getSign() {
        return sign;
    }


    public int getTerminalId() {
        return terminalId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
