package com.lantatix.mobilemancard.services.data.gata;

/**
 * The voice assistant's answer to text-to-speech:
 * {"hasError", "statusMessage", "data": {"soundBase64"}}.
 */
public class GataTextToAudioResponse {
    public static class Response {
        private boolean hasError;
        private String statusMessage;
        private Data data;

        public boolean isHasError() { return hasError; }
        public String getStatusMessage() { return statusMessage; }
        public Data getData() { return data; }
    }

    public static class Data {
        private String soundBase64;

        public String getSoundBase64() { return soundBase64; }
    }
}
