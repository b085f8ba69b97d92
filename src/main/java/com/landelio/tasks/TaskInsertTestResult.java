/*
 * Inserts a new test-result row for a title, query and category ids, stamped with the current
 * time, then gives the new row id to the presenter. The insert happens inside a transaction
 * through TaskRunner. The id is kept in a field so the completion callback can read it.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQTest;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskInsertTestResult {

    private final MockTestDatabase dbHelper;
    /**
     * Stays 0 until the insert assigns the id returned by insertTestResult. The presenter receives
     * whatever value this field holds on completion.
     */
    private long resultId = 0;
    private final MCQTest.Presenter listener;
    private String title;
    private String query;
    private int catId;
    private int subCatId;
    private int mockTestId;

    public TaskInsertTestResult(MockTestDatabase dbHelper, String title,
                                String query, int catId, int subCatId, int mockTestId,
                                MCQTest.Presenter listener) {
        this.dbHelper = dbHelper;
        this.listener = listener;
        this.title = title;
        this.query = query;
        this.catId = catId;
        this.subCatId = subCatId;
        this.mockTestId = mockTestId;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The timestamp is taken in epoch milliseconds when the task runs, not
                        // when it is constructed.
                        resultId = dbHelper.insertTestResult(title, query,
                                catId, subCatId,
                                System.currentTimeMillis(), mockTestId);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {

                if(listener!=null){
                    listener.onInsertResult(resultId);
                }
            }
        });
    }

}
