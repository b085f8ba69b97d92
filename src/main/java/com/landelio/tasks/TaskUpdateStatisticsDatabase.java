/*
 * Writes the statistics string for a mock test, category and sub-category through
 * upsertMockTestStats, inside a transaction run by TaskRunner. No callback is given, so neither
 * completion nor failure is reported back to the caller.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;

import java.util.concurrent.Callable;

import repository.MockTestDatabase;

public class TaskUpdateStatisticsDatabase {

    private final MockTestDatabase dbHelper;
    private final int mockTestId, catId, subCatId;
    private final String statistics;


    public TaskUpdateStatisticsDatabase(MockTestDatabase dbHelper, int mockTestId, int catId, int subCatId, String statistics) {
        this.dbHelper = dbHelper;
        this.mockTestId = mockTestId;
        this.catId = catId;
        this.subCatId = subCatId;
        this.statistics = statistics;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() {
                        // All three ids and the statistics text were captured at construction and
                        // are passed exactly as given.
                        dbHelper.upsertMockTestStats(mockTestId , catId , subCatId , statistics);
                        return null;
                    }
                });
                return null;
            }
        });
    }

}
