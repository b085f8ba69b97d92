/*
 * Records a test's history entry: its state, solution flag, view count and the whole test property
 * serialised as JSON. The work runs in a transaction through TaskRunner with no completion
 * callback. Any exception is printed and swallowed, so the transaction body always returns
 * normally.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQTestProperty;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskMaintainTestHistory {

    private final MockTestDatabase dbHelper;
    private final String testState;
    private final boolean isSolution;
    private final MCQTestProperty testProperty;

    public TaskMaintainTestHistory(MockTestDatabase dbHelper, String testState,
                                   boolean isSolution, MCQTestProperty testProperty) {
        this.dbHelper = dbHelper;
        this.testState = testState;
        this.isSolution = isSolution;
        this.testProperty = testProperty;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            // A sub-category id of 0 is treated as unset, and the mock bean's id
                            // is used in its place. For example, a category property with subCatId
                            // 0 and a mock bean with subCatId 7 stores 7.
                            int subCatId = testProperty.getCategoryProperty().getSubCatId();
                            // The view count stays 0 when there is no mock bean.
                            int viewCount=0;
                            if (testProperty.getMockBean() != null) {
                                if (subCatId == 0)
                                    subCatId = testProperty.getMockBean().getSubCatId();
                                viewCount=testProperty.getMockBean().getViewCount();
                            }
                            dbHelper.insertTestProperty(testProperty.getTestId(),
                                    testProperty.getTestTitle(),
                                    testProperty.getCategoryProperty().getCatId(),
                                    subCatId, testState, isSolution, viewCount,
                                    testProperty.toJson());
                        } catch (Exception e) {
                            // A missing category property or a failing insert ends up here, and
                            // the caller is not notified.
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
                return null;
            }
        });
    }

}
