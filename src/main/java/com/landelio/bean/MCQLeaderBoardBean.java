/*
 * Holds one leaderboard entry: a user's id, name, points, photo URL and rank. Only the rank has a
 * setter, so the other fields can be filled only by reflection, such as JSON parsing.
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * One user on the leaderboard.
 */
public class MCQLeaderBoardBean implements Serializable {
    private int user_id;
    private String name;
    private int points;
    private String photo_url;
    private int rank;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
