package com.config.statistics.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels recorded for one content, as stored with it.
 */
public class StatisticsModel {

    private List<StatisticsLevel> levels;

    public StatisticsModel(List<StatisticsLevel> levels) {
        this.levels = levels;
    }

    public List<StatisticsLevel> getLevels() {
        return levels == null ? new ArrayList<>() : levels;
    }
}
