package com.config.statistics;

import android.content.Context;

import com.config.statistics.model.StatisticsLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of levels the user has taken since the home screen. Adding a level that is already on
 * the path (same id and title) drops what came after it, so going back and in again does not
 * repeat levels.
 */
public class LastStats {

    private static final List<StatisticsLevel> levels = new ArrayList<>();

    public static synchronized void add(StatisticsLevel level) {
        for (int i = 0; i < levels.size(); i++) {
            StatisticsLevel kept = levels.get(i);
            if (kept.getId() == level.getId() && equal(kept.getTitle(), level.getTitle())) {
                levels.subList(i, levels.size()).clear();
                break;
            }
        }
        levels.add(level);
    }

    public static synchronized List<StatisticsLevel> getLevels() {
        return new ArrayList<>(levels);
    }

    public static synchronized void clear(Context context) {
        levels.clear();
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
