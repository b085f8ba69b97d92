/*
 * Fetches one category's calendar data from the database on a TaskRunner worker. In onComplete it
 * passes the days, as a set, and the string list to the listener. Fields carry the results from
 * the worker to the completion callback.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQCalendarData;
import com.landelio.model.MCQCalenderDay;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import repository.MockTestDatabase;
import app.mcq.repository.MockTestRepository;

public class TaskCalenderTestList {
    private final MockTestRepository.CalendarListener callback;
    private MockTestDatabase dbHelper;
    /**
     * Set only when the fetched data has at least one day; the HashSet drops days that are equal
     * under MCQCalenderDay's equals.
     */
    private HashSet<MCQCalenderDay> calendarDayList;
    /**
     * Stays null when the fetched string list is null or empty, and is then passed to the listener
     * as null.
     */
    private List<String> stringList;
    private int catId;

    public TaskCalenderTestList(MockTestDatabase dbHelper, int catId, MockTestRepository.CalendarListener callback) {
        this.dbHelper = dbHelper;
        this.catId = catId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The filter is built by concatenation; catId 5 gives cat_id=5.
                        MCQCalendarData calendarList = dbHelper.fetchCalendarData("cat_id=" + catId);
                        if (calendarList != null) {
                            if (calendarList.getDays() != null && calendarList.getDays().size() > 0) {
                                calendarDayList = new HashSet<>(calendarList.getDays());
                            }
                            if (calendarList.getStringList() != null && calendarList.getStringList().size() > 0) {
                                stringList = calendarList.getStringList();
                            }
                        }
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // The listener is not called when no days were found, so an empty calendar
                // produces no update.
                if (calendarDayList != null && calendarDayList.size() > 0) {
                    callback.onUpdateCalendar(calendarDayList, stringList);
                }
            }
        });
    }
}
