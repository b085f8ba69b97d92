/*
 * Read-only serializable category record with no setters. Its fields can only be filled by
 * reflection-based mapping such as Gson, and otherwise read as 0 or null.
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * A category as the server lists it.
 */
public class MCQCatBean implements Serializable {
    private int id;
    private String title;
    private String image;
    private int parent_id;
    private int viewCount;
    private int ranking;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getRanking() {
        return ranking;
    }
}
