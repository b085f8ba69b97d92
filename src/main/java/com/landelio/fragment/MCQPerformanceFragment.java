/*
 * Builds a user's test performance report from an MCQReportProperty passed in the arguments. It
 * shows an optional local list of test entities, then a server list that a background task
 * enriches from the local database. When offline, it registers a connectivity listener keyed on
 * this fragment's hashCode that retries the fetch once internet returns; onDestroy unregisters it.
 * All rows land in mTestList, which the adapter renders. Clicks on a row open its result, a retake
 * or its solution.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.network.ConnectivityListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.helper.task.TaskRunner;
import com.landelio.adapter.MCQPerformanceTestListAdapter;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.model.MCQReportProperty;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;
import com.landelio.util.PerformanceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import callback.DataCallback;
import quiz.LayoutIds;
import quiz.QuizManager;
import quiz.QuizRepository;
import quiz.StringIds;
import quiz.ViewIds;
import repository.MockTestDatabase;

/**
 * Responsibility
 * Load Data from server
 * Parsing Performance data
 */

public class MCQPerformanceFragment extends Fragment implements MCQCallback.OnItemClickListener<MCQTestEntity> {

    private Activity activity;
    private QuizRepository mcqTestHandler;
    private MCQNetworkUtil networkUtil;
    private MCQPerformanceTestListAdapter adapterTestList;
    private MCQReportProperty reportProperty;
    private View viewNoData;
    private String userId;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * The adapter holds this exact list, so rows are only added in place and then
     * notifyDataSetChanged is called.
     */
    private final List<MCQTestEntity> mTestList = new ArrayList<>();
    /**
     * Both counters are written inside the background transaction and read when header rows are
     * built.
     */
    private int mAverageMarks = 0;
    private int mNoOfTestCount = 0;

    private String host;

    /**
     * Maps test id to its local mock bean so onItemClicked can attach it to the result screen; ids
     * with no local mock give null.
     */
    HashMap<Integer, MCQMockHomeBean> homeBeenHashMap = new HashMap<>();

    private void getIntentData() {
        Bundle bundle = getArguments();
        // instanceof is false for a missing value, so an absent or wrong-typed extra also goes to
        // the error branch.
        if (bundle != null && bundle.getSerializable("cat_property") instanceof MCQReportProperty) {
            reportProperty = (MCQReportProperty) bundle.getSerializable("cat_property");
            userId = reportProperty.getUserId();
            host = reportProperty.getHost();
        } else
            MCQUtil.showErrorToastAndFinish(activity, Logger.getClassPath(getClass(),
                    "setArguments"), Logger.leak("categoryProperty",
                    "Or miss match intent.putExtra flag of categoryProperty, Must be use MCQConstant.CAT_PROPERTY"));
    }

    private void initView(View view) {
        viewNoData = view.findViewById(ViewIds.ll_no_data);
        MCQUtil.showNoData(viewNoData, View.GONE);
        mShimmerViewContainer = view.findViewById(ViewIds.shimmer);
        RecyclerView rvView = view.findViewById(ViewIds.fragment_accuracy_recyclerview);
        rvView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapterTestList = new MCQPerformanceTestListAdapter(activity, mTestList, this);
        rvView.setAdapter(adapterTestList);
    }

