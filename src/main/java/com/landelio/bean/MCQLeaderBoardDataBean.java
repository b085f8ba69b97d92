/*
 * Carries one leaderboard answer: a list of toppers, a list of the top three users, the user's own
 * rank out of total_count, and an image string. It has getters only, so every field is filled by
 * reflection such as JSON parsing.
 */
package com.landelio.bean;

import java.util.List;

/**
 * The monthly leaderboard: toppers, the top three, and the user's rank among all.
 */
public class MCQLeaderBoardDataBean {
    private List<MCQLeaderBoardBean> topper;
    private List<MCQLeaderBoardBean> top_three_users;
    private int rank;
    private int total_count;
    private String pre_user_image;

    public List<MCQLeaderBoardBean> getTopper() {
        return topper;
    }

    public List<MCQLeaderBoardBean> getTop_three_users() {
        return top_three_users;
    }

    public int getRank() {
        return rank;
    }

    public int getTotal_count() {
        return total_count;
    }

    /**
     * The getter is camel case, but the field keeps its underscore, so field-name-based JSON uses
     * pre_user_image.
     */
    public String getPreUserImage() {
        return pre_user_image;
    }
}
