/*
 * Holds one stored result row: the test and category ids, the counts of questions, skips, correct
 * and wrong answers, the time taken both as text and in milliseconds, a date and a completed flag.
 * The data string keeps the attempt state as JSON, and getJsonModelData turns it into an
 * MCQResultDataBean on demand.
 */
package com.landelio.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One stored result row.
 */
public class MCQResultBean implements Serializable {

    private int id;
    private String title;
    /**
     * JSON of an MCQResultDataBean; it is read only through getJsonModelData.
     */
    private String data;
    private String resultData;
    private int catID;
    private int mockTestId;
    private int numberQue;
    private int skipQue;
    private int correctAns;
    private int wrongAns;
    /**
     * The text form and timeTakenMillis are set separately and not kept in step by this class.
     */
    private String timeTaken;
    private String date;
    private boolean completed;
    private long timeTakenMillis;

    /**
     * The stored answers, or null when the row has none.
     */
    public MCQResultDataBean getJsonModelData() {
        // A null or empty string returns null without calling Gson. For example, a row saved with
        // data "" yields null.
        if (data == null || data.isEmpty()) {
            return null;
        }
        // Each call parses again and returns a new object, so edits to it reach this row only if
        // the caller writes new JSON back with setData. Malformed JSON is not caught here, so
        // Gson's exception reaches the caller.
        return new Gson().fromJson(data, MCQResultDataBean.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public int getCatID() {
        return catID;
    }

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public int getNumberQue() {
        return numberQue;
    }

    public void setNumberQue(int numberQue) {
        this.numberQue = numberQue;
    }

    public int getSkipQue() {
        return skipQue;
    }

    public void setSkipQue(int skipQue) {
        this.skipQue = skipQue;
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

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public long getTimeTakenMillis() {
        return timeTakenMillis;
    }

    public void setTimeTakenMillis(long timeTakenMillis) {
        this.timeTakenMillis = timeTakenMillis;
    }
}
