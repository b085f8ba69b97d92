/*
 * Parses a JSON array of categories and, when it yields at least one entry, syncs and saves them
 * under the given parent id in one transaction. Parsing and database work both run inside the
 * callable given to TaskRunner. The optional callback is told of success afterwards.
 */
package com.landelio.tasks;

import android.util.SparseArray;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.landelio.bean.MCQCatBean;
import com.landelio.util.Logger;

import java.util.List;

import quiz.QuizManager;

import callback.OnResultCallback;

import repository.MockTestDatabase;

public class TaskInsertCategory {

    private final MockTestDatabase dbHelper;
    private final String jsonData;
    private final int parentId;
    private final OnResultCallback<Boolean> callback;

    public TaskInsertCategory(MockTestDatabase dbHelper, int parentId,
                              String jsonData, OnResultCallback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.jsonData = jsonData;
        this.parentId = parentId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            try {
                // The TypeToken lets Gson build a List of MCQCatBean rather than a list of untyped
                // maps.
                List<MCQCatBean> mcqCatBeans = ConfigManager.getGson()
                        .fromJson(jsonData, new TypeToken<List<MCQCatBean>>() {
                        }.getType());
                // A null result or an empty list skips the database entirely.
                if (mcqCatBeans != null && mcqCatBeans.size() > 0) {
                    dbHelper.runInTransaction(() -> {
                        SparseArray<String> dbQuestionStatus = QuizManager.getInstance().getStatusLabels();
                        // syncCategories runs before saveCategories, both in the same transaction,
                        // and the status labels are read first so the save can use them.
                        dbHelper.syncCategories(mcqCatBeans, parentId);
                        dbHelper.saveCategories(parentId, mcqCatBeans, dbQuestionStatus);
                        return null;
                    });
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is only logged, and the callback below still reports TRUE.
                Logger.d(Logger.getClassPath(getClass(), "doInBackground"), e.toString());
            }
            return null;
        }, aVoid -> {
            if (callback != null) {
                callback.onSuccess(Boolean.TRUE);
            }
        });
    }

}
