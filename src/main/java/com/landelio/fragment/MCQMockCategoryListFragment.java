/*
 * Lists the subcategories of one category and opens MCQSubCategoryActivity for the tapped one.
 * loadData asks MockTestRepository for the stored list, which comes back through onCategoryLoaded.
 * For online categories, the first such answer starts a single network fetch in handleCat, and
 * when it succeeds loadData runs again so the repository is re-read. isFirstHit and
 * isRunningNetworkCall decide when an empty result shows the no-data view and when a fetch is
 * still pending. onCreateView reads the presenter's category type, and initUI must create
 * networkUtil and dbUtil before loadData runs.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.statistics.model.StatisticsLevel;
import com.config.util.ConfigUtil;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.landelio.activity.MCQSubCategoryActivity;
import com.landelio.adapter.MCQCategoryAdapter;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQCustomData;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import app.mcq.repository.MockTestRepository;

import quiz.LayoutIds;
import quiz.QuizManager;
import quiz.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;

import callback.OnResultCallback;

public class MCQMockCategoryListFragment extends MCQBaseStatsFragment implements MCQCallback.OnCustomClick, MockTestRepository.CategoryListener {

    private Activity activity;
    private MCQNetworkUtil networkUtil;
    private MockTestRepository dbUtil;
    private ArrayList<MCQCategoryBean> categoryBeen;
    private RecyclerView mRecyclerView;
    private boolean isLoaded = false;
    /**
     * Stays true until the network fetch starts. It is set back to true when a fetch fails with
     * nothing listed, so the next onCategoryLoaded tries again.
     */
    private boolean isFirstHit = true;
    /**
     * While true, an empty repository answer does not show the no-data view, because the fetch may
     * still fill the list.
     */
    private boolean isRunningNetworkCall = false;
    private View view;
    private View llNoData;

    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * One fetch at most is started per isFirstHit cycle, and success only signals completion. The
     * cycle runs loadData, then onCategoryLoaded, then handleCat, the network, loadData again and
     * onCategoryLoaded again, and by then isFirstHit is false so nothing is fetched a second time.
     */
    private void handleCat() {
        if (isFirstHit) {
            isFirstHit = false;
            isRunningNetworkCall = true;

            startShimmerAnimation();
            networkUtil.fetchCategoryList(presenter.getCategoryProperty().getCatId(), getApiHost(), activity.getPackageName(), new OnResultCallback<Boolean>() {
                @Override
                public void onFailure(Exception e) {
                    isRunningNetworkCall = false;

                    stopShimmerAnimation();
                    // The empty state and the reset of isFirstHit apply only when no categories
                    // are on screen, so a failure keeps an existing list.
                    if (categoryBeen == null || categoryBeen.size() < 1) {
                        isFirstHit = true;
                        BaseUtil.showNoData(llNoData, View.VISIBLE);
                    }

                    Logger.e(e.getMessage());
                }

                @Override
                public void onRetry(NetworkListener.Retry mRetry) {
                    if (categoryBeen == null || categoryBeen.size() <= 0) {
                        BaseUtil.showNoDataRetry(llNoData, mRetry, new Response.Progress() {
                            @Override
                            public void onStartProgressBar() {
                                startShimmerAnimation();
                            }

                            @Override
                            public void onStopProgressBar() {
                                stopShimmerAnimation();
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(Boolean data) {
                    isRunningNetworkCall = false;
                    loadData();
                }
            });
        }
    }

    /**
     * Falls back to the host key gk_main_host when there is no category property.
     */
    private String getApiHost() {
        if (presenter.getCategoryProperty() != null) {
            return presenter.getCategoryProperty().getHost();
        }

        return "gk_main_host";
    }

    private void initViews() {
        mShimmerViewContainer = view.findViewById(ViewIds.category_shimmer_container);
        mRecyclerView = view.findViewById(ViewIds.recycler_view);

        // Design type 191 shows categories in a three-column grid; every other type uses one
        // column.
        GridLayoutManager gridLayoutManager;

        // Design type 191 shows categories in a three-column grid
        if (MCQClassUtil.getMCQDesignType(presenter.getCategoryProperty().getType()) == 191) {
            gridLayoutManager = new GridLayoutManager(activity, 3);
        } else {
            gridLayoutManager = new GridLayoutManager(activity, 1);
        }

        mRecyclerView.setLayoutManager(gridLayoutManager);

        MCQTemplate.get().addItemDecoration(mRecyclerView);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(ViewIds.swipe_refresh_layout);
        // Pull-to-refresh is turned off here, so the list reloads only through onRefreshFragment
        // and onResume.
        swipeRefreshLayout.setEnabled(false);

        llNoData = view.findViewById(ViewIds.ll_no_data);
        ProgressBar progressBar = view.findViewById(ViewIds.progress_bar);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        BaseUtil.showNoData(llNoData, View.GONE);
    }

    private void initializeUi() {
        networkUtil = MCQNetworkUtil.getInstance(activity);
        dbUtil = MockTestRepository.getInstance(activity);
        initViews();
    }

    /**
     * A statistics level is recorded on every call, resume included. The repository replies
     * through onCategoryLoaded, because this fragment is its listener.
     */
    private void loadData() {
        if (presenter.getCategoryProperty() == null) {
            return;
        }

        if (presenter != null && presenter.getCategoryProperty() != null) {
            addStatistics(new StatisticsLevel(presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getTitle()));
        }

        startShimmerAnimation();
        dbUtil.fetchCategoryListDefault(presenter.getCategoryProperty(), presenter.getCategoryProperty().getImageResId(), this);
    }

    /**
     * A new adapter is built each time categories arrive instead of updating the old one. Design
     * type 191 uses the grid item layout.
     */
    private void setUpList() {
        if (mRecyclerView != null) {
            MCQCategoryAdapter adapter;

            if (MCQClassUtil.getMCQDesignType(presenter.getCategoryProperty().getType()) == 191) {
                adapter = new MCQCategoryAdapter(categoryBeen, this, LayoutIds.item_category_grid, presenter.getCategoryProperty().isUseImageResId(), presenter.getCategoryProperty().getImageResId());
            } else {
                int layout = MCQTemplate.get().getAdapterLayoutCategoryList();
                adapter = new MCQCategoryAdapter(categoryBeen, this, layout, presenter.getCategoryProperty().isUseImageResId(), presenter.getCategoryProperty().getImageResId());
            }

            mRecyclerView.setAdapter(adapter);
            stopShimmerAnimation();
        }
    }

    /**
     * Shimmer starts only while nothing is listed, so reloads on resume do not cover items already
     * shown. It also hides the no-data view.
     */
    private void startShimmerAnimation() {
        if (categoryBeen == null || categoryBeen.size() == 0) {
            mShimmerViewContainer.startShimmer();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            BaseUtil.showNoData(llNoData, View.GONE);
        }
    }

    private void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void initUI() {
        initializeUi();
    }

    /**
     * The repository's answer replaces the list reference as a whole.
     */
    @Override
    public void onCategoryLoaded(ArrayList<MCQCategoryBean> data, HashMap<Integer, String> catNamesMap, HashMap<Integer, String> catImagesMap) {
        this.categoryBeen = data;

        if (categoryBeen != null && categoryBeen.size() > 0) {
            for (MCQCategoryBean categoryBean : categoryBeen) {
                // An item with no image URL and an image id of 0 borrows the parent category's
                // image URL.
                if (TextUtils.isEmpty(categoryBean.getImageUrl()) && categoryBean.getCategoryImage() == 0) {
                    categoryBean.setImageUrl(presenter.getCategoryProperty().getImageUrl());
                }
            }

            setUpList();
            BaseUtil.showNoData(llNoData, View.GONE);
        }

        boolean isOffline = presenter != null && presenter.getCategoryProperty() != null && presenter.getCategoryProperty().isCategoryOffline();
        // An empty result shows no-data only once the first hit is used up, or for offline
        // categories, and only while no fetch is running. For example, an online category's first
        // empty answer keeps the shimmer going while handleCat fetches.
        if ((!isFirstHit || isOffline) && (data == null || data.size() == 0) && !isRunningNetworkCall) {
            stopShimmerAnimation();
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }

        if (presenter != null && presenter.getCategoryProperty() != null && !presenter.getCategoryProperty().isCategoryOffline()) {
            handleCat();
        }
    }

    @Override
    public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup mViewGroup, Bundle mBundle) {
        super.onCreateView(mLayoutInflater, mViewGroup, mBundle);
        // The presenter must already be set when the view is created, because the layout choice
        // reads its category type.
        if (MCQClassUtil.getMCQDesignType(presenter.getCategoryProperty().getType()) == 191) {
            view = mLayoutInflater.inflate(LayoutIds.fragment_category_grid, mViewGroup, false);
        } else {
            view = mLayoutInflater.inflate(LayoutIds.fragment_category_list, mViewGroup, false);
        }
        activity = getActivity();
        return view;
    }

    @Override
    public void onCustomItemClick(int position) {
        // Without a connection a toast is shown, but the subcategory screen still opens.
        if (!ConfigUtil.isConnected(activity)) {
            MCQUtil.showToastInternet(activity);
        }

        Intent intent = new Intent(activity, MCQSubCategoryActivity.class);
        // The clone keeps the parent's other settings and takes the subcategory id and title from
        // the tapped item.
        MCQCategoryProperty mProperty = presenter.getCategoryProperty()
                .getClone()
                .setCatId(presenter.getCategoryProperty().getCatId())
                .setSubCatId(categoryBeen.get(position).getCategoryId())
                .setTitle(categoryBeen.get(position).getCategoryName())
                .setImageResId(presenter.getCategoryProperty().getImageResId());

        // While sharing, the host from MCQCustomData's map overrides the cloned host, but only
        // when the map has a non-empty entry for this subcategory.
        if (QuizManager.getInstance() != null && QuizManager.getInstance().isSharing() && MCQCustomData.getInstance().getCatHostMap() != null && !TextUtils.isEmpty(MCQCustomData.getInstance().getCatHostMap().get(mProperty.getSubCatId()))) {
            mProperty.setHost(MCQCustomData.getInstance().getCatHostMap().get(mProperty.getSubCatId()));
        }

        if (!TextUtils.isEmpty(categoryBeen.get(position).getImageUrl())) {
            mProperty.setImageUrl(categoryBeen.get(position).getImageUrl());
        } else {
            mProperty.setImageUrl(presenter.getCategoryProperty().getImageUrl());
        }

        intent.putExtra("cat_property", mProperty);
        activity.startActivity(intent);
        // The host activity has to be an AppCompatActivity for this cast. A missing action bar or
        // title gives an empty string for the analytics call.
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        String title = appCompatActivity.getSupportActionBar() != null && appCompatActivity.getSupportActionBar().getTitle() != null ? appCompatActivity.getSupportActionBar().getTitle().toString() : "";
        MCQUtil.generateGASub(title, categoryBeen.get(position).getCategoryName());
    }

    @Override
    public void onRefreshFragment() {
        // Only the first visible refresh loads. The no-data view shown here is hidden again by the
        // shimmer in loadData while nothing is listed.
        if (!isLoaded && isAdded()) {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
            loadData();
            isLoaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once loaded, every resume re-reads the repository, so changes made in the subcategory
        // screen can show here.
        if (isLoaded) {
            loadData();
        }
    }
}
