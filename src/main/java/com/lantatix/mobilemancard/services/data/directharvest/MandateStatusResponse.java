package com.lantatix.mobilemancard.services.data.directharvest;

import java.util.List;

/**
 * The server's answer to the direct-debit mandate status call:
 * {"code", "hasError", "message", "data": {"statusList": [{"id"}]}}.
 */
public class MandateStatusResponse {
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
        private List<Status> statusList;

        public List<Status> getStatusList() { return statusList; }
    }

    public static class Status {
        private String id;

        public String getId() { return id; }
    }
}
