/*
 * Bean for a pay request: merchant, terminal and company as ints, and amount, mobile, uuid and
 * sign as strings. Until a setter runs, the ints read 0 and the strings null, so amount stays text
 * and is never checked as a number. cardId starts as "0" and has no getter or setter, so code
 * outside this class cannot read or change it directly.
 */
package com.lantatix.mobilemancard.datatypes;

public class FennolinRequestPay {
    private int merchantId;
    private int terminalId;
    private String cardId = "0";
    private String userMobile;
    private int company;
    private String amount;
    private String uuid;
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
