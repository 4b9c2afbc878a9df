package com.lantatix.mobilemancard.services.data.notification;

import java.util.ArrayList;
import java.util.List;

/** The server's answer to the notification call: {"hasError", "message", "data": [notification, ...]}. */
public class NotificationResponse {
    public static class Response {
        private boolean hasError;
        private String message;
        private List<Notification> data = new ArrayList<>();

        public boolean isHasError() { return hasError; }
        public String getMessage() { return message; }
        public List<Notification> getData() { return data; }
    }

    public static class Notification {
        private String title;
        private String body;
        private boolean hasConfirm;
        private boolean hasReject;
        private String confirmTitle;
        private String rejectTitle;
        private String confirmDeepLink;
        private int duration;
        private long expireDate;

        public String getTitle() { return title; }
        public String getBody() { return body; }
        public boolean isHasConfirm() { return hasConfirm; }
        public boolean isHasReject() { return hasReject; }
        public String getConfirmTitle() { return confirmTitle; }
        public String getRejectTitle() { return rejectTitle; }
        public String getConfirmDeepLink() { return confirmDeepLink; }
        public int getDuration() { return duration; }
        public long getExpireDate() { return expireDate; }
    }
}
