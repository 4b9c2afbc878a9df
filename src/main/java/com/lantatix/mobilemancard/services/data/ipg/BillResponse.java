package com.lantatix.mobilemancard.services.data.ipg;

/**
 * The server's answer to a card payment through the gateway (bill or shop): {"code", "hasError", "message", "data"},
 * "data" being the payment's tracking code.
 */
public class BillResponse {
    public static class Response {
        private String code;
        private boolean hasError;
        private String message;
        private String data;

        public String getCode() { return code; }
        public boolean isHasError() { return hasError; }
        public String getMessage() { return message; }
        public String getData() { return data; }
    }
}
