package com.lantatix.mobilemancard.services.data.gata;

import java.util.List;

/**
 * The voice assistant's answer to text understanding:
 * {"response": {"responses": [GataUnderstandTextResponseModel, ...]}}.
 */
public class GataUnderstandTextResponse {
    public static class Response1 {
        private Response2 response;

        public Response2 getResponse() { return response; }
    }

    public static class Response2 {
        private List<GataUnderstandTextResponseModel> responses;

        public List<GataUnderstandTextResponseModel> getResponses() { return responses; }
    }
}
