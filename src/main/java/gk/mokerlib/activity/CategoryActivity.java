/*
 * Shows one category's articles as swipeable tabs: "Latest", an optional "Category" sub-list, and
 * "Fav". onCreate reads the category either from a serialized CategoryProperty extra or from loose
 * intent extras, then builds the toolbar and pager. Unless the category is the isGovt one, it asks
 * the server for new content ids. Returned ids are inserted into the database on a background
 * task, after which the Latest tab's fragment is told to reload. The menu opens search, or a date
 * picker that leads to ArticleCalenderActivity.
 */
package gk.mokerlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midanix.AdsAppCompatActivity;
import com.config.config.ConfigManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.IdBean;
import gk.mokerlib.fragment.CategoryFragment;
import gk.mokerlib.fragment.CategoryListFragment;
import gk.mokerlib.fragment.DatePickerDialog;
import gk.mokerlib.setting.SettingPreference;
import gk.mokerlib.util.AppConstant;
import gk.mokerlib.util.AppData;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CategoryActivity extends AdsAppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Passed as the earliest selectable date to DatePickerDialog; its hyphens show the format that
     * openArticleWithDate strips.
     */
    public static final String DEFAULT_MINIMUM_DATE = "2019-Jun-01";
    ViewPagerAdapter adapter;
    /**
     * Index into R.array.category_title and AppConstant.IMAGE_RES, defaulting to 1; only set on
     * the loose-extras path, so it stays 0 when a CategoryProperty is supplied.
     */
    private int position;
    private String title = "";
    private int catID;
    private boolean isCategory;
    private boolean isWebView;
    private boolean isNotification;
    private int image;
    private boolean isGovt;
    private CategoryProperty categoryProperty;
    private boolean isRepeat;
    /**
     * Cleared before the repeat request is sent, so each activity instance makes at most one
     * follow-up fetch.
     */
    private boolean isSecond = true;

    /**
     * Fills state from individual extras; position must be a valid index into both the title array
     * and IMAGE_RES, or the lookups throw.
     */
    private void initDataForUnStructure() {
        position = getIntent().getIntExtra("position", 1);
        catID = getIntent().getIntExtra("cat_id", 0);
        isCategory = getIntent().getBooleanExtra("data", true);
        isWebView = getIntent().getBooleanExtra("web_view", true);

        // An empty or missing "Title" falls back to the array entry at position, e.g. position 1
        // takes the second title.
        if (!SupportUtil.isEmptyOrNull(getIntent().getStringExtra("Title")))
            title = getIntent().getStringExtra("Title");
        else {
            String[] stockArr = getResources().getStringArray(R.array.category_title);
            title = stockArr[position];
        }
        image = AppConstant.IMAGE_RES[position];
        isNotification = getIntent().getBooleanExtra("Category", false);
        // isGovt is true when catID equals the id SettingPreference stores under key 96; onCreate
        // then skips fetchLatestIds.
        isGovt = catID == SettingPreference.getCategoryId(96, this);
        if (isNotification) {
            int click_on_article = getIntent().getIntExtra("_Click_Article", 0);
            // A notification that names an article opens DescActivity for it right away, on top of
            // this activity, with a query on that article's id.
            if (click_on_article != 0) {
                Intent intent = new Intent(this, DescActivity.class);
                intent.putExtra("data", click_on_article);
                intent.putExtra("query", DbHelper.COLUMN_ID + "=" + click_on_article);
                intent.putExtra("cat_id", catID);
                intent.putExtra("Category", isNotification);
                intent.putExtra("web_view", isWebView);
                startActivity(intent);
            }
        }
    }

    /**
     * The serialized CategoryProperty takes priority; loose extras are read only when it is
     * absent.
     */
    private void initDataFromArg() {
        if (getIntent().getSerializableExtra("cat_property") != null) {
            categoryProperty = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
            initObjects();
        } else {
            initDataForUnStructure();
        }
    }

    /**
     * position, isNotification and isGovt keep their defaults (0, false, false) here, so a network
     * fetch always runs on this path.
     */
    private void initObjects() {
        catID = categoryProperty.getId();
        isCategory = categoryProperty.isSubCat();
        isWebView = categoryProperty.isWebView();
        title = categoryProperty.getTitle();
        image = categoryProperty.getImageResId();
    }

    // These categories fetch their latest ids a second time
    private void initRepeatTask() {
        isRepeat = catID == 80 || catID == 3 || catID == 96 || catID == 17;
    }

    /**
     * Hyphens are removed from the picked date, e.g. "2019-Jun-01" becomes "2019Jun01".
     * cat_property comes from the AppData map when this activity was not given one.
     */
    private void openArticleWithDate(Activity activity, String date) {
        Intent intent = new Intent(this, ArticleCalenderActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("date", date.replace("-", ""));
        intent.putExtra("is_load", true);
        intent.putExtra("cat_id", catID);
        intent.putExtra("image", image);
        intent.putExtra("position", position);
        intent.putExtra("web_view", isWebView);
        intent.putExtra("type", isNotification);
        // catID 0 sends no query, leaving the target unfiltered by category.
        if (catID != 0)
            intent.putExtra("query", DbHelper.COLUMN_CAT_ID + "=" + catID);
        if (categoryProperty == null)
            intent.putExtra("cat_property", (Serializable) AppData.getInstance().getCategoryPropertyHashMap().get(catID));
        else
            intent.putExtra("cat_property", categoryProperty);
        activity.startActivity(intent);
    }

    public void fetchLatestIds(long dbMaxContentId) {
        // A request goes out unless the network queue marks catID as loading. For isGovt it is
        // never pending.
        boolean isPendingLoading = !isGovt && Boolean.TRUE.equals(AppData.getInstance().getNetworkQue().get(catID));
        // Notification launches never fetch.
        if (!isNotification && !isPendingLoading) {
            Map<String, String> map = new HashMap<>(2);
            map.put("id", "" + catID);
            map.put("max_content_id", "" + dbMaxContentId);
            MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host", "get-content-and-subcat-ids-by-cat-id",
                    map, (isSuccess, responseString) -> {
                        // Failed calls, empty bodies and JSON that does not parse are dropped;
                        // parse errors are only printed.
                        if (isSuccess && !SupportUtil.isEmptyOrNull(responseString)) {
                            try {
                                List<IdBean> idBeen = ConfigManager.getGson().fromJson(responseString, new TypeToken<List<IdBean>>() {
                                }.getType());
                                if (idBeen != null && idBeen.size() > 0) {
                                    requestDataInsert(idBeen);
                                    // For repeat categories the follow-up request uses the last
                                    // list element's id as max_content_id; e.g. ids ending in 120
                                    // send max_content_id=120.
                                    if (isRepeat && isSecond) {
                                        isSecond = false;
                                        long maxId = idBeen.get(idBeen.size() - 1).getId();
                                        fetchLatestIds(maxId);
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Inserts the ids under catID on TaskRunner's background task through callDBFunction. On
     * completion it asks tab 0 to reload.
     */
    private void requestDataInsert(List<IdBean> idBeen) {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                dbHelper.callDBFunction(() -> {
                    dbHelper.insertArticleId(idBeen, catID);
                    return null;
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // adapter is assigned in setupViewPager before onCreate starts any fetch. The
                // fragment is checked with isAdded so a detached Latest tab is not refreshed.
                Fragment fragment = adapter.getItem(0);
                if (fragment != null && fragment instanceof CategoryFragment && fragment.isAdded()) {
                    CategoryFragment categoryFragment = (CategoryFragment) fragment;
                    categoryFragment.callIdFunc();
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The page listener is registered before the adapter exists; TabLayout is linked afterwards so
     * it can read the page titles.
     */
    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        setupViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Argument parsing must come first: initRepeatTask needs catID, setupToolbar needs title,
        // and setupViewPager needs all of the state.
        initDataFromArg();
        initRepeatTask();
        setupToolbar();
        setupViewPager();
        if (!isGovt)
            fetchLatestIds(System.currentTimeMillis());
        SupportUtil.initAds(findViewById(R.id.adContainer), this, "article_list");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return true;
    }

    /**
     * Every branch still falls through to super, whose return value is used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("data", catID);
            intent.putExtra("image", image);
            intent.putExtra("web_view", isWebView);
            intent.putExtra("property", (Serializable) AppData.getInstance().getCategoryPropertyHashMap().get(catID));
            startActivity(intent);
        } else if (id == R.id.calender) {
            // The picker callback's second argument is the date string passed to
            // openArticleWithDate.
            DatePickerDialog.newInstance(this, DEFAULT_MINIMUM_DATE,
                    (date, selectedDate) -> openArticleWithDate(CategoryActivity.this, selectedDate)).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only CategoryFragment pages (Latest, Fav) are refreshed on selection; the optional
     * CategoryListFragment is left as is.
     */
    @Override
    public void onPageSelected(int position) {
        Fragment fragment = adapter.getItem(position);
        if (fragment != null && fragment instanceof CategoryFragment) {
            CategoryFragment articleFragment = (CategoryFragment) fragment;
            articleFragment.refreshFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab order follows the addFrag calls: Latest, then Category when isCategory, then Fav. Latest
     * and Category share one bundle. For catID 17, Latest filters on COLUMN_CAT_ID=17 and Fav on
     * COLUMN_FAV=1 AND COLUMN_CAT_ID=17.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Fragment arFragment = new CategoryFragment();
        Fragment catFragment = new CategoryFragment();
        Bundle arBundle = new Bundle();
        arBundle.putInt("cat_id", catID);
        arBundle.putInt("image", image);
        arBundle.putInt("position", position);
        arBundle.putBoolean("web_view", isWebView);
        arBundle.putBoolean("type", isNotification);
        arBundle.putSerializable("cat_property", (Serializable) AppData.getInstance().getCategoryPropertyHashMap().get(catID));
        if (catID != 0) {
            arBundle.putString("query", DbHelper.COLUMN_CAT_ID + "=" + catID);
        }
        arFragment.setArguments(arBundle);
        adapter.addFrag(arFragment, "Latest");
        if (isCategory) {
            Fragment fragment = new CategoryListFragment();
            fragment.setArguments(arBundle);
            adapter.addFrag(fragment, "Category");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", catID);
        bundle.putInt("image", image);
        bundle.putSerializable("cat_property", (Serializable) AppData.getInstance().getCategoryPropertyHashMap().get(catID));
        bundle.putBoolean("web_view", isWebView);
        if (catID != 0) {
            bundle.putString("query", DbHelper.COLUMN_FAV + "=1 AND " + DbHelper.COLUMN_CAT_ID + "=" + catID);
        }
        catFragment.setArguments(bundle);
        adapter.addFrag(catFragment, "Fav");
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps every tab (two or three) alive, so getItem results stay attached
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Holds fragments and titles in two parallel lists, indexed by tab position.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>(3);
        private final List<String> mFragmentTitleList = new ArrayList<>(3);

        public ViewPagerAdapter(FragmentManager supportFm) {
            super(supportFm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Replaces the stored fragment with the instance the FragmentManager returns, which
            // may be a previously added one found by tag. getItem then refers to the fragment
            // actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before setAdapter; the call order sets the tab order.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
