/*
 * Runs a result query against the database inside a transaction on a background task and reports
 * the result list to a listener when it is done.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQResultBean;

import repository.MockTestDatabase;
import app.mcq.repository.MockTestRepository;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TaskFetchTestResult {
    private final MockTestDatabase dbHelper;
    private final MockTestRepository.ResultLoadedListener callback;
    private String query;
    private ArrayList<MCQResultBean> resultBeen;

    public TaskFetchTestResult(MockTestDatabase dbHelper, ArrayList<MCQResultBean> list, String query,
                               MockTestRepository.ResultLoadedListener callback) {
        this.dbHelper = dbHelper;
        // The caller's list is kept as is and not copied; the listener later receives this same
        // list object.
        this.resultBeen = list;
        this.query = query;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Hands the shared list and the query field to fetchResults, so whatever
                        // fetchResults leaves in that list is what the listener gets.
                        dbHelper.fetchResults(resultBeen, TaskFetchTestResult.this.query);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (callback != null)
                    callback.onResultLoaded(resultBeen);
            }
        });
    }
}
