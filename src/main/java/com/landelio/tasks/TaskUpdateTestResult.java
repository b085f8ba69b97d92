/*
 * Saves a finished test's counts, time and question data onto an existing result row, then reports
 * the total time and a formatted time-taken string to the result presenter. The update and the
 * formatting run in one transaction through TaskRunner. Their outputs are kept in fields that the
 * completion callback reads. If either step throws, the error is logged and the callback still
 * runs with whatever the fields hold.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQResult;
import com.landelio.util.Logger;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskUpdateTestResult {

    private final MockTestDatabase dbHelper;
    private long resultId;
    private int numberQue, remainingAns, correctAns, wrongAns;
    private long time;
    private String queData;
    private final MCQResult.Presenter resultCallback;
    /**
     * Holds the total time returned by updateTestResult. It stays 0 if the update throws.
     */
    private long totalTimeLong;
    /**
     * Holds the text that timeTaken builds from totalTimeLong. It stays null if either database
     * call throws, so the presenter may receive null.
     */
    private String timeTaken;

    public TaskUpdateTestResult(MockTestDatabase dbHelper, long resultId, int numberQue,
                                int remainingAns, int correctAns, int wrongAns,
                                long time, String queData,
                                MCQResult.Presenter resultCallback) {
        this.dbHelper = dbHelper;
        this.resultId = resultId;
        this.numberQue = numberQue;
        this.remainingAns = remainingAns;
        this.correctAns = correctAns;
        this.wrongAns = wrongAns;
        this.time = time;
        this.queData = queData;
        this.resultCallback = resultCallback;
    }


    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            totalTimeLong = dbHelper.updateTestResult(resultId,
                                    numberQue, remainingAns, correctAns, wrongAns,
                                    time, queData);
                            // Must run after the update, because it formats the value the update
                            // just returned.
                            timeTaken = dbHelper.timeTaken(totalTimeLong);
                        } catch (Exception e) {
                            Logger.d(Logger.getClassPath(TaskUpdateTestResult.this.getClass(), "updateResult"),
                                    e.toString());
                        }
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (resultCallback != null) {
                    resultCallback.onUpdateResult(totalTimeLong, timeTaken);
                }
            }
        });
    }
}
