package com.lantatix.mobilemancard.datatypes;

/**
 * A support ticket of the user: id, description, subject, status and its tracking id.
 */
public class TicketFollowUpDataItem {
    private String id;
    private String description;
    private String subject;
    private String status;
    private String parsLogicId;

    public TicketFollowUpDataItem(String id, String description, String subject, String status, String parsLogicId) {
        this.id = id;
        this.description = description;
        this.subject = subject;
        this.status = status;
        this.parsLogicId = parsLogicId;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getStatus() {
        return status;
    }

    public String getParsLogicId() {
        return parsLogicId;
    }
}
