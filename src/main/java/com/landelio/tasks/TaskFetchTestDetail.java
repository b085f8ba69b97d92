/*
 * Loads the questions for one mock test behind a progress dialog and hands them to the test
 * presenter, together with any saved partial result. When there are no questions it marks the test
 * reset and ends the screen with an error. In a plain attempt with result keeping on, the
 * background step first restores an unfinished saved result and then fetches the questions. The
 * completion callback reads the data and preResultDataBean fields that this step wrote. The
 * activity is held only weakly, so the task does not keep it alive.
 */
package com.landelio.tasks;

import android.app.Activity;

import com.google.gson.Gson;
import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQTest;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;

import repository.MockTestDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TaskFetchTestDetail {
    private final MockTestDatabase dbHelper;
    private final MCQTest.Presenter listener;
    private final int mockTestId;
    private final int catId;
    /**
     * Together these three flags decide whether a saved result is restored: only when isSolution
     * and isPlay are false and isResultMaintain is true.
     */
    private boolean isSolution;
    private boolean isPlay;
    private boolean isResultMaintain;
    private String query;
    private String random;
    private ArrayList<MCQBaseMockTestBean> data;
    private WeakReference<Activity> weakContext;
    /**
     * Result passed in by the caller; the saved result from the database fills it only when this
     * is null, so a value supplied by the caller wins.
     */
    private MCQResultDataBean preResultDataBean;
    private MCQTestProperty testProperty;

    public TaskFetchTestDetail(MockTestDatabase dbHelper, Activity context, int mockTestId, int catId,
                               boolean isSolution, boolean isPlay, boolean isResultMaintain,
                               String query, String random, MCQResultDataBean preResultDataBean,
                               MCQTestProperty testProperty, MCQTest.Presenter listener) {
        this.weakContext = new WeakReference<Activity>(context);
        this.isSolution = isSolution;
        this.mockTestId = mockTestId;
        this.catId = catId;
        this.listener = listener;
        this.dbHelper = dbHelper;
        this.isPlay = isPlay;
        this.isResultMaintain = isResultMaintain;
        this.query = query;
        this.random = random;
        this.preResultDataBean = preResultDataBean;
        this.testProperty = testProperty;
    }

    public void execute() {
        // The reference is always set in the constructor, but the activity it points to may
        // already be gone, in which case showDialog receives null.
        if (weakContext != null) {
            MCQUtil.showDialog(weakContext.get(), "Progressing...");
        }
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            if (!isSolution && !isPlay && isResultMaintain) {
                                MCQResultBean resultBean = dbHelper.fetchResultByQuery(query);
                                // Only an unfinished result that has stored data is restored; a
                                // completed one is ignored.
                                if (resultBean.getData() != null && !resultBean.isCompleted()) {
                                    Gson gson = new Gson();
                                    // The stored data string is JSON, which Gson parses into a
                                    // result data bean.
                                    MCQResultDataBean staticResultBeanCopy = gson.
                                            fromJson(resultBean.getData(),
                                                    MCQResultDataBean.class);
                                    if (preResultDataBean == null)
                                        preResultDataBean = staticResultBeanCopy;
                                }
                            }
                            data = dbHelper.fetchQuestions(
                                    query, random, testProperty);
                            // When the query returns no questions, the test is marked reset for
                            // its id and category.
                            if (data == null || data.size() == 0) {
                                dbHelper.markMockTestReset(query, mockTestId, catId);
                            }
                        } catch (Exception e) {
                            Logger.d(Logger.getClassPath(TaskFetchTestDetail.this.getClass(), "fetchTestResume"),
                                    e.toString());
                        }
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // Closing the dialog is guarded so that a failure there cannot stop the result
                // from being delivered.
                try {
                    MCQUtil.hideDialog();
                } catch (Exception e) {
                    Logger.d(Logger.getClassPath(TaskFetchTestDetail.this.getClass(), "MCQUtil.hideDialog()"),
                            e.toString());
                }
                // The listener gets the questions together with preResultDataBean, which stays
                // null when nothing was restored or passed in.
                if (data != null && data.size() > 0) {
                    if (listener != null)
                        listener.onDownloadDataFromDb(data, preResultDataBean);
                } else {
                    // An empty or failed load is reset again here in a transaction of its own, and
                    // then the activity is closed with an error message.
                    dbHelper.runInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            dbHelper.markMockTestReset(query, mockTestId, catId);
                            return null;
                        }
                    });

                    if (weakContext != null)
                        MCQUtil.showErrorToastAndFinish(weakContext.get(), Logger.getClassPath(getClass(),
                                "onPostExecute"), Logger.leak("data == null or data.size() == 0"));
                }
            }
        });
    }
}
