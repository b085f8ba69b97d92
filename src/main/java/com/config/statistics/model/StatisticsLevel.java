package com.config.statistics.model;

/**
 * One step of the path the user took to a content (a category, a sub-category, a test).
 */
public class StatisticsLevel {

    private int id;
    private String title;
    private String type;

    public StatisticsLevel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
