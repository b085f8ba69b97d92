/*
 * Configures MPAndroidChart pie charts for the result screen and fills them with one slice per
 * helper item, taking the hole setting and slice spacing from MCQTemplate.
 */
package com.landelio.util.piechart;

import android.text.SpannableString;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.landelio.util.MCQTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the result screen's pie charts and fills them with slices.
 */
public class PieChartHelper {

    public void initPieChart(PieChart pieChart, SpannableString centerTitle) {
        if (pieChart == null) return;
        pieChart.setDrawHoleEnabled(MCQTemplate.get().isChartHoleEnable());
        pieChart.setCenterText(centerTitle);
    }

    public void setPieChartData(PieChart pieChart, ArrayList<PieHelper> list, SpannableString centerTitle) {
        // Does nothing when the chart or the item list is null.
        if (pieChart == null || list == null) return;
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (PieHelper item : list) {
            // Entries and colours are added in the same order, so each slice gets its item's
            // colour.
            entries.add(new PieEntry(item.getValue(), item.getLabel()));
            colors.add(item.getColor());
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setSliceSpace(MCQTemplate.get().getChartSliceSpace());
        pieChart.setData(new PieData(dataSet));
        // A null title leaves the existing centre text unchanged.
        if (centerTitle != null) pieChart.setCenterText(centerTitle);
        // invalidate forces the chart to redraw with the new data.
        pieChart.invalidate();
    }
}
