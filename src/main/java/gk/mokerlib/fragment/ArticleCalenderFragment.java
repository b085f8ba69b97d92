/*
 * Shows the articles or PDFs of one category for one selected date in a refreshable list, reading
 * the local database first and then asking the server for the contents around that date. Loading
 * starts from initDataFromArg when the arguments carry is_load, from the first onRefreshFragment,
 * or from onResume after that; each path goes through requestDataFromDB, which fills homeBeen,
 * calls setupViewPager and on the first hit also calls fetchLatestData. The server answer is
 * written to the database by dataInsert, which re-reads the same date and redraws the list. The
 * shared flags isFirstHit and isNetWorkCall decide whether a server call runs and when the empty
 * view may appear. Item clicks open the detail screen or a PDF download screen, or toggle the
 * favourite flag.
 */
package gk.mokerlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.helper.widget.ItemDecorationCardMargin;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.AndroidDownloadFileByProgressBarActivity;
import gk.mokerlib.activity.DescActivity;
import gk.mokerlib.activity.PDFListActivity;
import gk.mokerlib.activity.SearchActivity;
import gk.mokerlib.adapter.HomeAdapter;
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.util.AppConstant;
import gk.mokerlib.util.AppData;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.Logger;
import gk.mokerlib.util.SupportUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class ArticleCalenderFragment extends BaseFragmentGK implements HomeAdapter.OnClick, SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    private DbHelper dbHelper;
    /**
     * Selected date in a compact form such as 2019Jun05; all three date helpers below parse it
     * with the pattern yyyyMMMdd.
     */
    private String mDate;
    private boolean isWebView;
    private String title;
    private boolean isTypePdf;
    private CategoryProperty categoryProperty;
    private RecyclerView mRecyclerView;
    /**
     * Rows currently shown; the adapter is built on this same list, so clearing and refilling it
     * and then calling notifyDataSetChanged updates the screen.
     */
    private ArrayList<ListBean> homeBeen = new ArrayList<>();
    /**
     * True until the first server response arrives; while true, a database load also triggers a
     * server fetch and showNoData keeps the empty view hidden.
     */
    private boolean isFirstHit = true;
    private int catId = 0;
    /**
     * Extra filter passed to the database fetch and, with a date clause appended, to DescActivity;
     * read from the arguments only when catId is non-zero.
     */
    private String query = "";
    private int subCatID;
    /**
     * Set while a server request is in flight so fetchLatestData does not start a second one;
     * cleared in its callback, by pull-to-refresh and by date selection.
     */
    private boolean isNetWorkCall = false;
    /**
     * Copy of homeBeen used only to choose between the list and the empty view.
     */
    private final ArrayList<ListBean> mAdapterList = new ArrayList<>();
    private View view;
    private View llNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Whether the first load has happened; lets onRefreshFragment load only once and onResume
     * reload afterwards.
     */
    private boolean isLoaded = false;

    private int image;
    /**
     * Filled by initCategoryNames and handed to the adapter when it is first created.
     */
    private HashMap<Integer, CategoryBean> hashMapCategoryNames;

    public ArticleCalenderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search and calendar items appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (activity != null) activity.onBackPressed();
        } else if (id == R.id.action_search) {
            // Search is scoped to the main catId, not the sub-category, and carries the stored
            // category property for that id.
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("data", catId);
            intent.putExtra("image", image);
            intent.putExtra("web_view", isWebView);
            intent.putExtra("property", (Serializable) AppData.getInstance().getCategoryPropertyHashMap().get(catId));
            startActivity(intent);
        } else if (id == R.id.action_calendar) {
            // After a date is picked the dashes are stripped to get the compact form (for example
            // 2019-Jun-05 becomes 2019Jun05), and both flags are reset so the reload reads the
            // database and then queries the server again; the dialog opens on the current mDate
            // converted back to the dashed form.
            DatePickerDialog.newInstance(activity, "2019-Jun-01",
                    new DatePickerDialog.DateSelectListener() {
                        @Override
                        public void onSelectDateClick(Date date, String displayDate) {
                            mDate = displayDate.replace("-", "");
                            isNetWorkCall = false;
                            isFirstHit = true;
                            loadData();
                        }
                    }).show(getFormattedCurrentDate(mDate));
        }
        return super.onOptionsItemSelected(item);
    }

    // Method to convert selected date.
    private String getFormattedCurrentDate(String dt) {
        // Converts the compact form to the dashed one, for example 2019Jun05 gives 2019-Jun-05; if
        // parsing fails the string "0" is returned instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
        String date = "0";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMMdd", Locale.US);
            Date d = sdf.parse(dt);
            date = format.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void onRefresh() {
        // Clears the in-flight guard so a pull always sends a request; the true argument lets rows
        // be replaced when the host is PDFListActivity.
        isNetWorkCall = false;
        fetchLatestData(true);
    }

    @Override
    public void onRefreshFragment() {
        // Loads only on the first call; later reloads come from onResume.
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after the first load, so a fragment that has not loaded yet does not query the
        // database on resume.
        if (isLoaded) {
            loadData();
        }
    }


    /**
     * Builds the date sent to the server: 2019Jun05 becomes 20190605. An empty or unparsable value
     * falls back to today's date, so the request always carries a date.
     */
    private String getFormattedDate(String dt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        SimpleDateFormat formatReverse = new SimpleDateFormat("yyyyMMdd", Locale.US);

        Date date = null;

        if (!TextUtils.isEmpty(dt))
            try {
                date = format.parse(dt);
            } catch (ParseException e) {
                date = Calendar.getInstance().getTime();
            }

        if (date == null)
            date = Calendar.getInstance().getTime();

        return formatReverse.format(date);
    }

    /**
     * Builds the date used for database queries: 2019Jun05 becomes 2019-06-05; an unparsable value
     * falls back to today's date.
     */
    private String getServerFormattedDate(String in) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        SimpleDateFormat formatReverse = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Date date = null;

        try {
            date = format.parse(in);
        } catch (ParseException e) {
            date = Calendar.getInstance().getTime();
        }

        return formatReverse.format(date);
    }

    private void fetchLatestData(boolean isLatest) {
        // Skips the call if a request is already running; the flag is cleared only in the response
        // callback.
        if (!isNetWorkCall) {
            isNetWorkCall = true;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // Asks for the contents of the resolved category (sub-category if set) around the
            // selected date, with is_previous_or_next sent as 1.
            Map<String, String> map = new HashMap<String, String>(3);
            map.put("id", getCatId() + "");
            map.put("date", getFormattedDate(mDate));
            map.put("is_previous_or_next","1");
            MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host",
                    "get-contents-by-next-or-previous-date", map,
                    new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean status, String network) {
                            Logger.e("fetchLatestData");
                            // Any response, even a failed one, ends the first hit, so later
                            // database loads no longer call the server and showNoData may now show
                            // the empty view.
                            isFirstHit = false;
                            List<ServerBean> idBeen = null;
                            if (status && !SupportUtil.isEmptyOrNull(network)) {

                                // Malformed JSON leaves idBeen null and falls through to
                                // showNoData.
                                try {
                                    idBeen = ConfigManager.getGson().fromJson(network,
                                            new TypeToken<List<ServerBean>>() {
                                            }.getType());
                                } catch (JsonSyntaxException json) {
                                    json.printStackTrace();
                                }
                                Logger.e("fetchLatestData after convert");
                                if (idBeen != null && idBeen.size() > 0) {

                                    // dataInsert refreshes the list on a background task, so the
                                    // guard below is cleared before that refresh finishes.
                                    dataInsert(idBeen, isCatDelete(isLatest));
                                } else {
                                    showNoData();
                                }
                            } else {
                                showNoData();
                            }
                            isNetWorkCall = false;
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Old data is deleted only for the latest fetch inside PDFListActivity.
     */
    private boolean isCatDelete(boolean isLatest) {
        return isLatest && activity instanceof PDFListActivity;
    }


    /**
     * Writes the server rows for the resolved category, deleting old ones first when isDelete is
     * true, then re-reads the selected date on a background task. fetched is filled there and read
     * in the callback; if it is empty the current homeBeen is kept, and only an empty homeBeen
     * leads to showNoData.
     */
    private void dataInsert(final List<ServerBean> idBeen, final boolean isDelete) {
        final ArrayList<ListBean> fetched = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        final String date = getServerFormattedDate(mDate);
                        dbHelper.insertArticle(idBeen, getCatId(), isTypePdf, isDelete);
                        ArrayList<ListBean> newList = dbHelper.fetchHomeDataByDate(date, query, getCatId(), isTypePdf);
                        if (newList.size() > 0) {
                            fetched.addAll(newList);
                        }
                        // The callback receives this field's value, which is set once the database
                        // block has run and is never reset.
                        isUpdateList = true;
                        return null;
                    }
                });
                return isUpdateList;
            }
        }, new TaskRunner.Callback<Boolean>() {
            @Override
            public void onComplete(final Boolean result) {
                if (result) {
                    if (fetched.size() > 0) {
                        homeBeen.clear();
                        homeBeen.addAll(fetched);
                    }
                    if (homeBeen.size() > 0) {
                        setupViewPager();
                    } else {
                        showNoData();
                    }
                }
            }
        });
    }

    boolean isUpdateList = false;

    /**
     * A non-zero sub-category wins: catId 5 with subCatID 12 gives 12, and with subCatID 0 gives
     * 5.
     */
    private int getCatId() {
        return subCatID == 0 ? catId : subCatID;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.content_home, container, false);
        // The host activity is kept for intents, toasts, the adapter and the PDFListActivity check
        // in isCatDelete.
        activity = getActivity();
        initDataFromArg();
        initUi();
        return view;

    }

    private void initCategoryNames() {
        if (dbHelper != null) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Builds the category map for catId from the image resource registered for it
                    // in AppData and the image argument.
                    hashMapCategoryNames = dbHelper.fetchCategoryDataImages(catId, AppData.getInstance().getImageRes().get(catId), image);
                    return null;
                }
            });
        }
    }

    /**
     * Reads cat_property, cat_id, data (sub-category), _Click_Article (PDF mode), image, date,
     * web_view, Title, query and is_load. When is_load is true the first load starts right away
     * and onRefreshFragment will not load again.
     */
    private void initDataFromArg() {
        Bundle bundle = getArguments();
        dbHelper = MainApplication.getInstance().getDbHelper();

        if (bundle != null) {
            // The property is cast only when present; a missing key leaves it null, and its extras
            // are then skipped on item click.
            if (bundle.getSerializable("cat_property") != null)
                categoryProperty = (CategoryProperty) bundle.getSerializable("cat_property");
            catId = bundle.getInt("cat_id", 0);
            subCatID = bundle.getInt("data", 0);

            isTypePdf = bundle.getBoolean("_Click_Article", false);
            image = bundle.getInt("image");
            mDate = bundle.getString("date");
            isWebView = bundle.getBoolean("web_view", false);
            title = bundle.getString("Title");

            initCategoryNames();

            if (catId != 0) {
                query = bundle.getString("query", "");
            }
            isLoaded = bundle.getBoolean("is_load", false);
            if (isLoaded)
                loadData();
        }
    }

    private void initUi() {

        llNoData = view.findViewById(R.id.llNoData);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new ItemDecorationCardMargin(activity));
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void loadData() {
        requestDataFromDB();
    }

    /**
     * Loads the articles of the selected date from the database, then fetches the latest ones on the first hit.
     */
    private void requestDataFromDB() {
        // dbList is filled on the background task and copied into homeBeen in the callback;
        // without a dbHelper homeBeen is left as is, but the list is still redrawn.
        final ArrayList<ListBean> dbList = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (dbHelper != null) {
                    dbHelper.callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            String date = getServerFormattedDate(mDate);
                            ArrayList<ListBean> list = dbHelper.fetchHomeDataByDate(date, query, getCatId(), isTypePdf);

                            if (list.size() > 0) {
                                dbList.addAll(list);
                            }
                            return null;
                        }
                    });
                }
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (dbHelper != null) {
                    homeBeen.clear();
                    homeBeen.addAll(dbList);
                }
                setupViewPager();
                // Only the first-hit load goes on to the server; later loads stay local.
                if (isFirstHit)
                    fetchLatestData(true);
            }
        });
    }

    /**
     * Creates the adapter once on homeBeen and afterwards only notifies it; nothing happens while
     * the fragment is not attached. An empty list goes to showNoData, which shows the empty view
     * only after the first hit; otherwise the empty view is hidden.
     */
    private void setupViewPager() {
        if (homeBeen != null) {
            if (isAdded()) {
                mAdapterList.clear();
                mAdapterList.addAll(homeBeen);
                if (mAdapter == null) {
                    mAdapter = new HomeAdapter(homeBeen, ArticleCalenderFragment.this, null, null, activity, hashMapCategoryNames);
                    mAdapter.setImageRes(image);
                    mAdapter.setCategoryProperty(categoryProperty);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                if (mAdapterList.size() < 1) {
                    showNoData();
                } else {
                    SupportUtil.showNoData(llNoData, View.GONE);

                }
            }
        }
    }

    /**
     * Index and path of the last PDF opened; urllast is opened again when the download screen
     * returns RESULT_OK.
     */
    private int positionLast;
    private String urllast;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_PDF is the request code that openPdf starts the download screen with. On RESULT_OK the
        // last PDF path is opened again.
        if (requestCode == AppConstant.RESULT_PDF) {
            if (resultCode == Activity.RESULT_OK) {
                if (homeBeen != null && homeBeen.size() > positionLast) {
                    openPdf(urllast);
                }
            }
        }
    }

    private HomeAdapter mAdapter;

    @Override
    public void onCustomItemClick(final int position, final int id) {
        // An id of 0 opens the item; any other id toggles its favourite flag.
        if (id == 0) {
            if (!isTypePdf) {
                // The detail screen gets the list query narrowed to the selected date by appending
                // an AND date clause with the converted date.
                String date = getServerFormattedDate(mDate);
                String query = this.query;
                if (dbHelper != null && !SupportUtil.isEmptyOrNull(date)) {
                    query += " AND date = '" + dbHelper.convertToDateFormat(date) + "'";
                }
                Intent intent = new Intent(activity, DescActivity.class);
                intent.putExtra("data", homeBeen.get(position).getId());
                intent.putExtra("query", query);
                intent.putExtra("cat_id", catId);
                intent.putExtra("image", image);
                if (categoryProperty != null) {
                    intent.putExtra("date_visibility", categoryProperty.isDate());
                    intent.putExtra("image_url", categoryProperty.getImageUrl());
                }
                intent.putExtra("web_view", isWebView);
                activity.startActivity(intent);
            } else {
                // PDF mode looks up the stored path for the row and remembers it so
                // onActivityResult can open it again.
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        String url = dbHelper.getUrlForPDF(homeBeen.get(position).getId());
                        if (!SupportUtil.isEmptyOrNull(url)) {
                            urllast = url;
                            openPdf(url);
                        } else {
                            SupportUtil.showToastCentre(activity, "Error, Please click on other PDF.");
                        }
                        return null;
                    }
                });
            }
        } else {
            updateFavStatus(position);
        }
    }

    /**
     * METHOD TO OPEN PDF.
     */
    private void openPdf(String path) {
        // The path is expected as number/name: 12/book.pdf gives bookid 12 and imagename book.pdf;
        // a path without a slash or with a non-numeric first part throws.
        Intent intent = new Intent(activity, AndroidDownloadFileByProgressBarActivity.class);
        String[] split = path.split("/");
        intent.putExtra("imagename", split[1]);
        intent.putExtra("bookid", Integer.parseInt(split[0]));
        intent.putExtra("isAdvanced", false);
        intent.putExtra("host", "download_pdf");
        intent.putExtra("Category", AppPreferences.getBaseUrl(activity));
        // Started for a result so onActivityResult receives the RESULT_PDF request code back.
        startActivityForResult(intent, AppConstant.RESULT_PDF);
    }

    private void updateFavStatus(final int position) {
        // The flag is flipped in memory and shown first, then stored: a row that was a favourite
        // shows Removed and stores 0, otherwise it shows Saved and stores 1.
        final boolean isFav = homeBeen.get(position).isFav();
        homeBeen.get(position).setFav(!isFav);
        mAdapter.notifyDataSetChanged();
        SupportUtil.showToastCentre(activity, isFav ? " Removed " : " Saved ");
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.updateArticle(homeBeen.get(position).getId(), DbHelper.COLUMN_FAV, !isFav ? 1 : 0, catId);
                return null;
            }
        });
    }


    private void showNoData() {
        // Stays hidden during the first hit, while a server answer may still fill the list, and
        // then appears only when homeBeen is empty.
        if (!isFirstHit) {
            if (homeBeen == null || homeBeen.size() < 1) {
                SupportUtil.showNoData(llNoData, View.VISIBLE);
            }
        }
    }


}
