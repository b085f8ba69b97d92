package com.landelio.util;

import android.content.Context;

import com.landelio.bean.MCQTestBean;
import com.landelio.bean.MCQTestEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Figures of the performance report.
 */
public class PerformanceHelper {

    /**
     * A rating count as stars out of 5: the first bar shows the whole count, the second the part
     * above 5.
     */
    public static float getValidRating(int ratingCount, boolean initial) {
        int value = initial ? ratingCount : ratingCount - 5;
        return Math.max(0, Math.min(5, value));
    }

    /**
     * Marks downloaded tests and returns the average marks percent; index 0 is the header.
     */
    public static int processServerList(List<MCQTestEntity> list, HashMap<Integer, MCQTestBean> localMap) {
        int sum = 0, count = 0;
        for (int i = 1; i < list.size(); i++) {
            MCQTestEntity entity = list.get(i);
            entity.setDownloaded(localMap != null && localMap.containsKey(entity.getTestId()));
            sum += entity.getMarksPercent();
            count++;
        }
        return count == 0 ? 0 : sum / count;
    }

    /**
     * The summary row: highest, lowest, and how many tests crossed the average; null without tests.
     */
    public static MCQTestEntity calculateMaxAndMinPercentage(Context context, List<MCQTestEntity> list, int average) {
        if (list.size() < 2) return null;
        int highest = Integer.MIN_VALUE, lowest = Integer.MAX_VALUE, crossed = 0;
        for (int i = 1; i < list.size(); i++) {
            int percent = list.get(i).getMarksPercent();
            highest = Math.max(highest, percent);
            lowest = Math.min(lowest, percent);
            if (percent > average) crossed++;
        }
        MCQTestEntity summary = new MCQTestEntity(3, "Summary");
        summary.setPercentageHighest(highest);
        summary.setPercentageLowest(lowest);
        summary.setPercentageAverage(average);
        summary.setCrossedPercentageCount(crossed);
        summary.setNumberOfTestCount(list.size() - 1);
        return summary;
    }
}
