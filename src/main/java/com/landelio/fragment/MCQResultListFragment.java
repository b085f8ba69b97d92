/*
 * Lists the stored test results for the presenter's category and lets the user reopen one as a
 * result, a solution or a fresh attempt. onCreateView only inflates the layout. initUI builds the
 * list and loads at once if the category asks for it; otherwise the first onRefreshFragment
 * triggers loading. Once loaded, every onResume reloads. MockTestRepository fills the list
 * asynchronously and calls onResultLoaded, which toggles the no-data view. Item clicks pass
 * through onCustomItemClick, which picks the solution, result or reattempt path by action id.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.mcq.repository.MockTestRepository;

import com.config.util.ConfigUtil;
import com.google.gson.Gson;
import com.helper.util.BaseUtil;
import com.landelio.adapter.MCQResultAdapter;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.util.Logger;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

import quiz.QuizManager;
import quiz.ViewIds;

public class MCQResultListFragment extends MCQBaseFragment implements MCQResultAdapter.OnCustomClick, MockTestRepository.ResultLoadedListener {

    private MCQResultAdapter mAdapter;
    /**
     * Handed to both the adapter and the repository load, and replaced wholesale in
     * onResultLoaded.
     */
    private ArrayList<MCQResultBean> resultBeen = new ArrayList<>();

    /**
     * Records whether loading has started; onRefreshFragment and onResume both read it.
     */
    private boolean isLoaded = false;
    private MockTestRepository dbUtil;

    private View llNoData;

    //Context
    private Activity activity;

    //View
    private View view;

    public MCQResultListFragment() {
    }

    /**
     * With category 5 and a row whose mock test id is 9, this gives "cat_id=5 AND mock_test_id=9".
     */
    private String getQuery(int position) {
        return "cat_id=" + presenter.getCategoryProperty().getCatId() + " AND mock_test_id=" + resultBeen.get(position).getMockTestId();
    }

    /**
     * Fetches the repository lazily so loadData works even if initUI has not run.
     */
    private void initObjects() {
        if (dbUtil == null) {
            dbUtil = MockTestRepository.getInstance(activity);
        }
    }

    private void initView(View view) {
        RecyclerView rvResultOfExam;
        rvResultOfExam = view.findViewById(ViewIds.rv_result);
        // The layout manager catches and logs any exception from the layout pass instead of
        // letting it propagate.
        rvResultOfExam.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Logger.d(Logger.getClassPath(getClass(), "initViews"), e.toString());
                }
            }
        });
        MCQTemplate.get().addItemDecoration(rvResultOfExam);
        SwipeRefreshLayout swipeResultOfExam = view.findViewById(ViewIds.swipe_refresh);

        // Pull-to-refresh is disabled; reloads come from onResume and onRefreshFragment instead.
        swipeResultOfExam.setEnabled(false);

        llNoData = view.findViewById(ViewIds.ll_no_data);
        // The adapter reports taps back to this fragment and shows the category title on each row.
        mAdapter = new MCQResultAdapter(activity, resultBeen, this, presenter.getCategoryProperty().getTitle());

        rvResultOfExam.setAdapter(mAdapter);

    }

    private void loadData() {
        // With no category property nothing is loaded and the list stays as it is.
        if (presenter.getCategoryProperty() == null) {
            return;
        }
        initObjects();
        // The repository receives the current list and this listener; results arrive later in
        // onResultLoaded.
        dbUtil.loadResults(resultBeen, presenter.getCategoryProperty().getQuery(), this);
    }

    private void openMCQSolution(int position) {
        // Requires an in-range position and non-empty stored JSON; otherwise the same "not
        // available" toast is shown.
        if (resultBeen.size() > position && !MCQUtil.isEmptyOrNull(resultBeen.get(position).getData())) {
            MCQResultDataBean resultDataBean = new Gson().fromJson(resultBeen.get(position).getData(), MCQResultDataBean.class);
            if (resultDataBean == null || resultDataBean.getMockHomeBean() == null) {
                MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");
                return;
            }
            // Opens in solution mode using the time and query saved with the result rather than
            // the current category query.
            MCQTestProperty testProperty = new MCQTestProperty()
                    .setTestId(resultDataBean.getMockTestId())
                    .setTestTitle(resultDataBean.getTestTitle())
                    .setSolution(true)
                    .setTime(resultDataBean.getTime())
                    .setResultDataBean(resultDataBean)
                    .setMockBean(resultDataBean.getMockHomeBean())
                    .setCategoryProperty(MCQUtil.getCatProperty(presenter.getCategoryProperty(), presenter.getCategoryProperty().getCatId(), resultDataBean.getQuery()));

            QuizManager.getInstance().openTestActivity(activity, testProperty);

        } else {
            MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");
        }
    }

    @Override
    public void initUI() {
        dbUtil = MockTestRepository.getInstance(activity);
        initView(view);
        // The category's isLoadUI flag decides between loading now and waiting for
        // onRefreshFragment.
        isLoaded = presenter.getCategoryProperty().isLoadUI();
        if (isLoaded) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        view = inflater.inflate(MCQTemplate.get().getFragmentLayoutResult(), container, false);
        return view;
    }

    @Override
    public void onCustomItemClick(int position, int actionId) {
        // Being offline only shows a toast; the click is still handled.
        if (!ConfigUtil.isConnected(activity)) {
            MCQUtil.showToastInternet(activity);
        }
        // Action 2 opens the solution, 1 opens the result screen, and any other id starts a fresh
        // attempt.
        if (actionId == 2) {
            openMCQSolution(position);
        } else {
            onCustomItemClick(position, actionId == 1);
        }
    }

    @Override
    public void onRefreshFragment() {
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        }

    }

    @Override
    public void onResultLoaded(ArrayList<MCQResultBean> testResultBeanList) {
        // A null list becomes empty, so the no-data view is shown.
        resultBeen = testResultBeanList != null ? testResultBeanList : new ArrayList<>();
        // The list is replaced first, but views are not touched once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        if (resultBeen != null && mAdapter != null && resultBeen.size() > 0) {
            BaseUtil.showNoData(llNoData, View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoaded) {
            loadData();
        }
    }

    private void onCustomItemClick(int position, boolean isResult) {
        // Positions past the end of the list are ignored without feedback.
        if (resultBeen.size() > position) {
            MCQResultBean resultBean;
            resultBean = resultBeen.get(position);
            if (isResult) {
                MCQTestProperty testProperty = new MCQTestProperty();
                testProperty.setCategoryProperty(presenter.getCategoryProperty());
                testProperty.setCorrectAns(resultBean.getCorrectAns()).setNumberOfQue(resultBean.getNumberQue()).setWrongAns(resultBean.getWrongAns()).setTestTitle(resultBean.getTitle()).setTestId(resultBean.getMockTestId()).setTimeTaken(resultBean.getTimeTaken()).setUpdate(true);

                // The result screen opens even without stored JSON; when present, it adds the
                // result data and mock bean.
                if (!MCQUtil.isEmptyOrNull(resultBean.getData())) {
                    MCQResultDataBean resultDataBean = new Gson().fromJson(resultBean.getData(), MCQResultDataBean.class);
                    testProperty.setResultDataBean(resultDataBean);
                    testProperty.setMockBean(resultDataBean.getMockHomeBean());
                }
                QuizManager.getInstance().openResult(activity, testProperty);
                return;
            }
            if (!MCQUtil.isEmptyOrNull(resultBean.getData())) {

                MCQResultDataBean resultDataBean = new Gson().fromJson(resultBean.getData(), MCQResultDataBean.class);

                if (resultDataBean == null || resultDataBean.getMockHomeBean() == null) {
                    MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");
                    return;
                }

                // A fresh attempt has solution mode off, time -1 and the current category query
                // instead of the one saved with the result.
                MCQTestProperty testProperty = new MCQTestProperty().setMockBean(resultDataBean.getMockHomeBean()).setSolution(false).setTestId(resultBean.getMockTestId()).setTime(-1).setTestTitle(resultBean.getTitle()).setCategoryProperty(MCQUtil.getCatProperty(presenter.getCategoryProperty(), presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getQuery()));

                // Marks the test attempted and starts a statistics save before the test screen
                // opens.
                dbUtil.updateFlag("is_attempted", resultDataBean.getMockTestId(), presenter.getCategoryProperty().getCatId());

                new TaskSaveStatistics(activity, resultDataBean.getMockTestId(), presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getSubCatId()).execute();

                QuizManager.getInstance().openTestActivity(getActivity(), testProperty);
            } else {
                MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");

            }
        }
    }
}
