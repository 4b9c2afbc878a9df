package com.lantatix.mobilemancard.services.data.directharvest;

/** The server's answer to the direct-debit mandate revoke call: {"code", "hasError", "message"}. */
public class RevokeMandateResponse {
    public static class Response {
        private String code;
        private boolean hasError;
        private String message;

        public String getCode() { return code; }
        public boolean isHasError() { return hasError; }
        public String getMessage() { return message; }
    }
}
