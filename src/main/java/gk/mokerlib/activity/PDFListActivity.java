/*
 * Shows a category's articles in tabs: a Latest CategoryFragment, an optional
 * CategoryListFragment, and a Fav CategoryFragment filtered to favourites. Settings come either
 * from a serialized CategoryProperty extra or from separate extras, where position indexes the
 * title and image resource arrays. On the second path, an intent carrying an article id skips the
 * list. That article's PDF path is taken from the database or downloaded first, then opened in
 * BrowserActivity. Selecting a tab asks a CategoryFragment page to refresh.
 */
package gk.mokerlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midanix.BaseAdsActivity;
import com.google.android.material.tabs.TabLayout;
import com.helper.util.BaseUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.fragment.CategoryFragment;
import gk.mokerlib.fragment.CategoryListFragment;
import gk.mokerlib.util.AppConstant;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.concurrent.Callable;

public class PDFListActivity extends BaseAdsActivity implements ViewPager.OnPageChangeListener {

    private boolean isCategory;

    private String title = "";

    /**
     * Index into cat_titles and AppConstant.IMAGE_RES on the extras path, defaulting to 1. It
     * stays 0 on the CategoryProperty path but is still passed to the fragments.
     */
    private int position;

    private int catID;

    private int image;

    private boolean isWebView;

    private int articleId;

    /**
     * Also used by onPageSelected to find the fragment for a tab index.
     */
    CategoryActivity.ViewPagerAdapter adapter;
    private CategoryProperty categoryProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_list_view);

        initDataFromArg();

        setupToolbar();

        setupViewPager();
    }

    private void initDataFromArg() {
        // CategoryProperty takes precedence; only without it are the separate extras read and a
        // clicked article handled.
        if (getIntent().getSerializableExtra("cat_property") != null) {
            categoryProperty = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
            initObjects();
        } else initDataForUnStructure();
    }

    private void initObjects() {
        catID = categoryProperty.getId();
        isCategory = categoryProperty.isSubCat();
        isWebView = categoryProperty.isWebView();
        title = categoryProperty.getTitle();
        image = categoryProperty.getImageResId();
    }

    private void initDataForUnStructure() {

        position = getIntent().getIntExtra("position", 1);

        catID = getIntent().getIntExtra("cat_id", 0);

        isCategory = getIntent().getBooleanExtra("data", true);

        // position must be a valid index into both cat_titles and IMAGE_RES, or the lookup throws.
        title = getResources().getStringArray(R.array.cat_titles)[position];

        image = AppConstant.IMAGE_RES[position];

        boolean open = getIntent().getBooleanExtra("Category", false);

        if (open) {
            articleId = getIntent().getIntExtra("_Click_Article", 0);

            if (articleId != 0) {
                handleNotificationArticle();
            }
        }
    }

    private void handleNotificationArticle() {
        // A missing local article is downloaded; a stored one is opened directly.
        MainApplication.getInstance().getDbHelper().callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ListBean article = MainApplication.getInstance().getDbHelper().getArticle(articleId, catID);

                if (article == null) {
                    downloadArticle();
                } else {
                    openPdf(article);
                }

                return null;
            }
        });
    }

    private void downloadArticle() {
        // The dialog stays up until the download reply. On failure a toast is shown and the
        // activity closes.
        BaseUtil.showDialog(this, "Downloading ...", true);
        SupportUtil.downloadArticle(articleId + "", new SupportUtil.onArticleResponse() {
            @Override
            public void onCustomResponse(boolean isDownloaded, ServerBean serverBean) {
                BaseUtil.hideDialog();
                if (isDownloaded) {

                    ListBean listBean = new ListBean();

                    listBean.setText(serverBean.getTitle());

                    // The date field carries the id-slash-pdf path that openPdf sends to
                    // BrowserActivity, e.g. id 42 and pdf a.pdf give 42/a.pdf.
                    listBean.setDate(serverBean.getId() + "/" + serverBean.getPdf());

                    openPdf(listBean);
                } else {
                    Toast.makeText(PDFListActivity.this, "Error please try later", Toast.LENGTH_SHORT).show();

                    finish();
                }
            }
        }, catID, false);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setTitle(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.view_pager);

        viewPager.addOnPageChangeListener(this);

        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        Fragment fragment = adapter.getItem(i);

        // Only CategoryFragment pages, Latest and Fav, are refreshed; the Category list page is
        // left as is.
        if (fragment != null && fragment instanceof CategoryFragment) {
            ((CategoryFragment) fragment).refreshFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new CategoryActivity.ViewPagerAdapter(getSupportFragmentManager());


        // Tab order is Latest, then Category when isCategory is set, then Fav. The two
        // CategoryFragments differ only by Fav's query adding the favourite condition.
        Fragment latest = new CategoryFragment();

        Fragment fav = new CategoryFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("cat_id", catID);

        bundle.putInt("image", image);

        bundle.putInt("position", position);

        bundle.putBoolean("web_view", isWebView);

        bundle.putBoolean("_Click_Article", true);

        // With catID 0, neither bundle gets a query argument.
        if (catID != 0) {
            bundle.putString("query", DbHelper.COLUMN_CAT_ID + "=" + catID);
        }

        latest.setArguments(bundle);

        adapter.addFrag(latest, "Latest");

        if (isCategory) {

            Fragment category = new CategoryListFragment();

            category.setArguments(bundle);

            adapter.addFrag(category, "Category");
        }

        Bundle favBundle = new Bundle();

        favBundle.putInt("cat_id", catID);

        favBundle.putInt("image", image);

        favBundle.putBoolean("web_view", isWebView);

        favBundle.putBoolean("_Click_Article", true);

        favBundle.putInt("position", position);

        if (catID != 0) {
            favBundle.putString("query", DbHelper.COLUMN_FAV + "=1 AND " + DbHelper.COLUMN_CAT_ID + "=" + catID);
        }

        fav.setArguments(favBundle);

        adapter.addFrag(fav, "Fav");

        viewPager.setAdapter(adapter);
        // A limit of 3 keeps every tab alive, since there are at most three.
        viewPager.setOffscreenPageLimit(3);
    }


    private void openPdf(ListBean listBean) {
        // Articles without a path in the date field are ignored without any message.
        if (!SupportUtil.isEmptyOrNull(listBean.getDate())) {
            Intent intent = new Intent(this, BrowserActivity.class);

            intent.putExtra("data", listBean.getDate());

            intent.putExtra("Category", true);

            intent.putExtra("Title", listBean.getText());

            startActivity(intent);
        }
    }
}
