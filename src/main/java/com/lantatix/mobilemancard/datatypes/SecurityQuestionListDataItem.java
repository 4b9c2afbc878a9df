package com.lantatix.mobilemancard.datatypes;

/**
 * A security question: its id, code and the text shown.
 */
public class SecurityQuestionListDataItem {
    private String id;
    private String code;
    private String value;

    public SecurityQuestionListDataItem(String id, String code, String value) {
        this.id = id;
        this.code = code;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /** The text shown: SecurityQuestionActivity reads the chosen question's text through toString(). */
    @Override
    public String toString() {
        return value;
    }
}
