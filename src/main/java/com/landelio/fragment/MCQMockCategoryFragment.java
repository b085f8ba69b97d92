/*
 * Shows the mock tests of one category in a list, merging data handed in through callbacks with
 * pages fetched from the network. initUI works out whether this is the not-attempted tab and
 * builds the views. onCategoryLoaded then stores the category name and image maps and calls
 * loadData, and the list that comes back arrives in onLoadMockTestList. On the first hit while
 * connected, that method also starts a network fetch whose results go to insertMockList. After
 * that, onCustomLoadMore pages further by passing the id of the last loaded item as maxId, and
 * onRefresh repeats the first-page request.
 */
package com.landelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.config.util.ConfigUtil;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.landelio.adapter.MCQMockEnglishVocubAdapter;
import com.landelio.adapter.MCQMockHomeAdapter;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import quiz.LayoutIds;
import quiz.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MCQMockCategoryFragment extends MCQMockBaseFragment implements MCQCallback.OnLoadMore, MCQCallback.OnClick {

    private boolean isLoaded = false;

    /**
     * Only online categories reach the network. isFirstHit is cleared as soon as the request is
     * issued, not when it completes, so a later onLoadMockTestList does not start a second
     * first-page fetch.
     */
    private void fetchMockTests(long maxId, boolean showCircleProgressBar) {
        if (presenter != null && presenter.getCategoryProperty() != null && !presenter.getCategoryProperty().isCategoryOffline()) {
            networkUtil.fetchMockTests(getCatId(), 0, getApiHost(), maxId, showCircleProgressBar, new MCQNetworkUtil.MockTest() {
                @Override
                public void onFetchedMockTest(List<MCQMockBean> mockList, boolean isTestCategory) {
                    // The flag is stored before the isAdded check, so it is kept even when a
                    // detached fragment drops the list.
                    MCQMockCategoryFragment.this.isTestCategory = isTestCategory;

                    if (!isAdded()) {
                        return;
                    }

                    insertMockList(mockList, MCQMockCategoryFragment.this.isTestCategory);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFetchedMockTestException(Exception e) {
                    stopShimmerAnimation();
                    showNoData();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onRetry(NetworkListener.Retry retry) {
                    // The retry panel is shown only when nothing is listed, so a failed page
                    // request never hides items already on screen.
                    if (homeBeen == null || homeBeen.size() <= 0) {
                        BaseUtil.showNoDataRetry(llNoData, retry, new Response.Progress() {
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
            });

            isFirstHit = false;
        }
    }

    private void initViews() {
        mShimmerViewContainer = view.findViewById(ViewIds.mock_shimmer_container);
        initAllViews();
        startShimmerAnimation();
    }

    /**
     * Paging needs the footer to be GONE. It is shown right after a page request starts and hidden
     * again by onLoadMockTestList or showNoData, so a visible footer blocks a second overlapping
     * request.
     */
    private void loadMoreData() {
        if (viewLoadMore != null && viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
            if (presenter != null && presenter.getCategoryProperty() != null && !presenter.getCategoryProperty().isCategoryOffline()) {
                // The id of the last loaded item is the maxId for the next page. For example, a
                // list ending in an item with id 5120 requests with maxId 5120.
                fetchMockTests(homeBeen.get(homeBeen.size() - 1).getId(), false);
                showView(viewLoadMore);
            }
        }
    }

    /**
     * Whichever adapter is chosen gets this fragment as its load-more listener only on the
     * not-attempted tab, so the attempted tab never pages.
     */
    private void setupList() {
        // Design type 191 uses the English vocabulary adapter
        if (MCQClassUtil.getMCQDesignType(presenter.getCategoryProperty().getType()) == 191) {
            mAdapter = new MCQMockEnglishVocubAdapter(activity, homeBeen, this, isNotAttemptedTab ? this : null, activity, hashMapCategoryNames, hashMapCategoryImages, presenter.getCategoryProperty().isUseImageResId(), presenter.getCategoryProperty().getImageResId(), presenter.getCategoryProperty().getImageUrl());
        } else {
            int layout = MCQTemplate.get().getAdapterLayoutCategory();
            mAdapter = new MCQMockHomeAdapter(activity, layout, homeBeen, this, isNotAttemptedTab ? this : null, activity, hashMapCategoryNames, hashMapCategoryImages, presenter.getCategoryProperty().isUseImageResId(), presenter.getCategoryProperty().getImageResId(), presenter.getCategoryProperty().getImageUrl());
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A fetch failure turns paging off for good by setting canLoadMore to false. The empty state
     * appears only if nothing was loaded before.
     */
    private void showNoData() {
        hideView(viewLoadMore);
        canLoadMore = false;
        if (homeBeen.size() < 1) {
            showNoDataViews();
        }
    }

    private void showNoDataViews() {
        BaseUtil.showNoData(llNoData, View.VISIBLE);
    }

    @Override
    public void onCustomLoadMore() {
        if (MCQUtil.isConnected(activity)) {
            loadMoreData();
        }
    }

    /**
     * The parameter hides the field of the same name, so the field is reached through the outer
     * this below. When the list is empty on the first hit of the not-attempted tab, the empty
     * state waits while online, because a network fetch follows.
     */
    @Override
    public void onLoadMockTestList(ArrayList<MCQMockHomeBean> homeBeen) {
        hideView(viewLoadMore);
        if (homeBeen != null && homeBeen.size() > 0 && llNoData != null) {
            hideView(llNoData);
            updateListAdapter(homeBeen);
        } else if (isFirstHit && isNotAttemptedTab) {
            if (!ConfigUtil.isConnected(activity)) {
                showNoDataViews();
            }
        } else {
            showNoDataViews();
        }

        stopShimmerAnimation();

        // The first-hit fetch uses the fixed maxId 999999999 rather than a loaded id. Shimmer
        // restarts only when the list is still empty.
        if (isFirstHit && ConfigUtil.isConnected(activity)) {
            if (MCQMockCategoryFragment.this.homeBeen.size() == 0) {
                startShimmerAnimation();
            }
            fetchMockTests(999999999, true);
        }

        // Later deliveries that carry items run handleUserTestAttemptList.
        if (!isFirstHit && MCQMockCategoryFragment.this.homeBeen.size() > 0) {
            handleUserTestAttemptList();
        }
    }

    /**
     * Only the not-attempted tab of an online category refreshes from the network. Otherwise the
     * spinner is cleared at once so it does not keep turning.
     */
    @Override
    public void onRefresh() {
        if (isNotAttemptedTab && presenter != null && presenter.getCategoryProperty() != null && !presenter.getCategoryProperty().isCategoryOffline()) {
            fetchMockTests(999999999, true);
        } else {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The first call runs init and marks the fragment loaded. Later calls run init again only if
     * the name map has not arrived while items are already listed.
     */
    @Override
    public void onRefreshFragment() {
        if (!isLoaded) {
            init();
            isLoaded = true;
        } else if (hashMapCategoryNames == null && homeBeen != null && homeBeen.size() > 0) {
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on resume waits until the first load, so a fragment not yet shown does no work
        // here.
        if (isLoaded) {
            init();
        }
    }

    /**
     * The contents are replaced inside the same list instance the adapter holds. A null or empty
     * list leaves the current items alone but still stops the shimmer.
     */
    public void updateListAdapter(ArrayList<MCQMockHomeBean> list) {
        if (list != null && list.size() > 0) {
            homeBeen.clear();
            homeBeen.addAll(list);

            if (mAdapter == null) {
                setupList();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        stopShimmerAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup mViewGroup, Bundle mBundle) {
        super.onCreateView(mLayoutInflater, mViewGroup, mBundle);
        view = mLayoutInflater.inflate(LayoutIds.fragment_mock_category, mViewGroup, false);
        activity = getActivity();
        return view;
    }

    /**
     * New maps are pushed into whichever adapter type already exists before data is reloaded, so
     * existing rows get names and images.
     */
    @Override
    public void onCategoryLoaded(ArrayList<MCQCategoryBean> categoryBeen, HashMap<Integer, String> catNamesMap, HashMap<Integer, String> catImagesMap) {
        this.hashMapCategoryNames = catNamesMap;
        this.hashMapCategoryImages = catImagesMap;

        if (mAdapter != null && mAdapter instanceof MCQMockHomeAdapter) {
            ((MCQMockHomeAdapter) mAdapter).setCategoryNames(hashMapCategoryNames);
            ((MCQMockHomeAdapter) mAdapter).setCategoryImages(hashMapCategoryImages);
        } else if (mAdapter != null && mAdapter instanceof MCQMockEnglishVocubAdapter) {
            ((MCQMockEnglishVocubAdapter) mAdapter).setCategoryNames(hashMapCategoryNames);
            ((MCQMockEnglishVocubAdapter) mAdapter).setCategoryImages(hashMapCategoryImages);
        }

        loadData();
        stopShimmerAnimation();
    }

    @Override
    public void initUI() {
        // Any query containing the text is_attempted marks the attempted tab.
        isNotAttemptedTab = !presenter.getCategoryProperty().getQuery().contains("is_attempted");
        // isLoaded comes from the property, so onResume can run init without waiting for
        // onRefreshFragment.
        isLoaded = presenter.getCategoryProperty().isLoadUI();
        initViews();
    }
}
