/*
 * Loads the recent questions list from the database and gives each item a category name before
 * handing the list to the callback. Both reads run in one transaction on a TaskRunner worker;
 * bookmarkList is written there and read in onComplete.
 */
package com.landelio.tasks;

import android.util.SparseArray;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.listeners.MCQCallback;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskBookmarkFetch {
    private ArrayList<MCQBaseMockTestBean> bookmarkList;
    private MCQCallback<ArrayList<MCQBaseMockTestBean>> callback;
    private MockTestDatabase dbHelper;

    public TaskBookmarkFetch(MockTestDatabase dbHelper, MCQCallback<ArrayList<MCQBaseMockTestBean>> callback) {
        this.dbHelper = dbHelper;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Maps category id to name. It stays empty when fetchCategories returns
                        // null or nothing, and then every item gets a null name.
                        SparseArray<String> catNameMap = new SparseArray<>();
                        ArrayList<MCQCategoryBean> categories = dbHelper.fetchCategories(null, null, 0);
                        if (categories != null && categories.size() > 0) {
                            for (MCQCategoryBean category : categories) {
                                catNameMap.put(category.getCategoryId(), category.getCategoryName());
                            }
                        }
                        bookmarkList = dbHelper.fetchRecentQuestions();

                        for (MCQBaseMockTestBean item : bookmarkList) {
                            // Looks up the name by the item's sub-category id; SparseArray.get
                            // returns null for keys with no mapped category.
                            item.setCatName(catNameMap.get(item.getSubCatId()));
                        }
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // Gets the list as fetched, where items may carry null names.
                callback.onCallback(bookmarkList);
            }
        });
    }
}
