/*
 * Shows the saved points as a list and lets the user delete them. onCreate builds the toolbar,
 * RecyclerView and PointsAdapter around mList. Each onResume reloads mList from DbHelper in the
 * background, then switches between the list and the no-data panel. A delete tap comes back from
 * the adapter through onDelete and runs TaskDeletePoint off the UI thread. On success the same
 * bean is removed from mList, and the no-data panel appears once the list is empty.
 */
package gk.mokerlib.editorial;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.BaseAdsActivity;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.widget.ItemDecorationCardMargin;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.util.DataHandler;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class PointsActivity extends BaseAdsActivity implements PointsAdapter.OnClick {

    /**
     * Shared by reference with PointsAdapter, so it is only cleared and refilled in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private final ArrayList<HomeBean> mList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private PointsAdapter mAdapter;
    private View llNoData;
    /**
     * Set in onResume rather than onCreate, and kept once it is non-null.
     */
    private DbHelper dbHelper;
    private DataHandler dataHandler;

    private void deletePoint(final int position,final HomeBean item) {

        final TaskDeletePoint task = new TaskDeletePoint(this, position, item,
                new EditorialCallback.Response<Integer>() {

                    @Override
                    public void onSuccess(Integer result) {

                        // The bean is looked up again instead of using position, so removal
                        // follows where it sits in mList now; if it is no longer there, nothing
                        // changes.
                        int index = mList.indexOf(item);
                        if (index < 0) {
                            return;
                        }
                        mList.remove(index);
                        mAdapter.notifyItemRemoved(index);
                        // Rebinds the rows from index onward, so the positions captured in their
                        // delete listeners match the shortened list.
                        mAdapter.notifyItemRangeChanged(index, mList.size());

                        if (mList.size() == 0) {
                            showNoDataViews();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

        task.execute();
    }

    private void handleData() {

        //Handle data
        if (mList.size() > 0) {
            llNoData.setVisibility(View.GONE);
        } else {
            showNoDataViews();
        }
        if (null != mRecyclerView && null != mAdapter) {

            // Dropping the recycled holders makes the posted full refresh bind newly created rows
            // rather than reused ones.
            mRecyclerView.getRecycledViewPool().clear();
            mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
        }

    }

    private void initView() {

        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new ItemDecorationCardMargin(this));
        llNoData = findViewById(R.id.ll_no_data);
    }

    /**
     * Runs on every onResume and reads the points on a background thread through callDBFunction;
     * mList is refilled on the UI thread. dbHelper must already be set when this is called.
     */
    private void requestDataFromDB() {
        // Filled by the worker and copied into mList only in the completion callback, so the
        // worker never changes the list the adapter reads.
        final ArrayList<HomeBean> fetched = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dbHelper.fetchPointsData(fetched);
                        return null;
                    }
                });

                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (mList != null) {
                    mList.clear();
                    mList.addAll(fetched);
                    mAdapter.notifyDataSetChanged();

                    // handleData runs 100 ms later and picks between the list and the no-data
                    // panel from the refilled mList.
                    new Handler().postDelayed(() -> handleData(), 100);
                }
            }
        });
    }

    private void setupList() {

        mAdapter = new PointsAdapter(mList, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showNoDataViews() {

        // These are the four lines shown by the no-data panel, and a click on it hands 0 to
        // dataHandler.openPage.
        String[] msgList = {
                getString(R.string.points_no_data_title), getString(R.string.points_no_data_desc)
                , getString(R.string.points_no_data_modes)
                , getString(R.string.points_no_data_hint)
        };

        SupportUtil.showNoDataMocker(llNoData, msgList, "Click on Add Point", 0, new Response.OnClickListener<Boolean>() {
            @Override
            public void onItemClicked(View view, Boolean isRefresh) {
                dataHandler.openPage(PointsActivity.this, 0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setupToolbar and initView, which look up views in it; initView
        // must come before setupList because the adapter is attached to mRecyclerView.
        setContentView(R.layout.activity_point_list);

        setupToolbar();

        dataHandler = new DataHandler(this);

        initView();

        setupList();

        SupportUtil.initAds(findViewById(R.id.rl_banner), this, "article_desc");

    }

    @Override
    public void onDelete(int position, HomeBean item) {
        // Called by PointsAdapter when a row's delete control is tapped.
        deletePoint(position, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched here because requestDataFromDB needs it and runs on every resume.
        if (dbHelper == null) {
            dbHelper = MainApplication.getInstance().getDbHelper();
        }
        requestDataFromDB();
    }

    /**
     * Hides the action bar's own title and up arrow and uses the layout's tv_title and iv_back
     * instead; the back view calls onBackPressed.
     */
    protected void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView tvTitle = findViewById(R.id.tv_title);
        View ivBack = findViewById(R.id.iv_back);
        tvTitle.setText("Add Point");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
