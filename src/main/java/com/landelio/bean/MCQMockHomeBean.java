/*
 * Describes one mock test for two uses: as a list row (title, view counts, resume, attempted, sync
 * and download state) and as the test screen's settings (time limit, marks, negative marking,
 * answer, rough and pause options). It has no logic; every value is set from outside. It is
 * embedded in MCQResultDataBean and MCQTestProperty, so Gson writes it into their stored JSON
 * under its field names.
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * One mock test as a list row and as the settings of the test screen.
 */
public class MCQMockHomeBean implements Serializable {

    /**
     * Renaming any field here changes the JSON keys written inside stored results and test
     * properties, and older stored JSON would no longer fill the renamed field.
     */
    private int id;
    private String title;
    private int subCatId;
    /**
     * Has a setter but no getter, so it can only be read back through serialization.
     */
    private int testCategory;
    private int viewCount;
    /**
     * Kept apart from viewCount; setting one does not update the other, so callers must set both.
     */
    private String viewCountFormatted;
    private boolean resume;
    private boolean attempted;
    private boolean sync;
    /**
     * 0 not downloaded, 1 downloaded, 2 downloading.
     */
    private int download;
    private String instruction;
    /**
     * Minutes; 0 means no limit.
     */
    private int testTime;
    /**
     * Has a setter and no getter, like testCategory and roughOption.
     */
    private double testMarks;
    private double negativeMarking;
    private double questMarks;
    private boolean seeAnswer;
    private boolean roughOption;
    private boolean pauseOption;
    /**
     * Starts false, unlike the flag of the same name in MCQTestProperty, which starts true.
     */
    private boolean fetchFromCache;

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

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public void setTestCategory(int testCategory) {
        this.testCategory = testCategory;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getViewCountFormatted() {
        return viewCountFormatted;
    }

    public void setViewCountFormatted(String viewCountFormatted) {
        this.viewCountFormatted = viewCountFormatted;
    }

    public boolean isResume() {
        return resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public void setTestMarks(double testMarks) {
        this.testMarks = testMarks;
    }

    public double getNegativeMarking() {
        return negativeMarking;
    }

    public void setNegativeMarking(double negativeMarking) {
        this.negativeMarking = negativeMarking;
    }

    public double getQuestMarks() {
        return questMarks;
    }

    public void setQuestMarks(double questMarks) {
        this.questMarks = questMarks;
    }

    public boolean isSeeAnswer() {
        return seeAnswer;
    }

    public void setSeeAnswer(boolean seeAnswer) {
        this.seeAnswer = seeAnswer;
    }

    public void setRoughOption(boolean roughOption) {
        this.roughOption = roughOption;
    }

    public boolean isPauseOption() {
        return pauseOption;
    }

    public void setPauseOption(boolean pauseOption) {
        this.pauseOption = pauseOption;
    }

    public boolean isFetchFromCache() {
        return fetchFromCache;
    }

    public void setFetchFromCache(boolean fetchFromCache) {
        this.fetchFromCache = fetchFromCache;
    }
}
