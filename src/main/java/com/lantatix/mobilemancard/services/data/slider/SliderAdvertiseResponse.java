package com.lantatix.mobilemancard.services.data.slider;

import java.util.ArrayList;
import java.util.List;

/** The server's answer to the slider call: {"hasError", "message", "data": {"sliders": [...]}}. */
public class SliderAdvertiseResponse {
    public static class Response {
        private boolean hasError;
        private String message;
        private Data data;

        public boolean isHasError() { return hasError; }
        public String getMessage() { return message; }
        public Data getData() { return data; }
    }

    public static class Data {
        private List<SlidersList> sliders = new ArrayList<>();

        public List<SlidersList> getSliders() { return sliders; }
    }
}
