package com.lantatix.mobilemancard.services.data.insurance;

/** The server's answer to applying or removing an insurance voucher code: {"hasError", "code", "message", "data": {"finalAmount"}}. */
public class InsuranceVoucherCodeResponse {
    public static class Response {
        private boolean hasError;
        private String code;
        private String message;
        private Data data;

        public boolean isHasError() { return hasError; }
        public String getCode() { return code; }
        public String getMessage() { return message; }
        public Data getData() { return data; }
    }

    public static class Data {
        private int finalAmount;

        public int getFinalAmount() { return finalAmount; }
    }
}
