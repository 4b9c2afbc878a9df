package com.lantatix.datatypes;

/**
 * The payment service's answer (the JSON under "resdata"), read by Gson: resCode "0" for a paid
 * request, the payment's reference number, the request's uuid and the transaction date.
 */
public class FennolinResponsePay {

    private String referenceNumber;
    private String uuid;
    private String resCode;
    private String transDate;

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getUuid() {
        return uuid;
    }

    public String getResCode() {
        return resCode;
    }

    public String getTransDate() {
        return transDate;
    }
}
