/*
 * Checks on a background task whether a given mock test is in progress and reports the answer to a
 * result presenter. The check runs inside two nested database transactions. Its answer passes from
 * the background callable to the completion callback through the isResumeAvailable field.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQResult;
import com.landelio.util.Logger;

import repository.MockTestDatabase;

import java.util.concurrent.Callable;

public class TaskFetchTestResumeStatus {
    private final MockTestDatabase dbHelper;
    private final MCQResult.Presenter resultCallback;
    private final int mockTestId;
    /**
     * Starts false and is set only by a successful check, so a failed query reports false.
     */
    private boolean isResumeAvailable = false;

    public TaskFetchTestResumeStatus(MockTestDatabase dbHelper, int mockTestId, MCQResult.Presenter callback) {
        this.dbHelper = dbHelper;
        this.mockTestId = mockTestId;
        this.resultCallback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dbHelper.runInTransaction(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                try {
                                    // Builds the filter from the id, e.g. id 12 gives
                                    // "mock_test_id = 12".
                                    String query = "mock_test_id = " + mockTestId;
                                    isResumeAvailable = dbHelper.isTestInProgress(query);
                                } catch (Exception e) {
                                    Logger.d(Logger.getClassPath(TaskFetchTestResumeStatus.this.getClass(), "isTestResume"),
                                            e.toString());
                                }
                                return null;
                            }
                        });
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (resultCallback != null)
                    resultCallback.isResumeAvailable(isResumeAvailable);
            }
        });
    }
}
