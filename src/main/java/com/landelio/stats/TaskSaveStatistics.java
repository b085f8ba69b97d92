/*
 * Adds a finished mock test to the statistics list. On a TaskRunner worker it asks the quiz
 * database, inside a transaction, whether the test is still in progress. In the completion
 * callback it saves the test's ids through MCQStatsCreator only when the test is not in progress.
 */
package com.landelio.stats;

import android.content.Context;

import com.helper.task.TaskRunner;

import java.util.concurrent.Callable;

import quiz.QuizManager;

public class TaskSaveStatistics {
    private final int mockTestId;
    private final int catId;
    private final int subCatId;
    /**
     * Written on the worker and read in onComplete; it starts false, so the ids are saved unless
     * the check sets it.
     */
    private boolean isResumeAvailable;
    private final Context activity;

    public TaskSaveStatistics(Context context, int mockTestId, int catId, int subCatId) {
        this.activity = context;
        this.mockTestId = mockTestId;
        this.catId = catId;
        this.subCatId = subCatId;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                QuizManager.getInstance().getDbHelper(activity).runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() {
                        // The filter is built by concatenation; mockTestId 42 gives mock_test_id =
                        // 42.
                        String whereClause = "mock_test_id = " + mockTestId;
                        isResumeAvailable = QuizManager.getInstance().getDbHelper(activity).isTestInProgress(whereClause);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (!isResumeAvailable) {
                    MCQStatsCreator.saveStatsData(activity, mockTestId, catId, subCatId);
                }
            }
        });
    }
}
