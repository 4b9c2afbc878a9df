package com.lantatix.mobilemancard.services.data.gata;

/**
 * The voice assistant's answer to speech-to-text:
 * {"hasError", "statusMessage", "data": {"text"}}.
 */
public class GataAudioToTextResponse {
    public static class Response {
        private boolean hasError;
        private String statusMessage;
        private Data data;

        public boolean isHasError() { return hasError; }
        public String getStatusMessage() { return statusMessage; }
        public Data getData() { return data; }
    }

    public static class Data {
        private String text;

        public String getText() { return text; }
    }
}
