package com.landelio.fragment;

import com.config.statistics.LastStats;
import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.util.StatsJsonCreator;

import java.util.List;

/**
 * A tab that records the category path for statistics, like BaseStatsActivity.
 */
public abstract class MCQBaseStatsFragment extends MCQBaseFragment {

    public void addStatistics(StatisticsLevel level) {
        if (level != null) {
            LastStats.add(level);
        }
    }

    /** The path with the given level added at its end, without keeping that level on the path. */
    public String getStatisticsWithoutMaintainState(StatisticsLevel level, String type) {
        List<StatisticsLevel> levels = LastStats.getLevels();
        if (level != null) {
            level.setType(type);
            levels.add(level);
        }
        return StatsJsonCreator.toJson(levels);
    }
}
