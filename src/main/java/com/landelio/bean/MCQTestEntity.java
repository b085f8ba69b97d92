/*
 * Forms one row of the performance report. itemType picks the kind: type 0 rows come from the
 * server and carry a test's name, ids, date, counts, percent, time and rating, while types 1 to 4
 * are header, chart or summary rows built on the phone with the two-argument constructor. Summary
 * rows use the highest, lowest and average percentages and the crossed and test counts. A row can
 * hold child rows in list.
 */
package com.landelio.bean;

import java.util.List;

/**
 * One row of the performance report: a test the user took (type 0, from the server) or a header,
 * chart or summary row (types 1-4) built on the phone.
 */
public class MCQTestEntity {
    private int itemType;
    private String testName;
    private int testId;
    private int categoryId;
    /**
     * Public with no accessor, unlike every other field.
     */
    public int subCatId;
    /**
     * testName, categoryId, testCategoryName and ratingCount have no setters; only the
     * two-argument constructor sets testName, and the others are filled only by reflection such as
     * JSON parsing.
     */
    private String testCategoryName;
    private String createdAt;
    private int correctQuestCount;
    private int totalQuestCount;
    /**
     * Whole percent values; any rounding happens before the setter is called.
     */
    private int marksPercent;
    private String timeTakenFormatted;
    private int ratingCount;
    private boolean downloaded;
    private int percentageHighest;
    private int percentageLowest;
    private int percentageAverage;
    private int crossedPercentageCount;
    private int numberOfTestCount;
    /**
     * Child rows of the same type; null until setList is called.
     */
    private List<MCQTestEntity> list;

    /**
     * Leaves every field at its default: 0, false or null.
     */
    public MCQTestEntity() {
    }

    /**
     * Used for the phone-built rows; every field but itemType and testName keeps its default.
     */
    public MCQTestEntity(int itemType, String testName) {
        this.itemType = itemType;
        this.testName = testName;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTestName() {
        return testName;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTestCategoryName() {
        return testCategoryName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getCorrectQuestCount() {
        return correctQuestCount;
    }

    public void setCorrectQuestCount(int correctQuestCount) {
        this.correctQuestCount = correctQuestCount;
    }

    public int getTotalQuestCount() {
        return totalQuestCount;
    }

    public void setTotalQuestCount(int totalQuestCount) {
        this.totalQuestCount = totalQuestCount;
    }

    public int getMarksPercent() {
        return marksPercent;
    }

    public void setMarksPercent(int marksPercent) {
        this.marksPercent = marksPercent;
    }

    public String getTimeTakenFormatted() {
        return timeTakenFormatted;
    }

    public void setTimeTakenFormatted(String timeTakenFormatted) {
        this.timeTakenFormatted = timeTakenFormatted;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getPercentageHighest() {
        return percentageHighest;
    }

    public void setPercentageHighest(int percentageHighest) {
        this.percentageHighest = percentageHighest;
    }

    public int getPercentageLowest() {
        return percentageLowest;
    }

    public void setPercentageLowest(int percentageLowest) {
        this.percentageLowest = percentageLowest;
    }

    public int getPercentageAverage() {
        return percentageAverage;
    }

    public void setPercentageAverage(int percentageAverage) {
        this.percentageAverage = percentageAverage;
    }

    public int getCrossedPercentageCount() {
        return crossedPercentageCount;
    }

    public void setCrossedPercentageCount(int crossedPercentageCount) {
        this.crossedPercentageCount = crossedPercentageCount;
    }

    public int getNumberOfTestCount() {
        return numberOfTestCount;
    }

    public void setNumberOfTestCount(int numberOfTestCount) {
        this.numberOfTestCount = numberOfTestCount;
    }

    public List<MCQTestEntity> getList() {
        return list;
    }

    public void setList(List<MCQTestEntity> list) {
        this.list = list;
    }
}
