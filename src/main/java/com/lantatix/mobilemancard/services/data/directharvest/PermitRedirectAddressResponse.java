package com.lantatix.mobilemancard.services.data.directharvest;

/**
 * The server's answer to the direct-debit permit call, the fields of the bank's mandate form:
 * {"code", "hasError", "message", "data": {"url", "redirectUri", "access_token", "key_id", "timestamp", "signature"}}.
 */
public class PermitRedirectAddressResponse {
    public static class Response {
        private String code;
        private boolean hasError;
        private String message;
        private Data data;

        public String getCode() { return code; }
        public boolean isHasError() { return hasError; }
        public String getMessage() { return message; }
        public Data getData() { return data; }
    }

    public static class Data {
        private String url;
        private String redirectUri;
        private String access_token;
        private String key_id;
        private String timestamp;
        private String signature;

        public String getUrl() { return url; }
        public String getRedirectUri() { return redirectUri; }
        public String getAccess_token() { return access_token; }
        public String getKey_id() { return key_id; }
        public String getTimestamp() { return timestamp; }
        public String getSignature() { return signature; }
    }
}
