/*
 * Shows a category's mock tests in a list and turns taps on its rows into opening the
 * instructions, the test, the solution, the ranking or the global result. init shows the shimmer
 * and gets the network and repository singletons. It then either loads the test list at once or
 * first fetches the category list. Subclasses must supply onCategoryLoaded, onLoadMockTestList and
 * onRefresh, and must fill homeBeen and mAdapter from those callbacks. Taps arrive through
 * onCustomItemClick(position, type), which reads a row's attempted, sync and download state and
 * may download the test before opening it.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midanix.AdsPrefs;
import com.midanix.InterstitialAdManager;
import com.midanix.util.AdsPreferences;
import com.config.statistics.model.StatisticsLevel;
import com.config.util.ConfigUtil;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQInstruction;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.util.Logger;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQMockTestRankUtil;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.mcq.repository.MockTestRepository;
import quiz.QuizManager;
import quiz.ViewIds;

/**
 * Abstract base: it registers itself as the repository listener for categories and mock lists, as
 * the row click callback and as the swipe-refresh listener.
 */
public abstract class MCQMockBaseFragment extends MCQBaseStatsFragment implements MockTestRepository.CategoryListener, MCQCallback.OnClick, MockTestRepository.MockListListener, SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView mRecyclerView;
    protected View view;

    protected RecyclerView.Adapter mAdapter;

    /**
     * Backing list for mAdapter, so click positions index straight into it; download state codes
     * are written back into its beans.
     */
    protected ArrayList<MCQMockHomeBean> homeBeen = new ArrayList<>();
    protected Activity activity;
    protected MockTestRepository dbUtil;
    protected MCQNetworkUtil networkUtil;

    protected boolean canLoadMore = true;

    protected ShimmerFrameLayout mShimmerViewContainer;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View llNoData;
    protected View viewLoadMore;

    protected boolean isTestCategory;

    /**
     * Set false after the first download callback fires, whether or not the download succeeded.
     */
    protected boolean isNotAttemptedTab = true;
    protected boolean isFirstHit = true;

    /**
     * Maps a subcategory id to its display name; when null or empty, the category title is shown
     * instead.
     */
    protected HashMap<Integer, String> hashMapCategoryNames = null;
    /**
     * Stays null until a subclass stores the category data; init uses it to choose between loading
     * the list and fetching the category list first.
     */
    protected HashMap<Integer, String> hashMapCategoryImages = null;

    /**
     * Cleared before the sync request is sent, so a sync that returns nothing is not retried by
     * this fragment.
     */
    private boolean isUserTestAttemptList = true;


    /**
     * Does nothing unless the root view and activity are set and the fragment is attached, because
     * the later steps need both.
     */
    protected void init() {
        if (view == null || activity == null || !isAdded()) {
            return;
        }
        startShimmerAnimation();
        initObjects();
        if (hashMapCategoryImages != null) {
            loadData();
        } else {
            initCategoryNames();
        }
    }

    protected void handleUserTestAttemptList() {
        // Synced only once per fragment instance
        if (isUserTestAttemptList && ConfigUtil.isConnected(activity)) {
            isUserTestAttemptList = false;
            // Results are reloaded only when the sync reports inserted rows and the fragment is
            // still attached when the callback arrives.
            dbUtil.syncUserTestAttemptList(activity, getCatId(), getApiHost(), new Response.Status<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isInserted) {
                            if (isInserted && isAdded()) {
                                loadData();
                            }
                        }
                    }
            );
        }
    }

    /**
     * A nonzero subcategory id wins: catId 5 with subCatId 0 gives 5, and subCatId 12 gives 12.
     * The category property must not be null.
     */
    protected int getCatId() {
        return presenter.getCategoryProperty().getSubCatId() == 0 ? presenter.getCategoryProperty().getCatId() : presenter.getCategoryProperty().getSubCatId();
    }

    /**
     * Falls back to a fixed host key when no category property is set.
     */
    protected String getApiHost() {
        if (presenter.getCategoryProperty() != null) {
            return presenter.getCategoryProperty().getHost();
        } else {
            return "gk_main_host";
        }
    }

    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }

    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Each call adds a statistics level for the current category when one is present.
     */
    protected void initObjects() {

        networkUtil = MCQNetworkUtil.getInstance(activity);
        dbUtil = MockTestRepository.getInstance(activity);
        if (presenter != null && presenter.getCategoryProperty() != null) {
            addStatistics(new StatisticsLevel(getCatId(), presenter.getCategoryProperty().getTitle()));
        }
    }

    private void initCategoryNames() {
        startShimmerAnimation();
        // The answer comes back through onCategoryLoaded on this fragment.
        dbUtil.fetchCategoryListDefault(presenter.getCategoryProperty(), presenter.getCategoryProperty().getImageResId(), this);
    }


    /**
     * Must run before the shimmer and empty-state helpers are used, since it assigns llNoData and
     * the list views.
     */
    protected void initAllViews() {
        mRecyclerView = (RecyclerView) view.findViewById(ViewIds.recycler_view);
        MCQTemplate.get().addItemDecoration(mRecyclerView);
        // The layout manager catches and logs exceptions thrown during child layout instead of
        // letting them propagate, and it turns off predictive item animations.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Logger.d(Logger.getClassPath(MCQMockBaseFragment.this.getClass(), "initViews"), e.toString());
                }
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        llNoData = view.findViewById(ViewIds.ll_no_data);
        viewLoadMore = view.findViewById(ViewIds.view_load_more);
        llNoData.setVisibility(View.GONE);

    }

    /**
     * Needs mShimmerViewContainer assigned first; it also hides the no-data view while loading.
     */
    protected void startShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        BaseUtil.showNoData(llNoData, View.GONE);
    }

    protected void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
    }


    @Override
    public abstract void onRefresh();


    @Override
    public abstract void onCategoryLoaded(ArrayList<MCQCategoryBean> arrayList, HashMap<Integer, String> mapCategories, HashMap<Integer, String> mapContent);


    @Override
    public abstract void onLoadMockTestList(ArrayList<MCQMockHomeBean> arrayList);


    /**
     * Gets the repository again if initObjects has not run yet, then asks for the stored list with
     * no new data.
     */
    protected void loadData() {

        if (presenter.getCategoryProperty() == null) {
            return;
        }
        if (dbUtil == null) {
            dbUtil = MockTestRepository.getInstance(activity);
        }
        getMockTestTask(null, false);
    }

    /**
     * Passes fetched tests and the sync flag to the same repository call that loadData makes with
     * null data.
     */
    protected void insertMockList(List<MCQMockBean> data, boolean isSync) {
        getMockTestTask(data, isSync);
    }

    protected void getMockTestTask(List<MCQMockBean> data, boolean isSync) {
        // Uses the top category id rather than getCatId, together with the property's query; the
        // list comes back through onLoadMockTestList.
        dbUtil.loadMockTestList(data, presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getQuery(), isSync, this);
    }

    /**
     * Download codes: 1 means downloaded and opens the test directly. Otherwise the row is marked
     * 2 and redrawn before the connectivity check, so it shows as in progress even when the device
     * is offline and the method returns after the toast.
     */
    private void onCustomItemClick(int position, boolean showRanking, boolean isOpenResultHistry) {
        if (!showRanking) {
            if (homeBeen.size() > position) {
                // 1 = downloaded, 2 = download in progress
                if (homeBeen.get(position).getDownload() == 1) {
                    openMcqPage(position, isOpenResultHistry);
                } else {
                    homeBeen.get(position).setDownload(2);
                    mAdapter.notifyDataSetChanged();
                    if (!MCQUtil.isConnected(activity)) {
                        MCQUtil.showToastInternet(activity);
                        return;
                    }
                    downloadMocTest(position, false);
                }
            }
        } else {
            new MCQMockTestRankUtil(activity, presenter.getCategoryProperty().getCatId(), homeBeen.get(position).getId(), homeBeen.get(position).getTitle());
        }
    }

    /**
     * Ignores positions outside homeBeen and taps made with no category property. The category's
     * see-answer flag is copied onto the bean before routing, and unknown type codes do nothing.
     */
    @Override
    public void onCustomItemClick(int position, int type) {
        if (!(presenter.getCategoryProperty() != null && homeBeen != null && homeBeen.size() > position)) {
            return;
        }
        homeBeen.get(position).setSeeAnswer(presenter.getCategoryProperty().isSeeAnswer());
        // 0 = item click, 1 = instruction, 2 = solution, 3 = ranking
        if (type == 0) {
            if (homeBeen.get(position).isAttempted()) {

                // For an attempted test: if synced and online, the global result opens, after a
                // download when needed. If not, and offline result sync is off, the local result
                // history opens through the private overload. Otherwise an internet toast appears.
                if (homeBeen.get(position).isSync() && MCQUtil.isConnected(activity)) {
                    if (homeBeen.get(position).getDownload() == 1) {
                        openGlobalResult(position);
                    } else {
                        downloadMocTest(position, true);
                    }
                } else if (!MCQPreferences.isOfflineResultSync(activity)) {
                    onCustomItemClick(position, false, true);
                } else {
                    MCQUtil.showToastInternet(activity);
                }

            } else {
                if (MCQUtil.isConnected(activity)) {
                    // The quiz manager prepares the test only once its config is loaded; the
                    // instructions open either way.
                    if (QuizManager.getInstance().getConfigManager().isConfigLoaded()) {
                        QuizManager.getInstance().prepareTest(activity);
                    }
                    openInstruction(position);
                } else {
                    MCQUtil.showToastInternet(activity);
                }
            }

        } else if (type == 2) {
            openSolution(position);
        } else if (type == 1) {
            openInstruction(position);
        } else if (type == 3) {
            onCustomItemClick(position, true, false);
        }

    }


    /**
     * The title falls back to the category title: with subCatId 7 mapped to "Algebra" it becomes
     * "Algebra", and with a missing or empty name it stays the title.
     */
    private void openInstruction(int position) {
        if (homeBeen.size() <= position) {
            return;
        }
        String categoryName = presenter.getCategoryProperty().getTitle();
        if (hashMapCategoryNames != null && hashMapCategoryNames.size() > 0) {
            String name = hashMapCategoryNames.get(homeBeen.get(position).getSubCatId());
            categoryName = TextUtils.isEmpty(name) ? categoryName : name;
        }

        MCQTestProperty testProperty = new MCQTestProperty().setCategoryProperty(MCQUtil.getCatProperty(presenter.getCategoryProperty(), presenter.getCategoryProperty().getCatId())).setMockBean(homeBeen.get(position)).setTestId(homeBeen.get(position).getId()).setTestTitle(homeBeen.get(position).getTitle()).setTestCategory(isTestCategory).setCatName(categoryName);
        // The row's subcategory is set on the category property held by the test property before
        // the activity opens.
        testProperty.getCategoryProperty().setSubCatId(homeBeen.get(position).getSubCatId());
        MCQClassUtil.openInstructionActivity(activity, testProperty);
    }


    private void openMcqPage(int position, boolean isOpenResultHistry) {
        if (!(homeBeen.size() > position)) {
            return;
        }

        MCQTestProperty testProperty = getTestProperty(position, false);
        // Timed categories get a time of 0 on the test property.
        if (presenter.getCategoryProperty().isTimer()) {
            testProperty.setTime(0);
        }

        // Updates the is_attempted and is_downloaded status fields for this test before the test
        // activity is opened.
        dbUtil.updateMockTestStatus(homeBeen.get(position).getId(), presenter.getCategoryProperty().getCatId(), "is_attempted", "is_downloaded");

        // Statistics are saved only when the test is opened from the result-history path.
        if (isOpenResultHistry) {
            new TaskSaveStatistics(activity, homeBeen.get(position).getId(), presenter.getCategoryProperty().getCatId(), homeBeen.get(position).getSubCatId()).execute();
        }
        QuizManager.getInstance().openMcqActivity(activity, testProperty);
    }

    private void openSolution(int position) {
        MCQTestProperty testProperty = getTestProperty(position, true);

        QuizManager.getInstance().openMcqActivity(activity, testProperty);
    }

    /**
     * Shows an interstitial only when ads are enabled and an ad is ready. A failed request and a
     * closed ad both go on to the result, and onAdLoaded does nothing.
     */
    private void openGlobalResult(int position) {
        if (AdsPrefs.getInstance() != null && AdsPreferences.isAdsEnabled(activity) && AdsPrefs.getInstance().getInterstitialAdManager() != null && AdsPrefs.getInstance().getInterstitialAdManager().isAdReady()) {
            AdsPrefs.getInstance().getInterstitialAdManager().showWithListener(activity, false, "click", new InterstitialAdManager.InterstitialListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdRequestFail() {
                    Log.e("AdActivity", "InterstitialAd onAdRequestFail");
                    openGlobalResultAfterAds(position);
                }

                @Override
                public void onAdClose() {
                    Log.e("AdActivity", "InterstitialAd onAdClose");
                    openGlobalResultAfterAds(position);
                }
            });
        } else {
            Log.e("AdActivity", "InterstitialAd not found");
            openGlobalResultAfterAds(position);
        }
    }


    /**
     * Checks the position again because this can run after the ad closes, by which time the list
     * may have changed.
     */
    private void openGlobalResultAfterAds(int position) {
        if (homeBeen.size() > position) {
            MCQTestProperty testProperty = new MCQTestProperty().setGlobalResult(true).setMockBean(homeBeen.get(position)).setTestId(homeBeen.get(position).getId()).setCategoryProperty(MCQUtil.getCatProperty(presenter.getCategoryProperty(), presenter.getCategoryProperty().getCatId()));
            testProperty.getCategoryProperty().setSubCatId(homeBeen.get(position).getSubCatId());
            QuizManager.getInstance().openResult(activity, testProperty);
        }
    }


    /**
     * Scopes the category property to this single test with getQuery and the row's subcategory;
     * the result data passed along is null.
     */
    private MCQTestProperty getTestProperty(int position, boolean isOpenSolution) {
        MCQCategoryProperty categoryProperty = MCQUtil.getCatProperty(presenter.getCategoryProperty(), presenter.getCategoryProperty().getCatId(), getQuery(position));
        categoryProperty.setSubCatId(homeBeen.get(position).getSubCatId());
        MCQTestProperty testProperty = MCQUtil.getTestProperty(homeBeen.get(position).getId(), homeBeen.get(position).getTitle(), isOpenSolution, homeBeen.get(position), getResultDataBean(), categoryProperty);
        return testProperty;
    }

    private MCQResultDataBean getResultDataBean() {
        return null;
    }


    /**
     * Category id 3 and test id 45 give "cat_id=3 AND mock_test_id=45".
     */
    private String getQuery(int position) {
        return "cat_id=" + presenter.getCategoryProperty().getCatId() + " AND mock_test_id=" + homeBeen.get(position).getId();
    }

    /**
     * Returns without downloading for offline categories, missing presenter or category, or an
     * out-of-range position. It records a subcategory statistics level and builds a statistics
     * string typed "category" or "content" from isTestCategory. The host is chosen per
     * subcategory.
     */
    private void downloadMocTest(int position, boolean showGlobleResult) {
        if (!(presenter != null && homeBeen.size() > position && presenter.getCategoryProperty() != null
                && !presenter.getCategoryProperty().isCategoryOffline())) {
            return;
        }
        String categoryName = presenter.getCategoryProperty().getTitle();
        if (hashMapCategoryNames != null && hashMapCategoryNames.size() > 0) {
            String name = hashMapCategoryNames.get(homeBeen.get(position).getSubCatId());
            categoryName = TextUtils.isEmpty(name) ? categoryName : name;
        }
        addStatistics(new StatisticsLevel(homeBeen.get(position).getSubCatId(), categoryName));
        String statistics = getStatisticsWithoutMaintainState(new StatisticsLevel(homeBeen.get(position).getId(), homeBeen.get(position).getTitle()), isTestCategory ? "category" : "content");
        networkUtil.downloadNormalMockTest(homeBeen.get(position).getId(), presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getSubCatId(), activity, MCQUtil.getCatHostForDownloading(presenter.getCategoryProperty().getHost(), homeBeen.get(position).getSubCatId()), statistics, new MCQInstruction.Presenter() {
            @Override
            public void onTestDownloaded(boolean isDownloadSuccessful) {
                isFirstHit = false;
                // On success the row is marked downloaded and the test or global result opens,
                // then the list is redrawn; a failed download changes nothing in the list.
                if (isDownloadSuccessful) {
                    homeBeen.get(position).setDownload(1);
                    if (!showGlobleResult) {
                        openMcqPage(position, false);
                    } else {
                        openGlobalResult(position);
                    }
                    mAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onTestDownloadError(Exception error) {
                MCQUtil.showToastCentre(activity, "Error in downloading");
            }
        });
    }
}
