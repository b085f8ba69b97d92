/*
 * Bundles everything a test or result screen opens with: the test id and title, the category name
 * and property, the settings bean, the stored answers and flags for play, solution, update, global
 * result and hidden buttons. Setters return this, so a launcher builds one in a single chain.
 * toJson writes the whole object as JSON, and MCQTestPropertyResponse reads that JSON back. Field
 * names are therefore the stored keys: renaming one stops older stored JSON from filling it.
 */
package com.landelio.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * What the test and result screens open with: the test, its category, its settings and, for a
 * result, the counts and the stored answers.
 */
public class MCQTestProperty implements Serializable {

    private int testId;
    private String testTitle;
    private String catName;
    /**
     * The nested beans are serialized with this object, so the JSON also holds their whole
     * contents.
     */
    private MCQMockHomeBean mockBean;
    private MCQCategoryProperty categoryProperty;
    private MCQResultDataBean resultDataBean;
    private boolean resultMaintain;
    private int time;
    private boolean play;
    // Questions come from the database unless a launcher hands them over (PlayData).
    private boolean fetchFromCache = true;
    private boolean solution;
    private boolean update;
    private boolean testCategory;
    private boolean globalResult;
    private boolean hideBottomButtons;
    /**
     * These counts are separate copies; nothing here derives them from resultDataBean.
     */
    private int correctAns;
    private int wrongAns;
    private int numberOfQue;
    /**
     * Has a setter but no getter, so it is read back only through serialization.
     */
    private long resultId;
    private String timeTaken;

    /**
     * Builds a new Gson on each call and serializes every non-transient field, nested beans
     * included.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getTestId() {
        return testId;
    }

    /**
     * Returns this, as every setter here does, so calls can be chained, for example new
     * MCQTestProperty().setTestId(5).setPlay(true).
     */
    public MCQTestProperty setTestId(int testId) {
        this.testId = testId;
        return this;
    }

    public String getTestTitle() {
        return testTitle;
    }

    public MCQTestProperty setTestTitle(String testTitle) {
        this.testTitle = testTitle;
        return this;
    }

    public String getCatName() {
        return catName;
    }

    public MCQTestProperty setCatName(String catName) {
        this.catName = catName;
        return this;
    }

    public MCQMockHomeBean getMockBean() {
        return mockBean;
    }

    public MCQTestProperty setMockBean(MCQMockHomeBean mockBean) {
        this.mockBean = mockBean;
        return this;
    }

    public MCQCategoryProperty getCategoryProperty() {
        return categoryProperty;
    }

    public MCQTestProperty setCategoryProperty(MCQCategoryProperty categoryProperty) {
        this.categoryProperty = categoryProperty;
        return this;
    }

    public MCQResultDataBean getResultDataBean() {
        return resultDataBean;
    }

    public MCQTestProperty setResultDataBean(MCQResultDataBean resultDataBean) {
        this.resultDataBean = resultDataBean;
        return this;
    }

    public boolean isResultMaintain() {
        return resultMaintain;
    }

    public MCQTestProperty setResultMaintain(boolean resultMaintain) {
        this.resultMaintain = resultMaintain;
        return this;
    }

    public int getTime() {
        return time;
    }

    public MCQTestProperty setTime(int time) {
        this.time = time;
        return this;
    }

    public boolean isPlay() {
        return play;
    }

    public MCQTestProperty setPlay(boolean play) {
        this.play = play;
        return this;
    }

    public boolean isFetchFromCache() {
        return fetchFromCache;
    }

    public MCQTestProperty setFetchFromCache(boolean fetchFromCache) {
        this.fetchFromCache = fetchFromCache;
        return this;
    }

    public boolean isSolution() {
        return solution;
    }

    public MCQTestProperty setSolution(boolean solution) {
        this.solution = solution;
        return this;
    }

    public boolean isUpdate() {
        return update;
    }

    public MCQTestProperty setUpdate(boolean update) {
        this.update = update;
        return this;
    }

    public boolean isTestCategory() {
        return testCategory;
    }

    public MCQTestProperty setTestCategory(boolean testCategory) {
        this.testCategory = testCategory;
        return this;
    }

    public boolean isGlobalResult() {
        return globalResult;
    }

    public MCQTestProperty setGlobalResult(boolean globalResult) {
        this.globalResult = globalResult;
        return this;
    }

    public boolean isHideBottomButtons() {
        return hideBottomButtons;
    }

    public MCQTestProperty setHideBottomButtons(boolean hideBottomButtons) {
        this.hideBottomButtons = hideBottomButtons;
        return this;
    }

    public int getCorrectAns() {
        return correctAns;
    }

    public MCQTestProperty setCorrectAns(int correctAns) {
        this.correctAns = correctAns;
        return this;
    }

    public int getWrongAns() {
        return wrongAns;
    }

    public MCQTestProperty setWrongAns(int wrongAns) {
        this.wrongAns = wrongAns;
        return this;
    }

    public int getNumberOfQue() {
        return numberOfQue;
    }

    public MCQTestProperty setNumberOfQue(int numberOfQue) {
        this.numberOfQue = numberOfQue;
        return this;
    }

    public MCQTestProperty setResultId(long resultId) {
        this.resultId = resultId;
        return this;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public MCQTestProperty setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
        return this;
    }
}
