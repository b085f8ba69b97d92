/*
 * Runs the row count, existence check and toggle in one transaction on a TaskRunner worker, then
 * reports the outcome, together with a fixed limit message, in onComplete.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQResponseCallback;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

/**
 * Toggles a question's bookmark; a new one only while the bookmark table holds fewer than 100 rows.
 */
public class TaskBookmarkUpdate {
    private final MCQBaseMockTestBean paidQuestion;
    private final int mockId;
    private final int catId;
    private final int subCatId;
    private MCQResponseCallback<Boolean> callback;
    private MockTestDatabase dbHelper;
    /**
     * Row count read at the start of the transaction; only the limit check uses it.
     */
    int queCount = 0;
    /**
     * Starts false, so when the limit blocks a new bookmark the callback receives false.
     */
    private Boolean isQueBookmark = false;

    public TaskBookmarkUpdate(MockTestDatabase dbHelper, MCQBaseMockTestBean paidQuestion, int mockId, int catId, int subCatId, MCQResponseCallback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.paidQuestion = paidQuestion;
        this.mockId = mockId;
        this.catId = catId;
        this.subCatId = subCatId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        queCount = dbHelper.countRows();
                        // At 100 rows or more only the removal of an existing bookmark is let through.
                        if (queCount < 100 || dbHelper.existsQuestion(paidQuestion.getId(), mockId, catId)) {
                            // isQueBookmark takes whatever toggleQuestion returns; when the toggle
                            // is skipped it keeps its starting false.
                            isQueBookmark = dbHelper.toggleQuestion(paidQuestion, mockId, catId, subCatId);
                        }

                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // The limit message is passed on every call, not only when the limit blocked the
                // toggle, so the receiver must decide whether to show it.
                callback.onResponseCallback(isQueBookmark, "You can Bookmark Maximum 100 Que.For Bookmark New Que after 100, you have to delete some of your old Que");
            }
        });
    }
}
