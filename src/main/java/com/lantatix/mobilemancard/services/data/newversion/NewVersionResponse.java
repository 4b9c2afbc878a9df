package com.lantatix.mobilemancard.services.data.newversion;

/**
 * The server's answer to the new-version call:
 * {"hasError", "message", "data": {"updateNeeded", "forceUpdate", "latestVersion": {"version", "features"}}}.
 */
public class NewVersionResponse {
    public static class Response {
        private boolean hasError;
        private String message;
        private Data data;

        public boolean isHasError() { return hasError; }
        public String getMessage() { return message; }
        public Data getData() { return data; }
    }

    public static class Data {
        private boolean updateNeeded;
        private boolean forceUpdate;
        private LatestVersion latestVersion;

        public boolean isUpdateNeeded() { return updateNeeded; }
        public boolean isForceUpdate() { return forceUpdate; }
        public LatestVersion getLatestVersion() { return latestVersion; }
    }

    public static class LatestVersion {
        private String version;
        private String features;

        public String getVersion() { return version; }
        public String getFeatures() { return features; }
    }
}
