package com.config.statistics;

import androidx.appcompat.app.AppCompatActivity;

import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.util.StatsJsonCreator;

/**
 * An activity that records where the user came from (see LastStats) and hands the path on as
 * statistics JSON with what it opens.
 */
public class BaseStatsActivity extends AppCompatActivity {

    public void addStatistics(StatisticsLevel level) {
        if (level != null) {
            LastStats.add(level);
        }
    }

    /** Records the level tagged with its kind, "category" or "content". */
    public void addStatistics(StatisticsLevel level, String type) {
        if (level != null) {
            level.setType(type);
            LastStats.add(level);
        }
    }

    public String getStatistics() {
        return StatsJsonCreator.toJson(LastStats.getLevels());
    }
}
