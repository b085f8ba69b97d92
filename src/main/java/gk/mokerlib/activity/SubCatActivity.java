/*
 * Shows the rows of one sub-category by placing a CategoryFragment in R.id.container_cat_article,
 * configured from the launching Intent's extras. The toolbar takes the Intent's Title when it has
 * one. The fragment is added only on first creation, because after recreation the fragment manager
 * brings back the one already added. A cat_id of 0 means no fragment is added.
 */
package gk.mokerlib.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.midanix.BaseAdsActivity;

import gk.mokerlib.R;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.fragment.CategoryFragment;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

public class SubCatActivity extends BaseAdsActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cat);

        int cat_id = getIntent().getIntExtra("cat_id", 0);
        int data = getIntent().getIntExtra("data", 0);
        int image = getIntent().getIntExtra("image", 0);
        String image_url = getIntent().getStringExtra("image_url");
        boolean isCategory = getIntent().getBooleanExtra("Category", false);
        boolean isArticleView = getIntent().getBooleanExtra("_Click_Article", false);
        // Defaults to true when absent, unlike the false default SearchActivity uses for the same
        // extra.
        boolean isWebView = getIntent().getBooleanExtra("web_view", true);
        CategoryProperty categoryProperty = null;
        // Only a real CategoryProperty is kept; any other Serializable leaves it null.
        if (getIntent().getSerializableExtra("cat_property") != null) {
            if (getIntent().getSerializableExtra("cat_property").getClass() == CategoryProperty.class) {
                categoryProperty = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
            }
        }
        String title = getIntent().getStringExtra("Title");
        setupToolbar(title);

        // Adding again after a configuration change would stack a second fragment over the
        // restored one.
        if (savedInstanceState == null)
            setCategoryData(cat_id, data, image, isCategory, isArticleView, isWebView, categoryProperty, image_url);
        SupportUtil.initAds((RelativeLayout) findViewById(R.id.container_ad), SubCatActivity.this, "subject");
    }

    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!SupportUtil.isEmptyOrNull(title)) getSupportActionBar().setTitle(title);
    }

    private void setCategoryData(int cat_id, int data, int image, boolean category, boolean isArticleView, boolean isWebView, CategoryProperty categoryProperty, String image_url) {
        if (cat_id != 0) {
            CategoryFragment mFragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("cat_property", categoryProperty);
            bundle.putInt("cat_id", cat_id);
            bundle.putInt("data", data);
            bundle.putInt("image", image);
            bundle.putString("image_url", image_url);
            // A plain launch passes the caller's flag through; a category launch sets it only for
            // the cat_ids isExam lists.
            if (!category) bundle.putBoolean("_Click_Article", isArticleView);
            else bundle.putBoolean("_Click_Article", isExam(cat_id));
            // Rows are filtered by sub-category, for example data 12 gives COLUMN_SUB_CAT_ID +
            // "=12".
            bundle.putString("query", DbHelper.COLUMN_SUB_CAT_ID + "=" + data);
            bundle.putBoolean("web_view", isWebView);
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container_cat_article, mFragment).commit();
        }
    }

    private boolean isExam(int cat_id) {
        // True only for these three ids; every other cat_id gives false.
        return (cat_id == 680 || cat_id == 681 || cat_id == 682);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