    private void loadDataFromServer() {
        if (!MCQUtil.isConnected(activity)) {
            // showProgressBar hides the no-data view, so it must run before the view is shown
            // again on the next line.
            showProgressBar(false);
            MCQUtil.showNoData(viewNoData, View.VISIBLE);
            if (QuizManager.getInstance().getConfigManager() != null) {
                // hashCode() here is the fragment's, matching the key that the listener and
                // onDestroy remove.
                QuizManager.getInstance().getConfigManager().getNetworkMonitor().setConnectivityListener(hashCode(), new ConnectivityListener() {
                    @Override
                    public void onNetworkStateChanged(boolean isConnected, boolean isInternetAvailable) {
                        // Handle network changes
                        if (isConnected && isInternetAvailable) {
                            if (QuizManager.getInstance().getConfigManager() != null) {
                                // Inside the anonymous listener the qualified form is needed to
                                // get the fragment's hashCode rather than the listener's; removing
                                // it first stops repeated reloads on later network changes.
                                QuizManager.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(MCQPerformanceFragment.this.hashCode());
                            }
                            showProgressBar(true);
                            loadDataFromServer();
                        }
                    }
                });
            }
        }else{
            networkUtil.fetchUserPerformanceData(userId,host, new DataCallback<List<MCQTestEntity>>() {
                @Override
                public void onSuccess( List<MCQTestEntity> response) {
                    try {
                        if (isAdded() && activity != null) {
                            // A type-1 title row showing the server count goes at index 0;
                            // processServerData treats index 0 as this header and skips it, so a
                            // reply of 3 tests becomes 4 entries with 3 ids.
                            MCQTestEntity test = new MCQTestEntity(1, activity.getString(StringIds.fp_title, response.size()));
                            response.add(0, test);
                            processServerData(response);
                        }
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    showProgressBar(false);
                    MCQUtil.showNoData(viewNoData, View.VISIBLE);
                }
            });
        }
    }

    /**
     * Rows are appended, so with local loading enabled both local and server rows end up in
     * mTestList.
     */
    private void loadList(List<MCQTestEntity> dataSource){
        if (dataSource != null && dataSource.size() > 0)
            mTestList.addAll(dataSource);
        if (dataSource == null || dataSource.size() <= 0)
            MCQUtil.showNoData(viewNoData, View.VISIBLE);
        adapterTestList.notifyDataSetChanged();
    }

    private void loadLocalData() {
        mcqTestHandler.getDataSource().fetchTestEntities(0, new MCQCallback<List<MCQTestEntity>>() {
            @Override
            public void onCallback(List<MCQTestEntity> dataSource) {
                showProgressBar(false);
                loadList(dataSource);
            }
        });
    }

    private void processServerData(List<MCQTestEntity> testList) {
        final HashMap<Integer, MCQMockHomeBean> mockBeanMap = new HashMap<>();
        final List<MCQTestEntity> headerList = new ArrayList<>();
        // Database work runs off the main thread; mockBeanMap and headerList are filled there and
        // only applied to fields and views in onComplete.
        TaskRunner.getInstance().executeAsync(new Callable<List<MCQTestEntity>>() {
            @Override
            public List<MCQTestEntity> call() throws Exception {
                MockTestDatabase dbHelper = QuizManager.getInstance().getDbHelper(activity);
                dbHelper.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        HashMap<Integer, MCQTestBean> localMap = dbHelper.getLocalTestMap();

                        int size = testList.size();
                        // One slot fewer than the list, because the title row at index 0 has no
                        // test id.
                        int[] mockIdsArray = new int[size - 1];

                        for (int i = 1; i < size; i++) {
                            mockIdsArray[i - 1] = testList.get(i).getTestId();
                        }

                        // Convert the array to a String in SQL "IN" clause format
                        String inClause = "id IN " + Arrays.toString(mockIdsArray).replace("[", "(").replace("]", ")");
                        // The same ids as inClause, but matched on the mock_test_id column; ids 12
                        // and 40 give "mock_test_id IN (12, 40)".
                        String inClause1 = "mock_test_id IN " + Arrays.toString(mockIdsArray).replace("[", "(").replace("]", ")");

                        ArrayList<MCQMockHomeBean> homeBeanList = new ArrayList<>();

                        Set<Integer> inProgressList = dbHelper.getInProgressMockIds(inClause1);

                        // fetchMockHomeList fills homeBeanList with local mocks matching inClause,
                        // given the in-progress id set.
                        dbHelper.fetchMockHomeList(inProgressList, homeBeanList, inClause);

                        if (homeBeanList.size() > 0) {
                            for (MCQMockHomeBean mockBean : homeBeanList) {
                                mockBeanMap.put(mockBean.getId(), mockBean);
                            }
                        }
                        // The average comes from merging server rows with localMap; the summary
                        // entity may be null, and then mNoOfTestCount keeps its previous value.
                        mAverageMarks = PerformanceHelper.processServerList(testList, localMap);
                        MCQTestEntity testEntity = PerformanceHelper.calculateMaxAndMinPercentage(activity, testList, mAverageMarks);
                        if (testEntity != null) {
                            mNoOfTestCount = testEntity.getNumberOfTestCount();
                            headerList.add(0, testEntity);
                        }
                        String title = getString(StringIds.fp_list_title, mNoOfTestCount);
                        MCQTestEntity testEntity1 = new MCQTestEntity(4, title);
                        testEntity1.setPercentageAverage(mAverageMarks);
                        // subList is a view of testList without the title row, so later changes to
                        // testList show through it.
                        testEntity1.setList(testList.subList(1, testList.size()));
                        // Both headers are inserted at index 0, so this type-4 list header ends up
                        // above the summary entity.
                        headerList.add(0, testEntity1);
                        return null;
                    }
                });

                return testList;  // Return the updated list
            }
        }, new TaskRunner.Callback<List<MCQTestEntity>>() {
            @Override
            public void onComplete(List<MCQTestEntity> updatedTestList) {
                homeBeenHashMap.putAll(mockBeanMap);
                // Header rows go above anything already listed, and the server list, including its
                // title row, is appended after them.
                mTestList.addAll(0, headerList);
                loadList(updatedTestList);
                showProgressBar(false);
            }
        });
    }


    private void showProgressBar(boolean visibility) {
        if (visibility)
            startShimmerAnimation();
        else
            stopShimmerAnimation();
        // Every call hides the no-data view, whichever way the shimmer goes.
        MCQUtil.showNoData(viewNoData, View.GONE);
    }

    private void startShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
    }

    private void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.row_all_test_report, container, false);
        activity = getActivity();
        networkUtil = MCQNetworkUtil.getInstance(activity);
        mcqTestHandler = new QuizRepository(activity);
        initView(view);
        // Needs activity set for the error path and must run before reportProperty is checked
        // below.
        getIntentData();
        // Local rows are shown only when the report enables the reform effect; the server fetch
        // runs either way.
        if (reportProperty != null && reportProperty.isEnableTestReformEffect())
            loadLocalData();
        loadDataFromServer();
        return view;
    }

    @Override
    public void onDestroy() {
        // Removes a listener left from an offline start, so no callback reaches a destroyed
        // fragment.
        super.onDestroy();
        if(QuizManager.getInstance().getConfigManager()!=null) {
            QuizManager.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(this.hashCode());
        }
    }

    @Override
    public void onItemClicked(View v, MCQTestEntity entity) {
        MCQTestProperty testProperty = new MCQTestProperty();
        testProperty.setGlobalResult(true);
        testProperty.setResultMaintain(true);
        // Bottom buttons are shown only for tests already downloaded.
        testProperty.setHideBottomButtons(!entity.isDownloaded());
        testProperty.setTestId(entity.getTestId());
        testProperty.setCategoryProperty(MCQUtil.getCatProperty(host, entity.getCategoryId()));
        testProperty.getCategoryProperty().setSubCatId(entity.subCatId);
        testProperty.setMockBean(homeBeenHashMap.get(entity.getTestId()));
        QuizManager.getInstance().openResult(activity, testProperty);
    }

    @Override
    public void onRetakeClicked(View v, MCQTestEntity entity) {
        // Retake and solution differ only in the two boolean flags passed for the same test id.
        if (mcqTestHandler != null)
            mcqTestHandler.openTestProperty(entity.getTestId(), false, true);
    }

    @Override
    public void onSolutionClicked(View v, MCQTestEntity entity) {
        if (mcqTestHandler != null)
            mcqTestHandler.openTestProperty(entity.getTestId(), true, false);
    }
}
