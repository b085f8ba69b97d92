/*
 * Maps one mock test from the server's JSON through Gson. The SerializedName annotations tie the
 * snake_case keys to camel-case fields. Time, marks and marking values stay strings exactly as
 * sent. Only id, category, title and the test-category flag can be changed after parsing.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A mock test as the server lists it. Its category id is the test's sub-category.
 */
public class MCQMockBean implements Serializable {

    private int id;
    /**
     * Gson fills this from the key cat_id, so the field can be renamed freely but changing the
     * annotation value stops it being read.
     */
    @SerializedName("cat_id")
    private int categoryId;
    private String title;
    @SerializedName("view_count")
    private int viewCount;
    private String instruction;
    /**
     * These three values are text here, not numbers; no parsing happens in this class, so a
     * malformed value is kept as it arrived.
     */
    @SerializedName("test_time")
    private String testTime;
    @SerializedName("test_marks")
    private String testMarkes;
    @SerializedName("negative_marking")
    private String negativeMarking;
    @SerializedName("quest_marks")
    private String questMarks;
    @SerializedName("is_test_category")
    private boolean testCategory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getTestMarkes() {
        return testMarkes;
    }

    public String getNegativeMarking() {
        return negativeMarking;
    }

    public String getQuestMarks() {
        return questMarks;
    }

    public boolean isTestCategory() {
        return testCategory;
    }

    public void setTestCategory(boolean testCategory) {
        this.testCategory = testCategory;
    }
}
