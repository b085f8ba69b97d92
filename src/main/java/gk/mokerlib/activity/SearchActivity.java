/*
 * Lets the user search one category's rows by title as they type and shows the matches in a list.
 * initData reads the category id, icon, web-view flag and optional CategoryProperty from the
 * launching Intent, and builds the category filter. setupList needs those values and creates the
 * adapter before any search runs. Each non-empty text change builds a filter clause, runs
 * fetchHomeData off the UI thread and swaps the rows into homeBeen, the list the adapter displays.
 * A row tap either opens DescActivity or flips the row's favourite flag, first on screen and then
 * in the database.
 */
package gk.mokerlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.BaseAdsActivity;
import com.helper.task.TaskRunner;
import com.helper.widget.ItemDecorationCardMargin;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.adapter.HomeAdapter;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SearchActivity extends BaseAdsActivity implements HomeAdapter.OnClick, SearchView.OnQueryTextListener {
    private int image;
    private HomeAdapter mAdapter;
    private DbHelper dbHelper;
    private String query;
    private boolean isWebView;
    /**
     * Shared with mAdapter, which renders it directly, so it must only change on the UI thread and
     * be followed by a notify call.
     */
    private ArrayList<ListBean> homeBeen = new ArrayList<>();
    /**
     * Fixed filter for the category, for example catID 7 gives COLUMN_CAT_ID + "=7"; every search
     * clause starts from it.
     */
    private String catQuery = "";
    private CategoryProperty categoryProperty = null;
    int catID = 0;

    private void initData() {
        dbHelper = MainApplication.getInstance().getDbHelper();
        catID = getIntent().getIntExtra("data", 0);
        image = getIntent().getIntExtra("image", 0);
        isWebView = getIntent().getBooleanExtra("web_view", false);
        // The class check keeps a Serializable of any other type from reaching the cast below;
        // categoryProperty then stays null.
        if (getIntent().getSerializableExtra("property") != null) {
            if (getIntent().getSerializableExtra("property").getClass() == CategoryProperty.class) {
                categoryProperty = (CategoryProperty) getIntent().getSerializableExtra("property");
            }
        }


        catQuery = DbHelper.COLUMN_CAT_ID + "=" + catID;
    }

    private void requestDataFromDB() {
        // Created once per call, so each search fills its own list and a late search cannot write
        // into another one's results.
        final ArrayList<ListBean> result = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Fills a local list; it is copied into homeBeen on the UI thread.
                        dbHelper.fetchHomeData(result, query, catID, false);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                // Results replace the previous search instead of piling up. The adapter holds
                // homeBeen, so refreshing the adapter shows the new rows.
                homeBeen.clear();
                homeBeen.addAll(result);
                mAdapter.notifyDataSetChanged();
                if (homeBeen.size() == 0) {
                    Toast.makeText(SearchActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupList() {
        RecyclerView recyclerView = findViewById(R.id.activity_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDecorationCardMargin(this));


        // Must run after initData, because image and categoryProperty are read here; searches
        // before this point would hit a null mAdapter.
        mAdapter = new HomeAdapter(homeBeen, this, null, null, this, null);
        mAdapter.setImageRes(image);
        mAdapter.setCategoryProperty(categoryProperty);
        recyclerView.setAdapter(mAdapter);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initData();
        setupToolbar();
        setupList();
        SupportUtil.initAds((RelativeLayout) findViewById(R.id.container_ad), SearchActivity.this, "article_list");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_main, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(this);
        // Opens the search field straight away and focuses it, so typing starts without tapping
        // the icon.
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        return true;
    }

    @Override
    public void onCustomItemClick(final int position, int type) {
        if (type == 0) {
            Intent intent = new Intent(SearchActivity.this, DescActivity.class);
            // position indexes homeBeen, which matches the adapter rows because the adapter shows
            // that same list.
            intent.putExtra("data", homeBeen.get(position).getId());
            intent.putExtra("query", DbHelper.COLUMN_ID + "=" + homeBeen.get(position).getId());
            intent.putExtra("cat_id", catID);
            intent.putExtra("web_view", isWebView);
            startActivity(intent);
        } else {
            updateFavStatus(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; searching already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Empty or null text starts no query, so the previous results stay on screen.
        if (!SupportUtil.isEmptyOrNull(s)) {
            query = catQuery;
            if (!SupportUtil.isEmptyOrNull(query))
                query = query + " AND ";
            // Double single quotes so the search text stays inside the SQL literal
            query = query + DbHelper.COLUMN_TITLE + " LIKE " + "'%" + s.replace("'", "''") + "%'";
            requestDataFromDB();
        }
        return false;
    }

    private void updateFavStatus(final int position) {
        // isFav holds the state before the flip, so the toast says Removed when it was a favourite
        // and the stored value is 1 only when it was not.
        boolean isFav = homeBeen.get(position).isFav();
        homeBeen.get(position).setFav(!isFav);
        mAdapter.notifyDataSetChanged();
        SupportUtil.showToastCentre(this, isFav ? " Removed " : " Saved ");
        // The screen updates before the database write, so the row shows the new state while
        // callDBFunction runs the update.
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.updateArticle(homeBeen.get(position).getId(), DbHelper.COLUMN_FAV, !isFav ? 1 : 0, catID);
                return null;
            }
        });
    }
}
