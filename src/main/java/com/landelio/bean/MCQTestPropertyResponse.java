/*
 * Holds one stored test-history row: the test and category ids, title, date, view counts and
 * jsonData. getTestProperty turns jsonData back into the MCQTestProperty it was saved from.
 */
package com.landelio.bean;

import com.google.gson.Gson;

/**
 * A stored test-history row; its JSON is the test property it was opened with.
 */
public class MCQTestPropertyResponse {
    private int autoId;
    private int id;
    private String title;
    private int catId;
    private int subCatId;
    /**
     * JSON written by MCQTestProperty.toJson.
     */
    private String jsonData;
    private String createdAt;
    private int viewCount;
    private String viewCountFormatted;

    /**
     * Any exception, such as malformed JSON, is caught and returns null, and Gson also returns
     * null for null jsonData, so callers must check for null.
     */
    public MCQTestProperty getTestProperty() {
        try {
            return new Gson().fromJson(jsonData, MCQTestProperty.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    /**
     * Reads the field id; its setter is setId.
     */
    public int getTestId() {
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

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Has a setter but no getter, and it is not derived from viewCount.
     */
    public void setViewCountFormatted(String viewCountFormatted) {
        this.viewCountFormatted = viewCountFormatted;
    }
}
