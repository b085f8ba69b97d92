/*
 * Saves the state of one attempt so that it can be written as JSON into a result row and read
 * back. It keeps the test id and title, a query string, the time limit, the test's settings bean,
 * per-position answer lists, the last position shown and the time spent. It has no logic of its
 * own.
 */
package com.landelio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stored state of an attempt (the result row's data): the test, the answers given by
 * position, the question shown last and the time spent so far.
 */
public class MCQResultDataBean implements Serializable {

    private int mockTestId;
    private String testTitle;
    private String query;
    /**
     * Minutes allowed; 0 means no limit.
     */
    private int time;
    /**
     * Nested as an object, so its fields are written into this bean's JSON too.
     */
    private MCQMockHomeBean mockHomeBean;
    /**
     * Per position: 1 correct, 2 wrong, 0 or 3 not answered.
     */
    private ArrayList<Integer> dataAns;
    private ArrayList<String> dataSelect;
    /**
     * The index into the per-position lists of the question shown last.
     */
    private int position;
    private long timeSpent;

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public String getTestTitle() {
        return testTitle;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public MCQMockHomeBean getMockHomeBean() {
        return mockHomeBean;
    }

    public void setMockHomeBean(MCQMockHomeBean mockHomeBean) {
        this.mockHomeBean = mockHomeBean;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it alter this bean; it is
     * null until set.
     */
    public ArrayList<Integer> getDataAns() {
        return dataAns;
    }

    public void setDataAns(ArrayList<Integer> dataAns) {
        this.dataAns = dataAns;
    }

    public ArrayList<String> getDataSelect() {
        return dataSelect;
    }

    public void setDataSelect(ArrayList<String> dataSelect) {
        this.dataSelect = dataSelect;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
