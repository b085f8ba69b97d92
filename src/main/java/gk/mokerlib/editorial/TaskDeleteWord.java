/*
 * Removes one ETVocubModel word from the database on a TaskRunner worker. DbHelper is taken from
 * MainApplication on that worker, and deleteWord(item) runs inside callDBFunction. The completion
 * callback then passes the position given to the constructor to listener.onSuccess.
 */
package gk.mokerlib.editorial;

import android.content.Context;

import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.util.DbHelper;

import java.util.concurrent.Callable;

public class TaskDeleteWord {

    private final int position;
    private final ETVocubModel item;
    private final EditorialCallback.Response<Integer> listener;

    private Context context;
    private DbHelper dbHelper;

    public TaskDeleteWord(Context context, int position, ETVocubModel item, EditorialCallback.Response<Integer> listener) {
        this.context = context;
        this.position = position;
        this.item = item;
        this.listener = listener;
    }

    public void execute() {

        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Read from MainApplication each time execute runs, on the worker thread.
                dbHelper = MainApplication.getInstance().getDbHelper();

                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dbHelper.deleteWord(item);

                        return null;
                    }
                });

                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {

                // Passes the stored position rather than any value from deleteWord; onFailure is
                // not called by this class.
                listener.onSuccess(position);
            }
        });
    }
}
