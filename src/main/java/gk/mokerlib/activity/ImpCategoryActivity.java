/*
 * Shows a paged list of articles for one category, read from the local database and topped up from
 * a remote endpoint, optionally narrowed to favourites only. onStart loads the database rows into
 * the shared list through requestDataFromDB. On a non-bookmark screen, that callback calls
 * fetchData until the first server response arrives. Each fetched page is inserted into the
 * database and the list is re-read through the same path. Swipe refresh and the adapter's
 * load-more hook also go through fetchData, with canLoadMore and the load-more spinner's
 * visibility gating further pages. Row clicks open, share or toggle the favourite flag, and the
 * favourite change is written back through the database helper.
 */
package gk.mokerlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midanix.BaseAdsActivity;
import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.widget.ItemDecorationCardMargin;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.adapter.ImpCatListAdapter;
import gk.mokerlib.bean.ImpCatListBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.setting.SettingPreference;
import gk.mokerlib.util.AppConstant;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ImpCategoryActivity extends BaseAdsActivity implements ImpCatListAdapter.OnCustomClick, ImpCatListAdapter.OnLoadMore, SwipeRefreshLayout.OnRefreshListener {

    /**
     * When true, the screen lists only favourites, shows no settings menu and never contacts the
     * server.
     */
    private boolean isBookmark;

    private String title;

    private ImpCatListAdapter adapter;

    private ActionBar actionBar;

    private List<ImpCatListBean> list = new ArrayList<>();

    private DbHelper dbHelper;

    private View viewLoadMore;

    /**
     * Set true by showData and false by showNoData or by an empty page reply; loadMoreData refuses
     * to run while it is false.
     */
    private boolean canLoadMore;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Where-clause fragment built in initDataFromArg: the category-column condition, plus a
     * favourite-column condition in bookmark mode. It is also handed to DescActivity and the
     * adapter.
     */
    private String query;

    private int catId;

    /**
     * Cleared by the first server response of any kind, so requestDataFromDB triggers an automatic
     * latest fetch only before that.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imp_cat);

        initDataFromArg();

        setupToolbar();

        initObjects();

        SupportUtil.initAds((RelativeLayout) findViewById(R.id.banner), this, "article_list");
    }

    private void initDataFromArg() {
        if (getIntent() != null) {
            isBookmark = getIntent().getBooleanExtra("type", false);

            title = getIntent().getStringExtra("Title");

            // Without a cat_id extra, the category id comes from SettingPreference.
            catId = getIntent().getIntExtra("cat_id", SettingPreference.getCategoryId(731, this));

            boolean isCategory = getIntent().getBooleanExtra("Category", false);

            // With the Category flag and a nonzero _Click_Article id, DescActivity is started at
            // once for that article, with a query matching both the article id and this category,
            // while this list stays underneath.
            if (isCategory) {
                // This local shadows the field, so the lines below use this.catId to mean the
                // category.
                int catId = getIntent().getIntExtra("_Click_Article", 0);

                if (catId != 0) {

                    Intent intent = new Intent(this, DescActivity.class);

                    intent.putExtra("data", catId);

                    intent.putExtra("query", DbHelper.COLUMN_ID + "=" + catId + " AND " + DbHelper.COLUMN_CAT_ID + "=" + this.catId);

                    intent.putExtra("cat_id", this.catId);

                    intent.putExtra("Category", isCategory);

                    intent.putExtra("web_view", true);

                    startActivity(intent);
                }
            }

        }


        // Built after the extras are read, so it uses the final catId; the onStart load and the
        // adapter depend on it.
        query = DbHelper.COLUMN_CAT_ID + "=" + catId;

        if (isBookmark) {
            query += " AND " + DbHelper.COLUMN_FAV + "=1";
        }
    }

    private void initObjects() {
        dbHelper = MainApplication.getInstance().getDbHelper();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);

        viewLoadMore = findViewById(R.id.pb);

    }

    private void setupToolbar() {
        actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);

            if (!SupportUtil.isEmptyOrNull(title)) {
                actionBar.setTitle(title);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings action opens the favourites view, so it is left out when this screen
        // already shows favourites.
        if (!isBookmark) {
            getMenuInflater().inflate(R.menu.menu_setting, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Opens another instance of this activity in favourites mode for the category stored in
        // SettingPreference, which may differ from catId.
        if (id == R.id.action_setting) {
            openImpCatActivity(title, true);
        }

        return super.onOptionsItemSelected(item);
    }

    private void openImpCatActivity(String title, boolean isFav) {
        Intent intent = new Intent(this, ImpCategoryActivity.class);

        intent.putExtra("cat_id", SettingPreference.getCategoryId(731, this));

        intent.putExtra("Title", title);

        intent.putExtra("type", isFav);

        startActivity(intent);
    }

    @Override
    public void onCustomClick(int position, int clickId) {

        // The bounds check drops clicks whose position no longer exists in the list. clickId 0
        // opens the article, 1 shares its title and 2 toggles its favourite flag; other ids do
        // nothing.
        if (list != null && list.size() > position && position >= 0)

            switch (clickId) {

                case 0:
                    openDesc(position);
                    break;

                case 1:
                    SupportUtil.share(list.get(position).getTitle(), this);
                    break;

                case 2:
                    updateFavStatus(position);
                    break;
            }
    }

    /**
     * The flag is flipped in memory and the list redrawn before the database write, so the star
     * changes immediately. The write stores the inverse of the old value, e.g. old true writes 0.
     */
    private void updateFavStatus(final int position) {
        final boolean status = list.get(position).isFav();

        list.get(position).setFav(!status);

        adapter.notifyDataSetChanged();

        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.updateArticle(list.get(position).getId(), dbHelper.COLUMN_FAV, status ? 0 : 1, catId);
                return null;
            }
        });
    }

    private void openDesc(int position) {
        Intent intent = new Intent(this, DescActivity.class);

        intent.putExtra("data", list.get(position).getId());

        intent.putExtra("query", query);

        intent.putExtra("cat_id", catId);

        intent.putExtra("web_view", true);

        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // Bookmark lists are purely local, so a pull only stops the spinner.
        if (!isBookmark) {
            fetchData(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (SupportUtil.isConnected(this)) {
            loadMoreData();
        }
    }

    private void loadMoreData() {
        // Requires no page request in flight (the visible spinner doubles as that flag), at least
        // 20 rows already loaded, and canLoadMore.
        if (viewLoadMore.getVisibility() == View.GONE && list != null && list.size() > 19 && canLoadMore) {
            viewLoadMore.setVisibility(View.VISIBLE);
            fetchData(false);
        }
    }

    private void fetchData(final boolean isLatest) {
        // For an older page the list is non-empty, because loadMoreData requires more than 19
        // rows, so the last item's id below always exists.
        Map<String, String> data = new HashMap<>(2);

        data.put("id", catId + "");

        // Latest content uses a very large max id, otherwise content older than the last loaded item is requested
        data.put("max_content_id", (isLatest ? AppConstant.MAX_VALUE : list.get(list.size() - 1).getId()) + "");

        MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host", "get-previous-content-by-cat-id", data, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                // Cleared on success and on failure alike.
                isFirst = false;

                if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                    List<ServerBean> listBeen = null;

                    try {
                        listBeen = ConfigManager.getGson().fromJson(response, new TypeToken<List<ServerBean>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        // On a parse error listBeen stays null, so after showNoData one of the
                        // branches below also runs.
                        e.printStackTrace();
                        showNoData();
                    }

                    // A non-empty page is stored and the list re-read from the database. An empty
                    // page with rows already shown ends paging.
                    if (listBeen != null && listBeen.size() > 0) {
                        requestDataFromDB(listBeen, isLatest);

                    } else if (list == null || list.size() <= 0) {
                        showNoData();
                    } else {
                        viewLoadMore.setVisibility(View.GONE);
                        canLoadMore = false;
                    }

                } else if (list == null || list.size() <= 0) {
                    showNoData();
                } else {
                    // On a failed request with rows present, canLoadMore keeps its value, so a
                    // later scroll can try again.
                    viewLoadMore.setVisibility(View.GONE);
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-reads the database each time the activity becomes visible, so rows changed while it
        // was hidden are shown.
        requestDataFromDB(null, false);
    }

    private void requestDataFromDB(final List<ServerBean> listBeen, final boolean isLatest) {
        // The database work runs off the main thread through TaskRunner, and the callback then
        // updates the views.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        if (listBeen != null && listBeen.size() > 0) {
                            // Inserting before the read lets freshly downloaded rows appear in the
                            // same pass; isLatest is passed through to insertArticle.
                            dbHelper.insertArticle(listBeen, catId, false, isLatest);
                        }

                        // Fills the list field that the adapter was built with, which is why
                        // showData only needs notifyDataSetChanged once the adapter exists.
                        dbHelper.fetchImpCatData(list, query, catId, true);

                        return null;
                    }
                });

                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // An empty result outside bookmark mode shows nothing yet, because the server
                // fetch below may still supply rows.
                if (list != null && list.size() > 0) {
                    showData();
                } else if (isBookmark) {
                    showNoData();
                }

                if (isFirst && !isBookmark) {
                    fetchData(true);
                }
            }
        });
    }

    private void showData() {
        viewLoadMore.setVisibility(View.GONE);

        canLoadMore = true;

        // The RecyclerView is configured once, on the first non-empty load; later loads only
        // notify the adapter.
        if (adapter == null) {

            BaseUtil.showNoData(findViewById(R.id.no_data), View.GONE);

            RecyclerView recyclerView = findViewById(R.id.swipe_target);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new ItemDecorationCardMargin(this));
            adapter = new ImpCatListAdapter(this, R.layout.item_imp_cat, list, this);
            adapter.setCatId(catId);
            adapter.setActivity(this);
            adapter.setQuery(query);
            adapter.setEnableClickAnimation(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showNoData() {
        viewLoadMore.setVisibility(View.GONE);

        canLoadMore = false;

        BaseUtil.showNoData(findViewById(R.id.no_data), View.VISIBLE);
    }

}
