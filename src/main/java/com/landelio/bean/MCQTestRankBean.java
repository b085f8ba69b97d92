/*
 * Holds the user's rank in one test and the total count it is out of; with getters only, both are
 * filled by reflection such as JSON parsing.
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * The user's rank in one test.
 */
public class MCQTestRankBean implements Serializable {
    private int userTestRank;
    private int totalCount;

    public int getUserTestRank() {
        return userTestRank;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
