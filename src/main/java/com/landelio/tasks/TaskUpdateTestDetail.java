/*
 * Serialises a result bean to JSON with the shared Gson and stores it on an existing result row,
 * then tells the presenter the update is done. The write runs in a transaction through TaskRunner.
 * Serialisation and update errors are logged and swallowed, so the presenter is notified when the
 * task completes, whether or not the row changed.
 */
package com.landelio.tasks;

import com.config.config.ConfigManager;
import com.helper.task.TaskRunner;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQTest;
import com.landelio.util.Logger;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskUpdateTestDetail {

    private MockTestDatabase dbHelper;
    private MCQResultDataBean resultDataBean;
    /**
     * Identifies the result row to update; it is the same kind of id that TaskInsertTestResult
     * reports through onInsertResult.
     */
    private long resultId;
    private MCQTest.Presenter listener;

    public TaskUpdateTestDetail(MockTestDatabase dbHelper, MCQResultDataBean resultDataBean, long resultId, MCQTest.Presenter listener) {
        this.dbHelper = dbHelper;
        this.resultDataBean = resultDataBean;
        this.resultId = resultId;
        this.listener = listener;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            // The whole bean becomes one JSON string, which is stored as the row's
                            // data.
                            String localData = ConfigManager.getGson().toJson(resultDataBean);
                            dbHelper.updateResultData(resultId, localData);
                        } catch (Exception e) {
                            Logger.d(Logger.getClassPath(TaskUpdateTestDetail.this.getClass(), "updateResult"), e.toString());
                        }
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                listener.onUpdateResult();
            }
        });
    }

}
