package com.lantatix.mobilemancard.services.data.violation;

/**
 * The server's answer to the violation image call:
 * {"code", "hasError", "message", "data": {"plateImage", "vehicleImage"}} (the two images' addresses).
 */
public class ViolationImageResponse {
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
        private String plateImage;
        private String vehicleImage;

        public String getPlateImage() { return plateImage; }
        public String getVehicleImage() { return vehicleImage; }
    }
}
