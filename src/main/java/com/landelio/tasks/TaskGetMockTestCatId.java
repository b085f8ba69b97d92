/*
 * Asks the database on a background task whether the data matching a query meets a question count,
 * and passes the answer to a callback.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQCallback;

import repository.MockTestDatabase;

import java.util.concurrent.Callable;

public class TaskGetMockTestCatId {
    private final MCQCallback<Boolean> result;
    private final MockTestDatabase dbHelper;
    private final String mQuery;
    private boolean isMockTestAvailable = false;
    private int queCount;

    public TaskGetMockTestCatId(MockTestDatabase mockTestDatabase, String query, MCQCallback<Boolean> result, int queCount) {
        this.dbHelper = mockTestDatabase;
        this.mQuery = query;
        this.result = result;
        this.queCount = queCount;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Runs isDataValid in a transaction. The outer callable then returns this
                        // field, so its value becomes the Boolean given to onComplete.
                        isMockTestAvailable = dbHelper.isDataValid(mQuery, queCount);
                        return null;
                    }
                });
                return isMockTestAvailable;
            }
        }, new TaskRunner.Callback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The parameter named result shadows the callback field, so the field has to be
                // reached through TaskGetMockTestCatId.this.result.
                TaskGetMockTestCatId.this.result.onCallback(result);
            }
        });
    }
}
