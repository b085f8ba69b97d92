/*
 * Hosts a two-tab pager for one question sub-category, built from the MCQCategoryProperty passed
 * in the launching intent under "cat_property". onCreate inflates the layout, then
 * getDataFromIntent reads the property, sets its query to the sub-category filter and runs init.
 * init sets up the toolbar, the pager with its tabs and a banner. If the extra is missing, an
 * error toast is shown through MCQUtil instead. Each tab fragment gets its own bundle built from
 * getClone of the shared property, and selecting a page asks an MCQBaseFragment to refresh.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midanix.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.landelio.adapter.MCQViewPagerAdapter;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.fragment.MCQBaseFragment;
import com.landelio.fragment.MCQMockCategoryFragment;
import com.landelio.fragment.MCQResultListFragment;
import com.landelio.util.Logger;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQUtil;

import quiz.LayoutIds;
import quiz.ViewIds;

public class MCQSubCategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Holds the two tab fragments; it stays null until setupViewPager(ViewPager) runs, which
     * onPageSelected checks before using it.
     */
    private MCQViewPagerAdapter mAdapter;
    private MCQCategoryProperty categoryProperty;

    /**
     * Builds a fragment argument bundle under "cat_property" from the getClone result with
     * setLoadUI set to isTimer, so the flag is set on that returned object rather than on the
     * field itself; the Latest tab passes true and the Result tab false.
     */
    private Bundle getCategoryBundle(boolean isTimer) {
        Bundle bundle = new Bundle();
        MCQCategoryProperty categoryPropertyClone = categoryProperty.getClone();

        bundle.putSerializable("cat_property", categoryPropertyClone.setLoadUI(isTimer));
        return bundle;
    }

    private void getDataFromIntent() {

        /* Retrieving data from previous activity */
        categoryProperty = (MCQCategoryProperty)
                getIntent().getSerializableExtra("cat_property");
        if (categoryProperty != null) {
            // The query is set before init so both bundles built in setupViewPager carry the
            // sub_cat_id filter; e.g. sub-category 12 gives "sub_cat_id=12".
            categoryProperty.setQuery("sub_cat_id=" + categoryProperty.getSubCatId());
            init();
            return;
        }
        // Without the extra, init never runs, so no toolbar, pager or banner is set up.
        MCQUtil.showErrorToastAndFinish("Invalid category property",
                this, Logger.getClassPath(getClass(), "setArguments"),
                Logger.leak("testProperty.getMockBean()",
                        "testProperty.getCategoryProperty()"));
    }

    private boolean isTimer() {
        return true;
    }

    /**
     * Runs only after getDataFromIntent has set categoryProperty, which the toolbar title and the
     * tab bundles read.
     */
    private void init() {
        setupToolbar();
        setupViewPager();
        setupCollapsingToolbar();
        MCQNetworkApi.setSmartBannerAdsOnViewForChild((RelativeLayout) findViewById(ViewIds.z0), this, "mcq_list");
    }

    private void setupCollapsingToolbar() {
    }

    /**
     * Adds one MCQMockCategoryFragment into container ViewIds.z, only when the category id is
     * nonzero; its argument is a getClone result with timer, load-UI and the sub_cat_id query set
     * by chained calls.
     */
    private void setCategoryData(MCQCategoryProperty categoryProperty) {

        if (categoryProperty.getCatId() != 0) {
            Fragment fragment;
            fragment = new MCQMockCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("cat_property",
                    categoryProperty.getClone().setTimer(isTimer()).
                            setLoadUI(true).setQuery("sub_cat_id=" + categoryProperty.getSubCatId()));

            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(ViewIds.z, fragment).commit();

        }

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.U1);
        setSupportActionBar(toolbar);
        // getSupportActionBar can be null, so the title and up arrow are set only when the toolbar
        // was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryProperty.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void setupViewPager() {
        ViewPager mViewPager = (ViewPager) findViewById(ViewIds.v3);
        mViewPager.addOnPageChangeListener(this);
        setupViewPager(mViewPager);
        TabLayout tabLayout = (TabLayout) findViewById(ViewIds.T1);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.h);
        getDataFromIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the call still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The fragment the adapter returns for the selected position is refreshed only if it is an
        // MCQBaseFragment.
        if (mAdapter != null) {
            Fragment fragment = mAdapter.getItem(position);
            if (null != fragment && fragment instanceof MCQBaseFragment) {
                ((MCQBaseFragment) fragment).onRefreshFragment();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds Latest at position 0 and Result at position 1, the order that the tabs and
     * onPageSelected positions follow; an offscreen limit of 2 with two pages keeps both fragments
     * alive while switching tabs.
     */
    private void setupViewPager(ViewPager mViewPager) {

        mAdapter = new MCQViewPagerAdapter(getSupportFragmentManager());
        Fragment fragment = new MCQResultListFragment();
        Fragment fragment1 = new MCQMockCategoryFragment();
        Bundle categoryBundle = getCategoryBundle(true);
        fragment1.setArguments(categoryBundle);
        mAdapter.addFrag(fragment1, "Latest");
        fragment.setArguments(getCategoryBundle(false));
        mAdapter.addFrag(fragment, "Result");
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(2);

    }
}
