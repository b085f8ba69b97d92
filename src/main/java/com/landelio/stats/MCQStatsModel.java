/*
 * Holds the statistics entry of one mock test: its test, category and sub-category ids, the raw
 * statistics JSON and the parsed levels. It has only constructors, getters and setters, and the
 * ids are set either by the three-argument constructor or by the setters.
 */
package com.landelio.stats;

import com.config.statistics.model.StatisticsLevel;

import java.util.List;

/**
 * Statistics entry of one mock test, with its levels attached when read.
 */
public class MCQStatsModel {
    private int mockTestId;
    private int catId;
    private int subCatId;
    /**
     * Marked transient, so both Java serialization and Gson's default settings leave the raw JSON
     * out.
     */
    private transient String statsJson;
    /**
     * Stays null until setLevels is called.
     */
    private List<StatisticsLevel> levels;

    public MCQStatsModel() {
    }

    public MCQStatsModel(int mockTestId, int catId, int subCatId) {
        this.mockTestId = mockTestId;
        this.catId = catId;
        this.subCatId = subCatId;
    }

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getStatsJson() {
        return statsJson;
    }

    public void setStatsJson(String statsJson) {
        this.statsJson = statsJson;
    }

    public List<StatisticsLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<StatisticsLevel> levels) {
        this.levels = levels;
    }
}
