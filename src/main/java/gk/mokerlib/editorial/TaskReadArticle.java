/*
 * Marks one article as read in the background. On a TaskRunner worker, updateArticle sets
 * COLUMN_READ to 1 for articleId within catId, inside callDBFunction. The callback then passes the
 * constructor's position to the Status listener's onSuccess.
 */
package gk.mokerlib.editorial;

import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.util.DbHelper;

import java.util.concurrent.Callable;

public class TaskReadArticle {

    private final int position;
    private final int articleId;
    private final int catId;
    private final EditorialCallback.Status<Integer> listener;

    private DbHelper dbHelper;

    /**
     * Arguments arrive as position, catId, articleId; passing the two ids the other way round
     * would update a different article.
     */
    public TaskReadArticle(int position, int catId, int articleId, EditorialCallback.Status<Integer> listener) {
        this.position = position;
        this.catId = catId;
        this.articleId = articleId;
        this.listener = listener;
    }

    public void execute() {

        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper = MainApplication.getInstance().getDbHelper();
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dbHelper.updateArticle(articleId, DbHelper.COLUMN_READ, 1,catId);
                        return null;
                    }
                });

                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {

                // Reports the caller's position, not the outcome of the update.
                listener.onSuccess(position);
            }
        });
    }
}
