/*
 * Lays out one category's tests in a pager with custom tab views and a banner ad. onCreate reads
 * the category property from the intent and builds one fragment per tab from its own clone of that
 * property. Each clone carries a different query and load flag. The activity listens for page
 * changes, refreshing the page it moves to and redrawing every tab so that only the current one
 * uses the selected view.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landelio.adapter.MCQHeaderViewPagerAdapter;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.fragment.MCQBaseFragment;
import com.landelio.fragment.MCQMockHeaderCategoryFragment;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQTemplate;
import com.midanix.BaseAdsActivity;

import quiz.ViewIds;

/**
 * The category screen of the header design (1009): the category's tests in two icon tabs, all
 * tests and the attempted ones.
 */
public class MCQMockHeaderCategoryActivity extends BaseAdsActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set in onCreate and stays null if the activity finishes early, which is why onPageSelected
     * checks it.
     */
    private MCQHeaderViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the shared template. The toolbar, pager, tab and ad-container
        // views below are all looked up in it.
        setContentView(MCQTemplate.get().getActivityLayoutCategory());
        MCQCategoryProperty property = (MCQCategoryProperty) getIntent().getSerializableExtra("cat_property");
        // Without the property there is no category id to query, so the screen closes. The return
        // stops the rest of onCreate from running on null.
        if (property == null) {
            finish();
            return;
        }
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(property.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new MCQHeaderViewPagerAdapter(getSupportFragmentManager(), this);
        // Only the first tab's clone is flagged to load its UI. The second adds an attempted
        // filter to the same condition, so category 5 gives "cat_id=5 AND is_attempted=1".
        adapter.addFragment(getFragment(property, "cat_id=" + property.getCatId(), true), "Tests", property.getImageResId(), property.getImageUrl(), property.isUseImageResId());
        adapter.addFragment(getFragment(property, "cat_id=" + property.getCatId() + " AND is_attempted=1", false), "Attempted", property.getImageResId(), property.getImageUrl(), property.isUseImageResId());
        ViewPager viewPager = findViewById(ViewIds.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        TabLayout tabLayout = findViewById(ViewIds.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates the tabs, so custom views can only be set after it. Tab 0
        // gets the selected view because the pager starts on page 0.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) tab.setCustomView(i == 0 ? adapter.getSelectedTabView(i) : adapter.getTabView(i));
        }
        MCQNetworkApi.setSmartBannerAdsOnViewForChild((RelativeLayout) findViewById(ViewIds.adContainer), this, "mcq_list");
    }

    private MCQMockHeaderCategoryFragment getFragment(MCQCategoryProperty property, String query, boolean loadUI) {
        Bundle args = new Bundle();
        // Each tab gets its own clone, so setting a query or load flag on one leaves the other tab
        // and the caller's property unchanged.
        args.putSerializable("cat_property", property.getClone().setQuery(query).setLoadUI(loadUI));
        MCQMockHeaderCategoryFragment fragment = new MCQMockHeaderCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The refresh runs on every selection, not only the first, so a page that is revisited is
        // asked to refresh again.
        if (adapter != null && adapter.getItem(position) instanceof MCQBaseFragment) {
            ((MCQBaseFragment) adapter.getItem(position)).onRefreshFragment();
        }
        TabLayout tabLayout = findViewById(ViewIds.tabLayout);
        if (adapter != null && tabLayout != null) {
            // Every tab is rebuilt rather than only the old and new ones, so exactly the selected
            // position ends up with the selected view.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) tab.setCustomView(i == position ? adapter.getSelectedTabView(i) : adapter.getTabView(i));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
