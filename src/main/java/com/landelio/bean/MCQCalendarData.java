package com.landelio.bean;

import com.landelio.model.MCQCalenderDay;

import java.util.List;

/**
 * The days of a category that hold a daily test, and the ids of the synced ones.
 */
public class MCQCalendarData {
    private List<MCQCalenderDay> days;
    private List<String> stringList;

    public List<MCQCalenderDay> getDays() {
        return days;
    }

    public void setDays(List<MCQCalenderDay> days) {
        this.days = days;
    }

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }
}
