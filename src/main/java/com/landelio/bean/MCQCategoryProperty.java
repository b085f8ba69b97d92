/*
 * Mutable, serializable bundle of settings handed to category screens in an intent extra. Setters
 * return this so a property can be built in one chained expression. getClone gives each screen or
 * tab its own copy to change. The copy is shallow, so the two maps are shared with the original
 * and editing a map's contents affects every copy.
 */
package com.landelio.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a category screen shows: the category and sub-category, the host to load it from, the
 * query for its stored tests, and how it looks.
 */
public class MCQCategoryProperty implements Serializable, Cloneable {

    private String host;
    private int catId;
    private int subCatId;
    private String title;
    private String query;
    private int imageResId;
    private String imageUrl;
    private int type;
    private int position;
    private boolean subCat;
    private boolean loadUI;
    private boolean timer;
    /**
     * With no setter, this stays false for every property built through this class.
     */
    private boolean categoryOffline;
    private boolean seeAnswer;
    private boolean date;
    private boolean webView;
    /**
     * Both maps are stored as given, not copied, so a caller that later edits a map changes every
     * property holding it.
     */
    private HashMap<Integer, int[]> imageRes;
    /**
     * It has only a getter, so it stays null unless a serialized copy carries a value.
     */
    private HashMap<Integer, String[]> titleRes;

    public MCQCategoryProperty() {
    }

    /**
     * Sets only the see-answer flag, and every other field keeps its default.
     */
    public MCQCategoryProperty(boolean seeAnswer) {
        this.seeAnswer = seeAnswer;
    }

    public MCQCategoryProperty getClone() {
        try {
            return (MCQCategoryProperty) clone();
        } catch (CloneNotSupportedException e) {
            return new MCQCategoryProperty();
        }
    }

    public String getHost() {
        return host;
    }

    public MCQCategoryProperty setHost(String host) {
        this.host = host;
        return this;
    }

    public int getCatId() {
        return catId;
    }

    public MCQCategoryProperty setCatId(int catId) {
        this.catId = catId;
        return this;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public MCQCategoryProperty setSubCatId(int subCatId) {
        this.subCatId = subCatId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MCQCategoryProperty setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getQuery() {
        return query;
    }

    /**
     * The query is stored as given. The category screen passes conditions such as "cat_id=5 AND
     * is_attempted=1".
     */
    public MCQCategoryProperty setQuery(String query) {
        this.query = query;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public MCQCategoryProperty setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    /**
     * A fixed image is used when one was given.
     */
    public boolean isUseImageResId() {
        // Derived rather than stored, so setImageResId(5) turns it on and setImageResId(0) turns
        // it off.
        return imageResId != 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public MCQCategoryProperty setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getType() {
        return type;
    }

    public MCQCategoryProperty setType(int type) {
        this.type = type;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public MCQCategoryProperty setPosition(int position) {
        this.position = position;
        return this;
    }

    public boolean isSubCat() {
        return subCat;
    }

    public MCQCategoryProperty setSubCat(boolean subCat) {
        this.subCat = subCat;
        return this;
    }

    public boolean isLoadUI() {
        return loadUI;
    }

    /**
     * The category screen sets this true only on its first tab's clone.
     */
    public MCQCategoryProperty setLoadUI(boolean loadUI) {
        this.loadUI = loadUI;
        return this;
    }

    public boolean isTimer() {
        return timer;
    }

    public MCQCategoryProperty setTimer(boolean timer) {
        this.timer = timer;
        return this;
    }

    public boolean isCategoryOffline() {
        return categoryOffline;
    }

    public boolean isSeeAnswer() {
        return seeAnswer;
    }

    public MCQCategoryProperty setSeeAnswer(boolean seeAnswer) {
        this.seeAnswer = seeAnswer;
        return this;
    }

    public boolean isDate() {
        return date;
    }

    public MCQCategoryProperty setDate(boolean date) {
        this.date = date;
        return this;
    }

    public boolean isWebView() {
        return webView;
    }

    public MCQCategoryProperty setWebView(boolean webView) {
        this.webView = webView;
        return this;
    }

    public HashMap<Integer, int[]> getImageRes() {
        return imageRes;
    }

    public MCQCategoryProperty setImageRes(HashMap<Integer, int[]> imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public HashMap<Integer, String[]> getTitleRes() {
        return titleRes;
    }
}
