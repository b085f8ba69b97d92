/*
 * Stores a downloaded list of mock-test questions for one category, keyed by the mock test id, the
 * super-grand category id and the grand category id. The save runs inside a transaction through
 * TaskRunner. Afterwards an optional download callback is told the result.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;

import java.util.List;
import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskInsertCategoryByGrandId {

    private final MockTestDatabase dbHelper;
    /**
     * The list is kept as given and read only when the task runs, not when it is constructed.
     */
    private final List<MCQBaseMockTestBean> been;
    private final int mockTestId, superGrandCatId, grandCatId;
    private final MCQCallback.OnMcqDownload callback;

    public TaskInsertCategoryByGrandId(MockTestDatabase dbHelper, List<MCQBaseMockTestBean> been,
                                       int mockTestId, int superGrandCatId, int grandCatId,
                                       MCQCallback.OnMcqDownload callback) {
        this.dbHelper = dbHelper;
        this.been = been;
        this.mockTestId = mockTestId;
        this.superGrandCatId = superGrandCatId;
        this.grandCatId = grandCatId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The three ids go in the order mock test, super-grand category, grand
                        // category, which is the same order as the constructor's.
                        dbHelper.saveQuestionsForCategory(been,
                                mockTestId, superGrandCatId, grandCatId);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // The callback is optional. When present, it receives true, an empty message and
                // zero as its three arguments.
                if (callback != null) {
                    callback.onResult(true, "", 0);
                }
            }
        });
    }
}
