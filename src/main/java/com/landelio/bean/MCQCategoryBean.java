/*
 * Mutable serializable sub-category record that list adapters read for a name and an image, either
 * a drawable id or a URL. The view count is kept both as a number and as display text, set
 * separately, so nothing keeps the two in step.
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * A stored sub-category as the lists show it.
 */
public class MCQCategoryBean implements Serializable {
    private int categoryId;
    private String categoryName;
    private String imageUrl;
    /**
     * A drawable resource id, where 0 means none. The category adapter then falls back to
     * imageUrl.
     */
    private int categoryImage;
    private int viewCount;
    private String viewCountFormatted;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(int categoryImage) {
        this.categoryImage = categoryImage;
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
}
