/*
 * A calendar day holding a daily test, equal to another when both calendars fall on the same year
 * and day of the year. The constructor copies the given calendar, or takes the current moment for
 * null, and reads year, 1-based month and day from it once. The from factory builds such a
 * calendar from a 1-based month with all other fields cleared.
 */
package com.landelio.model;

import java.util.Calendar;

/**
 * A calendar day that holds a daily test; equal when the calendar dates are equal.
 */
public class MCQCalenderDay {
    /**
     * A copy of the caller's calendar, so later changes the caller makes to its own instance do
     * not move this day; getCalendar hands out this copy itself.
     */
    private final Calendar calendar;
    /**
     * Read once at construction; they do not follow later changes to the calendar, and setMonth
     * changes only month, which equals and hashCode ignore.
     */
    private int year, month, day;
    private int backgroundResource;

    public MCQCalenderDay(Calendar calendar) {
        this.calendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH) + 1;
        this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * month runs from 1 to 12.
     */
    public static MCQCalenderDay from(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time of day and other fields, so two calls with the same
        // arguments build equal calendars.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new MCQCalenderDay(calendar);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MCQCalenderDay)) return false;
        Calendar other = ((MCQCalenderDay) o).calendar;
        return calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public int hashCode() {
        // DAY_OF_YEAR never exceeds 366, so multiplying the year by 400 keeps each day's hash
        // distinct; day 60 of year Y hashes to Y*400+60.
        return calendar.get(Calendar.YEAR) * 400 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
