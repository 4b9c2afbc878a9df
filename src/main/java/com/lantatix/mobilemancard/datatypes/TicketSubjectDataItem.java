package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class TicketSubjectDataItem implements Serializable {
    private String subject;
    private String subjectId;
    private String parentSubjectId;

    public TicketSubjectDataItem(String subjectId, String subject, String parentSubjectId) {
        this.subject = subject;
        this.subjectId = subjectId;
        this.parentSubjectId = parentSubjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getParentSubjectId() {
        return parentSubjectId;
    }

    public void setParentSubjectId(String parentSubjectId) {
        this.parentSubjectId = parentSubjectId;
    }
}
