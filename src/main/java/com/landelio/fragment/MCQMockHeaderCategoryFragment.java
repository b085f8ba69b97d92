/*
 * Shows a category's mock tests as a list, filled first by onLoadMockTestList and then by pages
 * fetched through networkUtil, with this fragment receiving the fetch callbacks. The first
 * onLoadMockTestList call sees isFirstHit set, which triggers a network fetch. Later pages are
 * requested by the adapter's load-more callback, keyed on the last listed item's id. The isLoaded
 * flag decides when onResume and onRefreshFragment call init again. Load-more and pull-to-refresh
 * fetches happen only on the not-attempted tab and only for categories that are not offline.
 */
package com.landelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helper.callback.NetworkListener;
import com.helper.util.BaseUtil;
import com.landelio.adapter.MCQMockHeaderHomeAdapter;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quiz.LayoutIds;
import quiz.ViewIds;
import app.mcq.repository.MockTestRepository;

public class MCQMockHeaderCategoryFragment extends MCQMockBaseFragment implements MCQNetworkUtil.MockTest {

    private boolean isLoaded = false;

    private void customLoadMore() {
        if (MCQUtil.isConnected(activity))
            loadMoreData();
    }

    private void fetchMockTests(long offset) {
        if (presenter != null && presenter.getCategoryProperty() != null &&
                !presenter.getCategoryProperty().isCategoryOffline())
            networkUtil.fetchMockTests(getCatId(), getApiHost(), offset, this);
        // Cleared even when the category is offline and no request is sent, so the first-hit path
        // runs at most once.
        isFirstHit = false;
    }

    private void initViews() {
        mShimmerViewContainer = view.findViewById(ViewIds.shimmer1);
        super.initAllViews();
    }

    private void loadMoreData() {
        // A visible load-more row means a page is already in flight, so this check stops duplicate
        // requests until that row is hidden again.
        if (viewLoadMore != null && viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
            if (presenter != null && presenter.getCategoryProperty() != null &&
                    !presenter.getCategoryProperty().isCategoryOffline()) {
                // The offset is the id of the last listed test; with a last id of 512 the next
                // page is fetched with offset 512. This needs homeBeen to be non-empty.
                fetchMockTests(homeBeen.get(homeBeen.size() - 1).getId());
                showView(viewLoadMore);
            }
        }
    }

    private void setupList() {
        // Only the not-attempted tab gets a load-more callback; other tabs pass null and never
        // page.
        mAdapter = new MCQMockHeaderHomeAdapter(homeBeen, this,
                isNotAttemptedTab ? new MCQMockHeaderHomeAdapter.OnLoadMore() {
                    @Override
                    public void onCustomLoadMore() {
                        customLoadMore();
                    }
                } : null, activity, hashMapCategoryNames, hashMapCategoryImages);

        ((MCQMockHeaderHomeAdapter) mAdapter).setImageRes(presenter.getCategoryProperty().getImageResId());
        ((MCQMockHeaderHomeAdapter) mAdapter).setUseImageResId(presenter.getCategoryProperty().isUseImageResId());
        ((MCQMockHeaderHomeAdapter) mAdapter).setImageUrl(presenter.getCategoryProperty().getImageUrl());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showNoData() {
        hideView(viewLoadMore);
        canLoadMore = false;
        // The empty state appears only after the first fetch has been issued and nothing is
        // listed, while load-more is always turned off.
        if (!isFirstHit && homeBeen.size() < 1) {
            showNoDataViews("No Data");
            stopShimmerAnimation();
        }
    }

    private void showNoDataViews(String message) {
        BaseUtil.showNoData(llNoData, View.VISIBLE);
    }

    @Override
    public void initUI() {
        networkUtil = MCQNetworkUtil.getInstance(activity);
        dbUtil = MockTestRepository.getInstance(activity);
        initViews();
        // A query without "is_attempted" marks this tab as the not-attempted one, which enables
        // paging and pull-to-refresh fetching.
        isNotAttemptedTab = !presenter.getCategoryProperty().getQuery().contains("is_attempted");
        if (presenter.getCategoryProperty().isLoadUI())
            isLoaded = true;
    }

    @Override
    public void onCategoryLoaded(ArrayList<MCQCategoryBean> subCategoryList,
                                 HashMap<Integer, String> hashMap,
                                 HashMap<Integer, String> hashMapCategoryImages) {
        hashMapCategoryNames = hashMap;
        this.hashMapCategoryImages = hashMapCategoryImages;
        // A missing name map resets isLoaded, so the next onRefreshFragment runs init again.
        if (hashMapCategoryNames == null)
            isLoaded = false;
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(LayoutIds.row_all_test_tab, container, false);
        activity = getActivity();
        return view;
    }

    @Override
    public void onFetchedMockTest(List<MCQMockBean> mockList, boolean isTestCategory) {
        this.isTestCategory = isTestCategory;
        // The fetch may finish after the fragment is detached, so insertion is skipped then, but
        // isTestCategory is still recorded.
        if (isAdded()) {
            insertMockList(mockList, isTestCategory);
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFetchedMockTestException(Exception e) {
        showNoData();
        isLoaded = false;
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMockTestList(ArrayList<MCQMockHomeBean> homeBeen) {
        hideView(viewLoadMore);
        if (homeBeen != null && homeBeen.size() > 0) {
            hideView(llNoData);
            updateListAdapter(homeBeen);
        } else if (!(isFirstHit && isNotAttemptedTab)) {
            showNoDataViews("No Data");
        }
        stopShimmerAnimation();
        if (isFirstHit) {
            fetchMockTests(999999999);
            // With nothing local to show, the shimmer runs again while the first page is fetched.
            if (this.homeBeen.size() == 0)
                startShimmerAnimation();
        }
        // fetchMockTests clears isFirstHit, so this condition also holds on the first call.
        if (!isFirstHit)
            handleUserTestAttemptList();
    }

    @Override
    public void onRefresh() {
        if (isNotAttemptedTab) {
            if (presenter != null && presenter.getCategoryProperty() != null &&
                    !presenter.getCategoryProperty().isCategoryOffline())
                fetchMockTests(999999999);
            else if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        } else {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefreshFragment() {
        // Runs init only once until something resets isLoaded, whereas onResume re-inits every
        // time isLoaded is true.
        if (!isLoaded) {
            init();
            isLoaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoaded)
            init();
    }

    @Override
    public void onRetry(NetworkListener.Retry retry) {
        if (homeBeen == null || homeBeen.size() <= 0)
            BaseUtil.showNoDataRetry(llNoData, retry);
    }

    public void updateListAdapter(ArrayList<MCQMockHomeBean> homeBeen) {
        if (homeBeen != null && homeBeen.size() > 0) {
            // The list is refilled in place rather than replaced, because the adapter was built on
            // this same homeBeen instance.
            this.homeBeen.clear();
            this.homeBeen.addAll(homeBeen);
            if (mAdapter == null) {
                setupList();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        stopShimmerAnimation();
    }
}
