/*
 * Marks each given column as downloaded for one mock test and category, all inside a single
 * transaction run through TaskRunner. No callback is passed, so the caller gets no signal when the
 * task finishes.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskUpdateMockDatabase {

    private final MockTestDatabase dbHelper;
    private int mockTestId;
    private int catId;
    private String[] columns;

    public TaskUpdateMockDatabase(MockTestDatabase dbHelper, String[] columns,
                                  int mockTestId, int catId) {
        this.dbHelper = dbHelper;
        this.columns = columns;
        this.mockTestId = mockTestId;
        this.catId = catId;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() {
                        // Makes one markDownloaded call per column, in array order. An empty array
                        // makes the transaction do nothing, and a null array throws inside it.
                        for(String column : columns)
                            dbHelper.markDownloaded(column, mockTestId, catId);
                        return null;
                    }
                });
                return null;
            }
        });
    }

}
