/*
 * Checks on a TaskRunner worker, inside a database transaction, whether a question is bookmarked
 * for a given mock test and category, then passes the answer to the callback in onComplete. The
 * answer travels through the isQueBookmark field, which the worker writes and the completion
 * callback reads.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskBookmarkCheck {
    private final MCQBaseMockTestBean paidQuestion;
    private final int mockId;
    private final int catId;
    private MCQCallback<Boolean> callback;
    private MockTestDatabase dbHelper;
    /**
     * Starts false, so the callback reports false if the lookup never assigns it.
     */
    private Boolean isQueBookmark = false;

    public TaskBookmarkCheck(MockTestDatabase dbHelper, MCQBaseMockTestBean paidQuestion, int mockId, int catId, MCQCallback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.paidQuestion = paidQuestion;
        this.mockId = mockId;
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
                        // Only the question id, mockId and catId are passed; no sub-category takes
                        // part in this check.
                        isQueBookmark = dbHelper.existsQuestion(paidQuestion.getId(), mockId, catId);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                callback.onCallback(isQueBookmark);
            }
        });
    }
}
