package com.lantatix.mobilemancard.datatypes;

/** One question of the frequently asked questions screen, with its answer. */
public class QuestionsDataItem {
    private final String question;
    private final String answer;
    private final boolean active;

    public QuestionsDataItem(String question, String answer, boolean active) {
        this.question = question;
        this.answer = answer;
        this.active = active;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isActive() {
        return active;
    }
}
