/*
 * Shows one category's articles in a RecyclerView, reading rows from the local database and
 * filling gaps from the server. onCreateView reads the arguments, builds the views and the
 * HomeAdapter, and onResume reloads rows from DbHelper into a copy that replaces homeBeen once the
 * task completes. On the first load of a normal tab (not favourites, not a notification),
 * fetchLatestData asks the server for content below AppConstant.MAX_VALUE, inserts it and reloads
 * the list. Later pages either request content for the ids from fetchLatestEmptyIds or ask for
 * content older than the last loaded id. isNetWorkCall lets a new request start only when none is
 * pending, and isMoreIds switches from id-array paging to id-bound paging once the id list runs
 * out.
 */
package gk.mokerlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.widget.ItemDecorationCardMargin;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.AndroidDownloadFileByProgressBarActivity;
import gk.mokerlib.activity.CategoryActivity;
import gk.mokerlib.activity.DescActivity;
import gk.mokerlib.activity.PDFListActivity;
import gk.mokerlib.adapter.HomeAdapter;
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.util.AppConstant;
import gk.mokerlib.util.AppData;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.CustomLinearLayoutManager;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.Logger;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Receives the adapter's item-click, load-more and next-load callbacks, swipe-to-refresh, and the
 * load result through onCustomResponse. A favourites tab registers no load-more or next-load
 * listener, so it never pages.
 */
