package com.login.model;

/**
 * One entry of a selection list (class, stream, board, state or city).
 */
public class LoginUserDataSelectModel {
    private int id;
    private String title;
    private int parent_id;
    private int ranking;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getRanking() {
        return ranking;
    }
}
