/*
 * Shows one quiz category as a tabbed pager: a "Latest" tab, a "Category" tab only when the
 * category has subcategories, and a "Result" tab. onCreate sets the layout and hands the intent to
 * a ViewModel presenter under the key "cat_property"; the actual setup of toolbar, pager and ad
 * banner happens in the initUI view callback. Every tab's fragment gets its own argument bundle
 * built from the presenter's category property, and selecting a page asks that fragment to
 * refresh.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.midanix.BaseAdsActivity;
import com.google.android.material.tabs.TabLayout;
import com.landelio.adapter.MCQViewPagerAdapter;
import com.landelio.fragment.MCQBaseFragment;
import com.landelio.fragment.MCQMockCategoryFragment;
import com.landelio.fragment.MCQMockCategoryListFragment;
import com.landelio.fragment.MCQResultListFragment;
import com.landelio.listeners.BaseListener;
import com.landelio.presenter.MCQPresenter;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQTemplate;

import quiz.ColorResourceKeys;
import quiz.ViewIds;

public class MCQMockCategoryActivity extends BaseAdsActivity implements ViewPager.OnPageChangeListener, BaseListener.View {

    private MCQPresenter presenter;
    private MCQViewPagerAdapter adapter;

    /**
     * Each call builds a new bundle from getClone() of the presenter's property with a query of
     * "cat_id=" plus its id, so a category id of 12 gives "cat_id=12". loadUI is true only for the
     * Latest tab.
     */
    private Bundle getCategoryBundle(boolean isFromCategory) {
        Bundle args = new Bundle();
        args.putSerializable("cat_property",
                presenter.getCategoryProperty().
                        getClone().
                        setQuery("cat_id=" + presenter.getCategoryProperty().getCatId())
                        .setCatId(presenter.getCategoryProperty().getCatId())
                        .setImageResId(presenter.getCategoryProperty().getImageResId())
                        .setImageUrl(presenter.getCategoryProperty().getImageUrl())
                        .setLoadUI(isFromCategory)
        );
        return args;
    }

    private void init() {
        setupToolbar();
        setupViewPager();
        setupCollapsingToolbar();
        MCQNetworkApi.setSmartBannerAdsOnViewForChild((RelativeLayout) findViewById(ViewIds.adContainer), this, "mcq_list");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(presenter.getCategoryProperty().getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupViewPager() {
        ViewPager viewPager = findViewById(ViewIds.viewPager);
        viewPager.addOnPageChangeListener(this);
        setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(ViewIds.tabLayout);
        // The GK theme colours the tab indicator and gives the pager a 10 pixel margin on every
        // side; setMargins takes pixels, not dp.
        if (MCQTemplate.isGKTheme()) {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, ColorResourceKeys.tabIndicator));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(10, 10, 10, 10);
            viewPager.setLayoutParams(lp);
        }
        // Called after the pager has its adapter so the tabs take their titles from the fragments
        // added there.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initUI() {
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MCQTemplate.get().getActivityLayoutCategory());
        presenter = ViewModelProviders.of(this).get(MCQPresenter.class);
        presenter.init(this, getIntent(), "cat_property");
    }

    @Override
    protected void onDestroy() {
        // Cleared so onPageSelected does nothing once the activity is being destroyed.
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter hands back the fragment added at that index, and only an MCQBaseFragment is
        // asked to refresh.
        if (adapter != null) {
            Fragment fragment = adapter.getItem(position);
            if (fragment != null && fragment instanceof MCQBaseFragment) {
                ((MCQBaseFragment) fragment).onRefreshFragment();
            }
        }
    }

    /**
     * Always true, so the Latest tab is always added and is the first page.
     */
    private boolean isLatest() {
        return true;
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new MCQViewPagerAdapter(getSupportFragmentManager());
        final MCQMockCategoryListFragment frag2 = new MCQMockCategoryListFragment();
        final MCQResultListFragment resultFragment = new MCQResultListFragment();

        if (isLatest()) {
            Bundle args = getCategoryBundle(true);
            MCQMockCategoryFragment frag1 = new MCQMockCategoryFragment();
            frag1.setArguments(args);
            adapter.addFrag(frag1, "Latest");
        }

        Bundle args = getCategoryBundle(false);

        // frag2 is always created but added only for categories with subcategories, giving two or
        // three tabs.
        if (presenter.getCategoryProperty().isSubCat()) {
            frag2.setArguments(args);
            adapter.addFrag(frag2, "Category");
        }

        resultFragment.setArguments(getCategoryBundle(false));
        adapter.addFrag(resultFragment, "Result");
        viewPager.setAdapter(adapter);
        // A limit of 3 covers every tab, so all pages stay loaded while switching between them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void setupCollapsingToolbar() {

    }

}
