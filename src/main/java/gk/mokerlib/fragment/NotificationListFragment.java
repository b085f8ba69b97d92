/*
 * Shows stored notifications in a list, loading them from the database in a background task each
 * time the fragment resumes and copying the result into the list the adapter was built with. Row
 * callbacks arrive through onCustomClick. A remove deletes the database row and drops the item. A
 * tap while online turns the item's stored JSON data into an intent that opens SplashActivity, and
 * marks the item read on the first tap. handleList shows or hides the no-data view depending on
 * whether the list is empty, and dbHelper is set in onCreateView before onResume starts the first
 * query.
 */
package gk.mokerlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.SplashActivity;
import gk.mokerlib.adapter.NotificationListAdapter;
import gk.mokerlib.bean.NotificationListBean;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class NotificationListFragment extends Fragment implements NotificationListAdapter.OnCustomClick {
    private View view;
    private Activity activity;
    private View llNoData;
    private RecyclerView mRecyclerView;
    NotificationListAdapter mAdapter;
    /**
     * The instance handed to the adapter in initView; it is only cleared, refilled and edited in
     * place, never replaced, and each change is followed by a notify so the rows follow it.
     */
    private final ArrayList<NotificationListBean> notificationListBeans = new ArrayList<>();
    private DbHelper dbHelper;

    /**
     * Runs the delete through callDBFunction keyed by the row's getId(), not the notification id
     * that is used when marking a row read.
     */
    private void deleteNotification(final int intMessageId) {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.deleteNotification(intMessageId);
                return null;
            }
        });
    }

    /**
     * Decides from the list size alone: with three items the no-data view is hidden and the
     * adapter refreshed, and with zero the view is shown and the adapter is left as it is.
     */
    private void handleList() {
        if (notificationListBeans.size() > 0) {
            BaseUtil.showNoData(llNoData, View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }
    }

    /**
     * Must run before onResume, since the query and every click path use dbHelper.
     */
    private void initData() {
        dbHelper = MainApplication.getInstance().getDbHelper();
    }

    private void initView(View v) {
        mRecyclerView = v.findViewById(R.id.mRecyclerView);
        // Exceptions during child layout are logged and dropped, so a layout pass cannot end the
        // app. The adapter's list is refilled on the main thread from a background query.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
        SwipeRefreshLayout srl_layout = v.findViewById(R.id.srl_layout);
        // Pull-to-refresh is switched off, so the list reloads only through onResume.
        srl_layout.setEnabled(false);
        llNoData = v.findViewById(R.id.llNoData);
        mAdapter = new NotificationListAdapter(notificationListBeans, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void markReadNotification(String strMessageId, int intMessageId) {
        dbHelper.updateNotificationRead(strMessageId, intMessageId);
    }

    /**
     * fetchNotificationList fills a separate list off the main thread; notificationListBeans and
     * views are touched only in onComplete.
     */
    private void requestDataFromDB() {
        final ArrayList<NotificationListBean> fetchedList = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dbHelper.fetchNotificationList(fetchedList);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                notificationListBeans.clear();
                notificationListBeans.addAll(fetchedList);
                mAdapter.notifyDataSetChanged();
                handleList();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.nofication_fragment, container, false);
        this.activity = getActivity();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onCustomClick(int position, boolean isRemove) {
        // Out-of-range indices do nothing, for example -1, or 3 or more when the list holds three
        // items.
        if (notificationListBeans == null || notificationListBeans.size() <= position || position < 0)
            return;
        if (isRemove) {
            // The database row is deleted first and the item is then removed locally; handleList
            // shows the no-data view once the last item is gone.
            deleteNotification(notificationListBeans.get(position).getId());
            notificationListBeans.remove(position);
            mAdapter.notifyDataSetChanged();
            handleList();
        } else {
            // Offline taps only show a toast, and the item stays unread.
            if (SupportUtil.isConnected(activity)) {
                Intent i = new Intent();
                try {
                    NotificationListBean bean = notificationListBeans.get(position);
                    // getData() is parsed as a JSON object; if parsing or building the intent
                    // throws, the catch below logs it, no activity starts and the item is not
                    // marked read.
                    JSONObject dataJson = new JSONObject(bean.getData());
                    SupportUtil.updateNotificationIntent(dataJson, i, bean.getNotificationId(), bean.getNotificationUuid());
                    // With CLEAR_TOP, if SplashActivity is already running in the task, the
                    // activities above it are cleared and it receives this intent with the
                    // notification extras.
                    i.setClass(activity, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    // The uuid is dropped from the application's processed ids only after the
                    // activity has been started.
                    MainApplication.getInstance().removeProcessedId(bean.getNotificationUuid());
                    // The database write happens only on the first tap; later taps still open the
                    // activity but skip it.
                    if (!bean.isClicked()) {
                        markReadNotification(bean.getTitle(), bean.getNotificationId());
                        notificationListBeans.get(position).setClicked(true);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SupportUtil.showToastInternet(activity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so rows stored or deleted while the fragment was away show up
        // when it returns.
        requestDataFromDB();
    }
}
