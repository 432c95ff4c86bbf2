/*
 * Holds one help entry as an integer id plus question and answer strings in a serializable bean.
 * The answer text is stored as received, so any formatting in it reaches the reader unchanged.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * One question and answer of the card help centre.
 */
public class CardHelp implements Serializable {
    private int helpId;
    private String question;
    private String answer;

    public int getHelpId() {
        return helpId;
    }

    public void setHelpId(int helpId) {
        this.helpId = helpId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
