/*
 * Home screen section that shows the latest articles of one stored category as a horizontally
 * swiped, snapping card list, plus entry points to other pages. Each onResume runs init, which
 * reads the category id, wires the click handlers and loads cached rows from the local database in
 * the background. When that load finishes and the remote config is ready, fetchData asks the
 * server for the newest items, stores them and reloads from the database. isFirst is cleared in
 * the network callback so the second load does not fetch again. The adapter keeps a reference to
 * the shared list, which is refilled in place after each load.
 */
package gk.mokerlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.midanix.AdsPrefs;
import com.midanix.util.AdsCallBack;
import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.ImpCategoryActivity;
import gk.mokerlib.adapter.ImpCatListAdapter;
import gk.mokerlib.bean.ImpCatListBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.paid.setting.LanguageCallback;
import gk.mokerlib.setting.SettingPreference;
import gk.mokerlib.util.DataHandler;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.ItemDecorationHorizontalCardMargin;
import gk.mokerlib.util.LinePagerIndicatorDecoration;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GkHomeFragment extends BaseConfigFragment implements View.OnClickListener, AdsCallBack {
    private View view;
    private Activity activity;
    private RelativeLayout rlNativeAd;
    private int catId;
    private DbHelper dbHelper;
    /**
     * Static, so shared by every instance; reset to false on each view creation.
     */
    public static boolean isLoaded;
    private String query;
    private ImpCatListAdapter adapter;
    private DataHandler dataHandler;
    /**
     * True while a server fetch is still wanted; set again by onResume and by a language change,
     * cleared when a network reply arrives.
     */
    private boolean isFirst = true;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private final List<ImpCatListBean> list = new ArrayList<>();
    /**
     * Makes the native-ad cache callback act only on its first call.
     */
    private boolean isNativeCallBack = false;

    private void fetchData(final boolean isLatest) {
        // With isLatest false the last item of list is read, so the list must be non-empty; the
        // calls in this class pass true.
        Map<String, String> data = new HashMap<>(2);
        data.put("id", "" + catId);
        // Latest request uses a fixed upper bound, otherwise continue after the last loaded item
        data.put("max_content_id", "" + (isLatest ? 999999999L : list.get(list.size() - 1).getId()));
        MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host", "get-previous-content-by-cat-id", data, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String data) {
                // Cleared before checking success, so a failed or empty reply also stops further
                // fetches until the next resume or language change.
                isFirst = false;
                if (isSuccess && !SupportUtil.isEmptyOrNull(data)) {
                    List<ServerBean> tempList = null;
                    try {
                        tempList = ConfigManager.getGson().fromJson(data, new TypeToken<List<ServerBean>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (tempList != null && tempList.size() > 0) {
                        // Passes isLatest on to insertArticle and reloads; isFirst is already
                        // false, so that reload does not request again.
                        requestDataFromDB(tempList, isLatest);
                    }
                }
            }
        });
    }

    private void init() {
        // Skipped when onResume runs before a view exists.
        if (view != null) {
            initObjects();
            initViews();
            requestDataFromDB(null, false);
            loadNativeAds();
        }
    }

    private void initObjects() {
        // 731 is passed to SettingPreference.getCategoryId along with the context; the result
        // drives both the database query and the server requests.
        catId = SettingPreference.getCategoryId(731, getContext());
        // Selection string for the database fetch: for catId 12 it is the DbHelper.COLUMN_CAT_ID
        // column name followed by "=12".
        query = DbHelper.COLUMN_CAT_ID + "=" + catId;
        dbHelper = MainApplication.getInstance().getDbHelper();
        dataHandler = new DataHandler(activity);
        MainApplication.getInstance().getPaidSdk().setLanguageCallback(new LanguageCallback() {
            @Override
            public void onLanguageChange(boolean isLanguageEnglish) {
                onRefreshFragment();
            }
        });
    }

    private void initViews() {
        rlNativeAd = view.findViewById(R.id.rlNativeAd);
        view.findViewById(R.id.llTopic).setOnClickListener(this);
        view.findViewById(R.id.imageItem1).setOnClickListener(this);
        view.findViewById(R.id.imageItem2).setOnClickListener(this);
        view.findViewById(R.id.imageItem3).setOnClickListener(this);
        // Registered after the one in initObjects; on a language change it resets both flags and
        // reruns init, which reloads from the database and fetches again.
        MainApplication.getInstance().getPaidSdk().setLanguageCallback(new LanguageCallback() {
            @Override
            public void onLanguageChange(boolean b) {
                isLoaded = false;
                isFirst = true;
                init();
            }
        });
    }

    private void startAnimation() {
        View textView = view.findViewById(R.id.viewTop);
        View textView2 = view.findViewById(R.id.viewBottom);
        // Both views slide to zero horizontal offset over 1.5 seconds after a 0.4 second delay,
        // easing in and out.
        textView.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(1500).setStartDelay(400);
        textView2.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(1500).setStartDelay(400);
    }

    private void requestDataFromDB(final List<ServerBean> listBeen, final boolean isLatest) {
        // Filled off the UI thread and copied into list only in the completion callback, so the
        // adapter's list is never changed on the background thread.
        final List<ImpCatListBean> tempList = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (listBeen != null && listBeen.size() > 0) {
                            dbHelper.insertArticle(listBeen, catId, false, isLatest);
                        }
                        // Fills a separate list here. It is copied into the list the adapter holds
                        // on the UI thread, so notifying it is enough to show new rows.
                        dbHelper.fetchImpCatData(tempList, query, catId, false);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // Clearing and refilling keeps the instance the adapter already holds.
                list.clear();
                list.addAll(tempList);
                if (list != null && list.size() > 0) {
                    showData();
                }
                // Fetches only while isFirst is set and the remote config is available and loaded;
                // otherwise the screen keeps the cached rows.
                if (isFirst && MainApplication.isConfigAvailable() && MainApplication.getInstance().getConfigManagerInstance().isConfigLoaded())
                    fetchData(true);
            }
        });
    }

    private void showData() {
        // Guards against a load that finishes after the fragment is detached.
        if (activity != null && isAdded()) {
            if (adapter == null) {
                RecyclerView recyclerView = view.findViewById(R.id.topicRecyclerView);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.addItemDecoration(new ItemDecorationHorizontalCardMargin(activity, 8, 8));
                adapter = new ImpCatListAdapter(activity, R.layout.hd_imp_cat_list_item, list, null);
                // Each card is 100 pixels narrower than the screen width.
                adapter.setWidth(SupportUtil.getScreenWidth(activity) - 100);
                adapter.setCatId(catId);
                adapter.setActivity(activity);
                adapter.setQuery(query);
                recyclerView.setAdapter(adapter);
                // Snapping makes scrolling stop on one card at a time; the line indicator
                // decoration is added after it.
                new PagerSnapHelper().attachToRecyclerView(recyclerView);
                recyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void openImpCatActivity(String title, boolean isToday) {
        Intent intent = new Intent(activity, ImpCategoryActivity.class);
        intent.putExtra("cat_id", catId);
        intent.putExtra("Title", title);
        // The boolean goes under the "type" extra; the topic link always sends false.
        intent.putExtra("type", isToday);
        activity.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_gk_home_hd, container, false);
        activity = getActivity();
        isLoaded = false;
        startAnimation();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llTopic) {
            openImpCatActivity("Important Updates", false);
        } else if (id == R.id.imageItem1) {
            // Indexes 0, 1 and 2 are passed to DataHandler.openPage for the three image items.
            dataHandler.openPage(activity, 0);
        } else if (id == R.id.imageItem2) {
            dataHandler.openPage(activity, 1);
        } else if (id == R.id.imageItem3) {
            dataHandler.openPage(activity, 2);
        }
    }

    @Override
    public void onNativeAdsCache() {
        // The first call unregisters this class from AdsPrefs by class name and then loads ads;
        // later calls do nothing.
        if (!isNativeCallBack) {
            isNativeCallBack = true;
            if (AdsPrefs.getInstance() != null)
                AdsPrefs.getInstance().removeNativeAdsCallBack(getClass().getName());
            loadNativeAds();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean oldState, boolean newState) {
        // Retries the newest-items fetch only when both states are true and nothing has been
        // loaded yet.
        if (oldState && newState && (list == null || list.size() == 0)) {
            fetchData(true);
        }
    }

    private void loadNativeAds() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the one server fetch each time the fragment comes back to the foreground.
        isFirst = true;
        init();
    }

    @Override
    public void onRefreshFragment() {
    }
}
