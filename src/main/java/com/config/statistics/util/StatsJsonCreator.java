package com.config.statistics.util;

import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.model.StatisticsModel;

import java.util.List;

public class StatsJsonCreator {

    public static String toJson(List<StatisticsLevel> levels) {
        return ConfigManager.getGson().toJson(new StatisticsModel(levels));
    }

    /** The model of a statistics JSON, or null when the text is empty or not such JSON. */
    public static StatisticsModel fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return ConfigManager.getGson().fromJson(json, StatisticsModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
