package com.lantatix.mobilemancard.services.data.tara;

import java.util.List;

/**
 * The server's answer to a page of the wallet's acceptors: {"code", "hasError", "message", "data"}, "data" holding
 * the page's merchants and the paging totals.
 */
public class TaraWalletAcceptorResponse {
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
        private List<TaraWalletMerchantList> clubMerchantObjectList;
        private int totalPages;
        private int totalElements;

        public List<TaraWalletMerchantList> getClubMerchantObjectList() { return clubMerchantObjectList; }
        public int getTotalPages() { return totalPages; }
        public int getTotalElements() { return totalElements; }
    }
}
