/*
 * Holds the counts of the newest finished attempt of one test: correct and wrong answers, the
 * number of questions, and the time taken as text. There is no logic; every field has a getter and
 * setter.
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * The local result of one test: counts of the newest finished attempt.
 */
public class MCQTestBean implements Serializable {
    private int mockTestId;
    private int correctAns;
    private int wrongAns;
    private int numberQue;
    /**
     * Kept as preformatted text, not a duration, so it cannot be used in arithmetic without
     * parsing.
     */
    private String timeTaken;

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public int getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(int correctAns) {
        this.correctAns = correctAns;
    }

    public int getWrongAns() {
        return wrongAns;
    }

    public void setWrongAns(int wrongAns) {
        this.wrongAns = wrongAns;
    }

    public int getNumberQue() {
        return numberQue;
    }

    public void setNumberQue(int numberQue) {
        this.numberQue = numberQue;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }
}
