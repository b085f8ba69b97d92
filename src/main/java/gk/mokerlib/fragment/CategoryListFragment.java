/*
 * Shows the child categories of one parent category in a four-column grid and opens the next
 * screen for the tapped entry. onCreateView reads the fragment arguments. Only when a non-zero
 * category id arrives does it set up the views and start a background load from the local
 * database. That load ends by calling handleCat, which on its first run asks the server for the
 * same parent's categories, stores them through another database pass and reloads. The grid is
 * therefore drawn from cached rows first and redrawn after the server reply, while the isFirstHit
 * flag keeps that reload from triggering another network call.
 */
package gk.mokerlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.SubCatActivity;
import gk.mokerlib.adapter.CategoryListAdapter;
import gk.mokerlib.bean.CatBean;
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.setting.SettingPreference;
import gk.mokerlib.util.AppData;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class CategoryListFragment extends Fragment implements CategoryListAdapter.OnCustomClick {

    private View view;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CategoryListAdapter mAdapter;
    private Activity activity;
    private View llNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * catId stays 0 when the arguments lack it, and then nothing is loaded; image is a drawable id
     * passed through to the database fetch.
     */
    private int catId = 0, image;
    /**
     * Rows currently bound to the adapter; item clicks index into it, so it must match what the
     * grid shows.
     */
    private ArrayList<CategoryBean> categoryBeen;
    private boolean isTypePdf;
    private boolean isWebView;
    private CategoryProperty categoryProperty = null;
    private DbHelper dbHelper;
    /**
     * Cleared on the first handleCat call so the server request runs once per fragment instance,
     * even though every database load calls handleCat.
     */
    private boolean isFirstHit = true;

    // Moves the last two categories to the front with their own covers
    private ArrayList<CategoryBean> getCAAList(ArrayList<CategoryBean> categoryBeen) {
        // Expects at least two entries, otherwise index size minus two is out of range. For input
        // A, B, C, D the result is a copy of C, a copy of D, then A, B. The copies keep the
        // category id and take a fixed cover drawable, and outside English they take a name from
        // string resources; the source entries at the end are not added.
        ArrayList<CategoryBean> duplicateList = new ArrayList<>(categoryBeen.size());
        CategoryBean cb = categoryBeen.get(categoryBeen.size() - 2);
        CategoryBean cb_cloned = new CategoryBean();
        cb_cloned.setCategoryId(cb.getCategoryId());
        if (!SettingPreference.isLanguageEnglish(getContext()))
            cb_cloned.setCategoryName(activity.getResources().getString(R.string.caa_files));
        else
            cb_cloned.setCategoryName(cb.getCategoryName());
        cb_cloned.setCategoryImage(R.drawable.cover_caa_20);
        duplicateList.add(cb_cloned);

        cb = categoryBeen.get(categoryBeen.size() - 1);
        cb_cloned = new CategoryBean();
        cb_cloned.setCategoryId(cb.getCategoryId());
        if (!SettingPreference.isLanguageEnglish(getContext()))
            cb_cloned.setCategoryName(activity.getResources().getString(R.string.caa_audio));
        else
            cb_cloned.setCategoryName(cb.getCategoryName());
        cb_cloned.setCategoryImage(R.drawable.cover_caa_audio);
        duplicateList.add(cb_cloned);

        // The loop stops two short of the end so the moved entries are not listed twice.
        for (int i = 0; i < categoryBeen.size() - 2; i++) {
            duplicateList.add(categoryBeen.get(i));
        }
        return duplicateList;
    }

    private void handleCat() {
        if (isFirstHit) {
            isFirstHit = false;
            Map<String, String> data = new HashMap<>(2);
            data.put("id", activity.getPackageName());
            // parent_id is sent as the decimal text of catId, and id is the app's package name.
            data.put("parent_id", catId + "");
            MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host", "get-home-data", data, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String data) {
                    if (isSuccess && !SupportUtil.isEmptyOrNull(data)) {
                        try {
                            Gson gson = ConfigManager.getGson();
                            // Parse errors are caught below and only logged, leaving the cached
                            // grid as it is.
                            final List<CatBean> list = gson.fromJson(data, new TypeToken<List<CatBean>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                // The reload goes through callDBFunction again; requestDataFromDB
                                // inserts the list and refetches, and its own handleCat call does
                                // nothing now that isFirstHit is false.
                                dbHelper.callDBFunction(new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        requestDataFromDB(list);
                                        return null;
                                    }
                                });
                            }
                            // After a successful reply the shared category-name cache is rebuilt
                            // only when it is missing or empty.
                            if (AppData.getInstance().getCategoryNames() == null || AppData.getInstance().getCategoryNames().size() == 0) {
                                AppData.getInstance().refreshCatData();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initObjects() {
        dbHelper = MainApplication.getInstance().getDbHelper();

        Bundle bundle = getArguments();
        if (bundle != null) {
            catId = bundle.getInt("cat_id");
            image = bundle.getInt("image");
            isTypePdf = bundle.getBoolean("_Click_Article", false);
            isWebView = bundle.getBoolean("web_view", false);
            // Checks the exact class, so a subclass of CategoryProperty is ignored; when both keys
            // hold one, "cat_property" is read second and wins.
            if (bundle.getSerializable("property") != null && bundle.getSerializable("property").getClass() == CategoryProperty.class) {
                categoryProperty = (CategoryProperty) bundle.getSerializable("property");
            }
            if (bundle.getSerializable("cat_property") != null && bundle.getSerializable("cat_property").getClass() == CategoryProperty.class) {
                categoryProperty = (CategoryProperty) bundle.getSerializable("cat_property");
            }
            // Passing null means load from the database only; the server fetch follows through
            // handleCat.
            if (catId != 0) {
                initViews();
                requestDataFromDB(null);
            }
        }
    }

    private void initViews() {
        mRecyclerView = view.findViewById(R.id.rv);
        mLayoutManager = new GridLayoutManager(activity, 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is switched off, so new data arrives only through the one server fetch.
        swipeRefreshLayout.setEnabled(false);
        llNoData = view.findViewById(R.id.llNoData);
    }

    private void requestDataFromDB(List<CatBean> list) {
        // Carries the result from the background callable to the UI callback; it stays null when
        // the fetch returns nothing.
        final AtomicReference<ArrayList<CategoryBean>> loaded = new AtomicReference<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (list != null && list.size() > 0) {
                            dbHelper.insertCat(list);
                        }
                        ArrayList<CategoryBean> categoryBeenTemp = dbHelper.fetchCategoryData(catId, AppData.getInstance().getImageRes().get(catId), image);
                        if (categoryBeenTemp != null && categoryBeenTemp.size() > 0) {
                            // Categories 80 and 3 get the reordered list from getCAAList, while
                            // all others are shown in database order.
                            if (catId == 80 || catId == 3)
                                loaded.set(getCAAList(categoryBeenTemp));
                            else
                                loaded.set(categoryBeenTemp);
                        }
                        // Runs inside the database callable on the background thread, after the
                        // local rows are read.
                        handleCat();
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // An empty fetch leaves the previous list in place, so a reload that finds nothing
                // does not blank the grid.
                if (loaded.get() != null) {
                    categoryBeen = loaded.get();
                }
                if (categoryBeen != null && categoryBeen.size() > 0) {
                    setUpList();
                }
            }
        });
    }

    private void setUpList() {
        llNoData.setVisibility(View.GONE);
        // A new adapter is built for every successful load rather than updating the old one.
        mAdapter = new CategoryListAdapter(categoryBeen, this, R.layout.hd_category_list_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_category_list_hd, container, false);
        activity = getActivity();
        initObjects();
        return view;
    }

    @Override
    public void onCustomItemClick(int position) {
        // Passes the parent id as cat_id and the tapped entry's id as data, along with the flags
        // and property read from this fragment's arguments; the property goes under both keys that
        // initObjects reads.
        Intent SubCat_intent = new Intent(activity, SubCatActivity.class);
        SubCat_intent.putExtra("cat_id", catId);
        SubCat_intent.putExtra("data", categoryBeen.get(position).getCategoryId());
        SubCat_intent.putExtra("image", categoryBeen.get(position).getCategoryImage());
        SubCat_intent.putExtra("image_url", categoryBeen.get(position).getImageUrl());
        SubCat_intent.putExtra("Title", categoryBeen.get(position).getCategoryName());
        SubCat_intent.putExtra("_Click_Article", isTypePdf);
        SubCat_intent.putExtra("web_view", isWebView);
        SubCat_intent.putExtra("cat_property", categoryProperty);
        SubCat_intent.putExtra("property", categoryProperty);
        activity.startActivity(SubCat_intent);

        // Assumes the host is an AppCompatActivity whose action bar has a title; that title and
        // the tapped name go to SupportUtil.generateGASub.
        SupportUtil.generateGASub(((AppCompatActivity) activity).getSupportActionBar().getTitle().toString(), categoryBeen.get(position).getCategoryName());
    }
}
