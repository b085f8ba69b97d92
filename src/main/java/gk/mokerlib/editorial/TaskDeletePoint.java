/*
 * Deletes one point from the database off the UI thread. execute fetches DbHelper from
 * MainApplication inside the background call and runs deletePoint(item) through callDBFunction.
 * Once that returns, the TaskRunner callback hands the position given to the constructor to
 * listener.onSuccess.
 */
package gk.mokerlib.editorial;

import android.content.Context;

import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.util.DbHelper;

import java.util.concurrent.Callable;

public class TaskDeletePoint {

    /**
     * Echoed back to the listener; the task itself does not use it to find anything.
     */
    private final int position;
    private final HomeBean item;
    private final EditorialCallback.Response<Integer> listener;

    private Context context;
    private DbHelper dbHelper;

    public TaskDeletePoint(Context context, int position, HomeBean item, EditorialCallback.Response<Integer> listener) {
        this.context = context;
        this.position = position;
        this.item = item;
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
                        dbHelper.deletePoint(item);

                        return null;
                    }
                });

                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {

                // The result is the stored position, not a value from the database, and only
                // onSuccess is called here.
                listener.onSuccess(position);
            }
        });
    }
}
