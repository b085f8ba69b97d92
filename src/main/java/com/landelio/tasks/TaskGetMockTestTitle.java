/*
 * Checks whether the mock-test database holds a title matching the query, and passes the Boolean
 * answer to the caller's callback. The lookup runs inside a database transaction through
 * TaskRunner. Its result is stored in a field and also returned from the outer callable, so the
 * completion callback receives it as its argument.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQCallback;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskGetMockTestTitle {

    private final MockTestDatabase dbHelper;
    private final String mQuery;
    /**
     * Starts false and is overwritten by the lookup inside the transaction, before the outer
     * callable reads it.
     */
    private boolean isMockTestAvailable = false;
    private final MCQCallback<Boolean> result;

    public TaskGetMockTestTitle(MockTestDatabase dbHelper, String mQuery, MCQCallback<Boolean> result) {
        this.dbHelper = dbHelper;
        this.mQuery = mQuery;
        this.result = result;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        isMockTestAvailable = dbHelper.hasMockTestTitle(mQuery);
                        return null;
                    }
                });
                return isMockTestAvailable;
            }
        }, new TaskRunner.Callback<Boolean>() {
            @Override
            public void onComplete(Boolean isMockTestAvailable) {
                result.onCallback(isMockTestAvailable);
            }
        });
    }
}
