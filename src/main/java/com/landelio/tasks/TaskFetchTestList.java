/*
 * Saves an optional list of mock tests under a category, then builds that category's home list of
 * tests together with the ids of its in-progress tests, and passes the list to a repository
 * listener. Both steps run in one database transaction on the background task; the completion
 * callback only reads homeBeen.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;

import repository.MockTestDatabase;
import app.mcq.repository.MockTestRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class TaskFetchTestList {
    private final MockTestDatabase dbHelper;
    private final MockTestRepository.MockListListener callback;
    private String query;
    private int catId;
    private List<MCQMockBean> list;
    /**
     * Created empty here, so the listener gets a non-null list even when nothing is added to it.
     */
    private ArrayList<MCQMockHomeBean> homeBeen = new ArrayList<>();
    private final boolean isTestCategory;

    public TaskFetchTestList(MockTestDatabase dbHelper, List<MCQMockBean> list, int catId, String query,
                             boolean isTestCategory, MockTestRepository.MockListListener callback) {
        this.dbHelper = dbHelper;
        this.list = list;
        this.catId = catId;
        this.query = query;
        this.isTestCategory = isTestCategory;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Saving is skipped for a null or empty list, so a call with no list only
                        // reads.
                        if (list != null && list.size() > 0) {
                            dbHelper.saveMockTests(list, catId);
                        }
                        // This local query shadows the field. It holds the category filter, e.g.
                        // catId 3 gives "cat_id=3", while the field is passed separately to
                        // fetchMockHomeList.
                        String query = "cat_id=" + catId;
                        Set<Integer> resumeTestIDs = dbHelper.getInProgressMockIds(query);
                        dbHelper.fetchMockHomeList(resumeTestIDs, homeBeen, TaskFetchTestList.this.query);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (callback != null)
                    callback.onLoadMockTestList(homeBeen);
            }
        });
    }
}
