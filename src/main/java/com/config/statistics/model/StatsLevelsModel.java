package com.config.statistics.model;

import java.util.List;

/**
 * Statistics of several contents, each with its levels, and the mode they were gathered in.
 */
public class StatsLevelsModel<T> {

    private int contentMode;
    private List<T> levels;

    public StatsLevelsModel() {
    }

    public void setContentMode(int contentMode) {
        this.contentMode = contentMode;
    }

    public List<T> getLevels() {
        return levels;
    }

    public void setLevels(List<T> levels) {
        this.levels = levels;
    }
}
