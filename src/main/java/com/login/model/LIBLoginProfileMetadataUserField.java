package com.login.model;

/**
 * One profile field: its pref key, its weight in the completion percentage, and whether it is filled.
 */
public class LIBLoginProfileMetadataUserField {
    private String title;
    private String key;
    private double weight;
    private int rank;
    private boolean isFilled;

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public double getWeight() {
        return weight;
    }

    public int getRank() {
        return rank;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public void setFilled(boolean filled) {
        isFilled = filled;
    }
}