public class CategoryFragment extends Fragment implements HomeAdapter.OnLoadMore, HomeAdapter.OnClick, HomeAdapter.OnNextLoad, SwipeRefreshLayout.OnRefreshListener, SupportUtil.OnCustomResponse {

    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeAdapter mAdapter;
    /**
     * Shared with the adapter by reference. Loads therefore replace its contents with clear and
     * addAll, never with a new list, so the adapter keeps seeing the current rows.
     */
    private ArrayList<ListBean> homeBeen = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View view, llNoData, viewLoadMore;
    private Activity activity;
    private DbHelper dbHelper;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Changes only after isMoreIds is false. From then on an empty or failed page sets it false,
     * which stops loadMoreData from starting another page.
     */
    private boolean canLoadMore = true;
    /**
     * Filled by fetchLatestEmptyIds. The first element is parsed as an int and given to the
     * adapter as its max id.
     */
    private String[] ids;
    /**
     * isNotFavTab is false when the query mentions the favourite column. isFirstHit stays true
     * until the first server response arrives.
     */
    private boolean isNotFavTab = true, isFirstHit = true, isMoreIds = true, isWebView, isTypePdf, isNotification;
    /**
     * A nonzero subCatID replaces catId only in server requests (see getCatId). Database reads and
     * writes always use catId.
     */
    private int catId = 0, image, subCatID;
    private String query = "";
    private final Handler handler = new Handler();
    private boolean isNetWorkCall = false;
    private CategoryProperty categoryProperty = null;
    /**
     * Filled by initCategoryNames and may still be null when the adapter is built; onResume
     * retries and passes it on.
     */
    HashMap<Integer, CategoryBean> hashMapCategoryNames = null;
    /**
     * urllast and positionLast record the last PDF opened, so onActivityResult can open it again.
     */
    String TAG = "tester", urllast;
    int positionLast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The init order matters: dbHelper must exist and catId must be read before
        // initCategoryNames runs, and mRecyclerView must be found before setupList attaches the
        // adapter.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(2131493326, container, false);
        activity = getActivity();
        initObjects();
        initDataFromArg();
        initViews();
        initCategoryNames();
        setupList();
        return view;
    }

    private void initCategoryNames() {
        if (dbHelper != null) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The map is stored in the field rather than returned, keyed by this catId and
                    // the image resource registered for it in AppData.
                    hashMapCategoryNames = dbHelper.fetchCategoryDataImages(catId, AppData.getInstance().getImageRes().get(catId), 2131231154);
                    return null;
                }
            });
        }
    }

    private void initObjects() {
        dbHelper = MainApplication.getInstance().getDbHelper();
    }

    private void initViews() {
        if (view != null) {
            mRecyclerView = view.findViewById(R.id.recyclerView);
            mLayoutManager = new CustomLinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(new ItemDecorationCardMargin(activity));
            swipeRefreshLayout = view.findViewById(R.id.refresh);
            swipeRefreshLayout.setOnRefreshListener(this);
            llNoData = view.findViewById(R.id.llNoData);
            viewLoadMore = view.findViewById(R.id.viewLoadMore);
        }
    }

    private void initDataFromArg() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // query is read only when catId is nonzero. A missing value falls back to "", so the
            // contains check below cannot hit null.
            catId = bundle.getInt("cat_id");
            subCatID = bundle.getInt("data", 0);
            isWebView = bundle.getBoolean("web_view", false);
            isTypePdf = bundle.getBoolean("_Click_Article", false);
            isNotification = bundle.getBoolean("type", false);
            image = bundle.getInt("image");
            if (catId != 0) query = bundle.getString("query");
            if (query == null) query = "";
            isNotFavTab = !query.contains(DbHelper.COLUMN_FAV);
            // The exact class must match, so a subclass of CategoryProperty is ignored.
            if (bundle.getSerializable("cat_property") != null && bundle.getSerializable("cat_property").getClass() == CategoryProperty.class) {
                categoryProperty = (CategoryProperty) bundle.getSerializable("cat_property");
            }
        }
    }

    private int getCatId() {
        // For example, catId 5 with subCatID 12 gives 12, and subCatID 0 gives 5.
        return subCatID == 0 ? catId : subCatID;
    }

    private void setupList() {
        // A favourites tab passes null for the load-more and next-load listeners, so the adapter
        // gets no way to request more pages.
        mAdapter = new HomeAdapter(homeBeen, this, isNotFavTab ? this : null, isNotFavTab ? this : null, activity, hashMapCategoryNames);
        mAdapter.setImageRes(image);
        mAdapter.setCatId(catId);
        mAdapter.setCategoryProperty(categoryProperty);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the name lookup when the first attempt gave nothing, then hands the result to
        // the adapter already in use.
        if (hashMapCategoryNames == null || hashMapCategoryNames.size() == 0) {
            initCategoryNames();
            if (mAdapter != null) mAdapter.setCategoryNames(hashMapCategoryNames);
        }
        // Every resume rereads the list from the database. On the first resume of a normal tab,
        // this also starts the first server fetch.
        requestDataFromDB();
    }

    public void callIdFunc() {
        // Posted with no delay, so the id refresh runs after the current message. Passing false
        // refreshes ids and the max id only, then hides the load-more view without starting a
        // request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchIds(false);
            }
        }, 0);
    }

    public void refreshFragment() {
        requestDataFromDB();
    }

    @Override
    public void onRefresh() {
        // Only normal tabs refresh, and always from the top, so the newest content below MAX_VALUE
        // is requested again.
        if (isNotFavTab && !isNotification) fetchLatestData(true);
    }

    private boolean isCatDelete(boolean isFromFirst) {
        // True only for a top-of-list fetch inside CategoryActivity or PDFListActivity. It is
        // passed to insertArticle as its delete flag.
        return isFromFirst && (activity instanceof CategoryActivity || activity instanceof PDFListActivity);
    }

    private void fetchLatestData(final boolean isFromFirst) {
        // When isFromFirst is true, MAX_VALUE is sent as max_content_id; otherwise the id of the
        // last loaded item is the bound, e.g. a list ending at id 4521 sends "4521". With
        // isFromFirst false the list must not be empty.
        final long id = isFromFirst ? AppConstant.MAX_VALUE : homeBeen.get((homeBeen.size()) - 1).getId();
        // If a request is already pending, the call does nothing and the swipe indicator is not
        // reset here.
        if (!isNetWorkCall) {
            isNetWorkCall = true;
            Map<String, String> map = new HashMap<>(2);
            map.put("id", "" + getCatId());
            map.put("max_content_id", "" + id);
            MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host", "get-previous-content-by-cat-id",
                    map, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String response) {
                            Logger.e("fetchLatestData");
                            // Cleared on every response, even a failed one. This enables the
                            // no-data view and changes which branch requestDataFromDB takes.
                            isFirstHit = false;
                            List<ServerBean> listIds = null;
                            // There are three outcomes. Rows received are inserted and reported as
                            // success. An empty or failed paging call reports false, which stops
                            // paging once isMoreIds is false. An empty or failed first call shows
                            // the no-data view if the list is still empty.
                            if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                                try {
                                    listIds = ConfigManager.getGson().fromJson(response, new TypeToken<List<ServerBean>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                Logger.e("fetchLatestData after convert");
                                if (listIds != null && listIds.size() > 0) {
                                    requestDataInsert(listIds, isCatDelete(isFromFirst));
                                    // On a top-of-list fetch, CategoryActivity is also asked to
                                    // fetch its latest ids starting from MAX_VALUE.
                                    if (isCatDelete(isFromFirst) && activity instanceof CategoryActivity) {
                                        ((CategoryActivity) activity).fetchLatestIds(AppConstant.MAX_VALUE);
                                    }
                                    onCustomResponse(true);
                                } else if (!isFromFirst) {
                                    onCustomResponse(false);
                                } else showNoData();
                            } else if (!isFromFirst) {
                                onCustomResponse(false);
                            } else showNoData();

                            // Reset after every response, so the next refresh or page can start.
                            isNetWorkCall = false;
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);

                        }
                    });
        }
    }

    private void showNoData() {
        // The no-data view waits for at least one server response, so an empty database does not
        // show it before the first fetch returns.
        if (!isFirstHit && (homeBeen == null || homeBeen.size() < 1)) {
            showNoDataViews();
        }
    }

    private void requestDataInsert(final List<ServerBean> idBeen, final boolean isdelete) {
        // The work runs on a copy of the current rows, and homeBeen is swapped only in onComplete.
        // The adapter's list is never changed while the task is running.
        final ArrayList<ListBean> fetched = new ArrayList<>(homeBeen);
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The insert must happen before the fetch so the new rows appear in
                        // fetched. getMoreIds then recomputes the ids that are still empty.
                        dbHelper.insertArticle(idBeen, catId, isTypePdf, isdelete);
                        dbHelper.fetchHomeData(fetched, query, catId, isTypePdf);
                        getMoreIds();
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void success) {
                homeBeen.clear();
                homeBeen.addAll(fetched);
                handleData();
            }
        });
    }

    private void requestDataFromDB() {
        // Same copy-and-swap pattern as requestDataInsert, but with no server data to insert.
        final ArrayList<ListBean> fetched = new ArrayList<>(homeBeen);
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (dbHelper != null)
                    dbHelper.callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            dbHelper.fetchHomeData(fetched, query, catId, isTypePdf);
                            // The empty ids are recomputed for favourites, notifications, or after
                            // the first server response. On the very first load of a normal tab,
                            // this happens after fetchLatestData inserts its rows.
                            if (!isNotFavTab || !isFirstHit || isNotification) {
                                getMoreIds();
                            }
                            return null;
                        }
                    });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void success) {
                homeBeen.clear();
                homeBeen.addAll(fetched);
                // Starts the first server fetch. isFirstHit stays true until the response, but
                // isNetWorkCall keeps a second resume from sending a duplicate request.
                if (isNotFavTab && isFirstHit && !isNotification)
                    fetchLatestData(true);
                handleData();
            }
        });
    }

    private void handleData() {
        // The recycled view pool is cleared before the full refresh, so held views are discarded.
        // The notify is posted to run after the current layout pass.
        if (homeBeen.size() > 0 && llNoData != null && mRecyclerView != null && mAdapter != null) {
            llNoData.setVisibility(View.GONE);
            mRecyclerView.getRecycledViewPool().clear();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else if (!isFirstHit || !isNotFavTab) {
            showNoDataViews();
        }
    }

    @Override
    public void onNextLoad() {
        manageMoreData();
    }

    @Override
    public void onCustomItemClick(final int position, int viewId) {
        // viewId 0 opens the item. Any other value toggles its favourite state.
        if (viewId == 0) {
            if (!isTypePdf) {
                final Intent intent = new Intent(activity, DescActivity.class);
                intent.putExtra("data", homeBeen.get(position).getId());
                intent.putExtra("image", homeBeen.get(position).getImage());
                intent.putExtra("query", query);
                intent.putExtra("cat_id", catId);
                intent.putExtra("web_view", isWebView);
                activity.startActivity(intent);
            } else {
                // Position and URL are stored so the same PDF can be opened again when the
                // download screen returns RESULT_OK.
                positionLast = position;
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The PDF path comes from the database by article id. An empty result
                        // shows a toast instead of opening anything.
                        final String pdf = dbHelper.getUrlForPDF(homeBeen.get(position).getId());
                        if (!SupportUtil.isEmptyOrNull(pdf)) {
                            urllast = pdf;
                            openPdf(position, pdf, true);
                        } else
                            SupportUtil.showToastCentre(activity, "Error, Please click on other PDF.");
                        return null;
                    }
                });
            }
        } else {
            updateFavStatus(position);
        }
    }

    @Override
    public void onCustomLoadMore() {
        // Without a connection the load-more request is ignored here. loadMoreData checks the
        // connection again and hides the loader.
        if (SupportUtil.isConnected(activity)) loadMoreData();
    }

    @Override
    public void onCustomResponse(boolean isResponse) {
        // Always hides the loader. canLoadMore follows the result only after id-array paging has
        // ended.
        hideView(viewLoadMore);
        if (!isMoreIds) canLoadMore = isResponse;
    }

    private void loadMoreData() {
        if (SupportUtil.isNotConnected(activity)) {
            hideView(viewLoadMore);
        } else if (!isNetWorkCall) {
            // A visible loader means a page is already being loaded, so a page starts only when
            // the loader is hidden and canLoadMore is still true.
            if (viewLoadMore != null && viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
                showView(viewLoadMore);
                manageMoreData();
            }
        }
    }

    private void manageMoreData() {
        if (!isNetWorkCall) {
            // For example, ids {"901","900"} with isMoreIds true requests those two items. With no
            // ids left, isMoreIds is set false for good and paging continues below the last loaded
            // id.
            if (ids != null && ids.length > 0 && isMoreIds) {
                fetchArticleForId(ids);
            } else {
                isMoreIds = false;
                fetchLatestData(false);
            }
        } else hideView(viewLoadMore);
    }

    private void getMoreIds() {
        if (isMoreIds) {
            // ids[0] must be a decimal integer string for parseInt. With no ids, the adapter's max
            // id becomes 0.
            ids = dbHelper.fetchLatestEmptyIds(query, catId,activity);
            if (mAdapter != null) {
                if (ids != null && ids.length > 0) mAdapter.setMaxId(Integer.parseInt(ids[0]));
                else mAdapter.setMaxId(0);
            }
        }
    }

    /**
     * When isNeedCall is true, the id refresh is followed by the same page choice as
     * manageMoreData. When it is false, the refresh only updates ids and hides the loader.
     */
    private void fetchIds(final boolean isNeedCall) {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (isMoreIds) {
                    final DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                    dbHelper.callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            ids = dbHelper.fetchLatestEmptyIds(query, catId,activity);
                            if (mAdapter != null) {
                                if (ids != null && ids.length > 0)
                                    mAdapter.setMaxId(Integer.parseInt(ids[0]));
                                else mAdapter.setMaxId(0);
                            }
                            return null;
                        }
                    });
                }
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void success) {
                if (isNeedCall) {
                    if (ids != null && ids.length > 0 && isMoreIds) {
                        fetchArticleForId(ids);
                    } else {
                        isMoreIds = false;
                        fetchLatestData(false);
                    }
                } else {
                    hideView(viewLoadMore);
                }
            }
        });
    }

    private void showNoDataViews() {
        try {
            BaseUtil.showNoData(llNoData, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideView(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    private void showView(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);

    }

    /**
     * Joins the elements with commas and no spaces, for example {"901","900"} becomes "[901,900]".
     * A null array gives "null" and an empty one gives "[]".
     */
    public String toString(Object[] a) {
        if (a == null)
            return "null";
        int iMax = a.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no end condition; it leaves through the return at the last index.
        for (int i = 0; ; i++) {
            b.append(String.valueOf(a[i]));
            if (i == iMax)
                return b.append(']').toString();
            b.append(",");
        }
    }

    public void fetchArticleForId(String[] ids) {
        if (!isNetWorkCall) {
            isNetWorkCall = true;
            Map<String, String> map = new HashMap<>(1);
            map.put("id_array", toString(ids));
            MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host", "get-content-by-product-ids-array",
                    map, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String response) {
                            List<ServerBean> listIds = null;
                            if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                                try {
                                    listIds = ConfigManager.getGson().fromJson(response, new TypeToken<List<ServerBean>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (listIds != null && listIds.size() > 0) {
                                    // Items from the id array are inserted with the delete flag
                                    // off, so existing rows are kept.
                                    requestDataInsert(listIds, false);
                                    onCustomResponse(true);
                                } else {
                                    onCustomResponse(false);
                                }
                            } else
                                onCustomResponse(false);

                            // Reset after every outcome, including a parse failure, so paging can
                            // go on.
                            isNetWorkCall = false;
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_PDF matches the request code used in openPdf. On success the last PDF is opened again,
        // but only while its position is still within the list.
        if (requestCode == AppConstant.RESULT_PDF && resultCode == Activity.RESULT_OK) {
            if (homeBeen != null && homeBeen.size() > positionLast)
                openPdf(positionLast, urllast, false);
        }
    }

    private void openPdf(int position, String url, boolean isOpen) {
        // The path is split on "/". The first part is the numeric book id and the second is the
        // file name, so "37/notes.pdf" gives bookid 37 and imagename "notes.pdf". At least two
        // parts are required.
        String[] params = url.split("/");
        Intent intent = new Intent(activity, AndroidDownloadFileByProgressBarActivity.class);
        intent.putExtra("imagename", params[1]);
        intent.putExtra("bookid", Integer.parseInt(params[0]));
        intent.putExtra("isAdvanced", false);
        intent.putExtra("host", "download_pdf");
        intent.putExtra("Category", AppPreferences.getBaseUrl(activity));
        // Started through the fragment, so the result arrives in this fragment's onActivityResult.
        startActivityForResult(intent, AppConstant.RESULT_PDF);
    }

    private void updateFavStatus(final int position) {
        // The item is toggled and shown first, then written to the database. status holds the old
        // value, so the database gets 1 when the item is saved and 0 when it is removed.
        final boolean status = homeBeen.get(position).isFav();
        homeBeen.get(position).setFav(!status);
        mAdapter.notifyDataSetChanged();
        SupportUtil.showToastCentre(activity, status ? " Removed " : " Saved ");
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.updateArticle(homeBeen.get(position).getId(), DbHelper.COLUMN_FAV, status ? 0 : 1, catId);
                return null;
            }
        });
    }


}
