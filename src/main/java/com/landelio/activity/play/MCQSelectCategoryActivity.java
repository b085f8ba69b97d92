/*
 * Lists the subcategories of a category and lets the user pick one or several. The selection is
 * either returned to the caller (picker mode) or used to download random questions and start a
 * test. loadData fetches the categories, and onSuccess stores them and builds the adapter, which
 * shares the checkedItems array. In single-select mode an item click fills selectedIds and acts at
 * once; in multi-select mode clicks toggle checkedItems and the Done button collects the checked
 * items. downloadMcqs turns selectedIds into an IN clause, and its callback passes the result to
 * launchPlay.
 */
package com.landelio.activity.play;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.BaseAdsActivity;
import com.landelio.adapter.MCQSelectCatAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQNetworkListListener;
import com.landelio.util.Logger;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;

import java.util.ArrayList;
import java.util.List;

import quiz.QuizManager;
import quiz.QuizRepository;
import quiz.ResourceIds;
import quiz.ViewIds;

public class MCQSelectCategoryActivity extends BaseAdsActivity
    implements MCQSelectCatAdapter.OnCustomClick, View.OnClickListener {

  private ArrayList<MCQCategoryBean> categories;
  private boolean isMultiple;
  private RecyclerView recyclerView;
  private Button doneButton;
  private View noDataView;
  /**
   * Parallel lists matched by index, cleared and refilled before each action.
   */
  private ArrayList<Integer> selectedIds = new ArrayList<>();
  private ArrayList<String> selectedNames = new ArrayList<>();
  private boolean isPlay = false;
  private boolean isPicker = false;
  private MCQCategoryProperty catProperty;
  private int catId = 0;
  private String title;
  private String catQuery;
  private String imageUrl;
  private int imageResId;
  private RecyclerView.Adapter adapter;
  /**
   * The same array instance is handed to the adapter, so toggles appear after
   * notifyDataSetChanged.
   */
  private boolean[] checkedItems;
  /**
   * Starts at 1 and is replaced from MCQPreferences on a single-select click; it only affects the
   * test time when isPlay is set.
   */
  int playLevel = 1;

  private void readIntentExtras() {
    catProperty = (MCQCategoryProperty) getIntent().getSerializableExtra("cat_property");
    // Multi-select is the default when the extra is missing.
    isMultiple = getIntent().getBooleanExtra("is_multiple", true);
    isPlay = getIntent().getBooleanExtra("is_play", false);
    isPicker = getIntent().getBooleanExtra("is_picker", false);
    catId = getIntent().getIntExtra("cat_id", 0);
    imageResId = catProperty.getImageResId();
    imageUrl = catProperty.getImageUrl();
    title = getIntent().getStringExtra("Title");
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  private MCQMockHomeBean createMockBean(boolean fromCache) {
    MCQMockHomeBean bean = new MCQMockHomeBean();
    bean.setNegativeMarking(0.0);
    bean.setTestMarks(0.0);
    bean.setSeeAnswer(true);
    // In play mode the time comes from the stored play level; otherwise it is 0.
    bean.setTestTime(isPlay ? MCQUtil.getTimeForPlayLevel(playLevel) : 0);
    bean.setQuestMarks(1.0);
    bean.setTitle(title);
    bean.setId(catId);
    bean.setFetchFromCache(fromCache);
    return bean;
  }

  private String buildSubCatQuery() {
    // For example, selectedIds [3, 8] gives "sub_cat_id IN (3,8)".
    return "sub_cat_id IN " + arrayToString(selectedIds.toArray());
  }

  private void downloadMcqs() {
    // The field is set here so getCatQuery returns it inside the download callback.
    catQuery = buildSubCatQuery();
    boolean isGkHost =
        catProperty.getHost() != null && catProperty.getHost().equalsIgnoreCase("gk_main_host");

    // The ids are also sent comma-joined, for example "3,8", and the request asks for 20
    // questions.
    QuizManager.getInstance().getRepository(this).downloadRandomTest(catProperty.getHost(), isGkHost, joinIds(selectedIds), catQuery, 20,
        new MCQCallback.OnDownload() {
          @Override
          public void onDownload(List<MCQBaseMockTestBean> mcqList, MCQResultDataBean data) {
            if (mcqList != null) {
              launchPlay(mcqList, getCatQuery(MCQSelectCategoryActivity.this));
            }
          }

          @Override
          public void onError(Exception exception) {
            MCQUtil.showToastCentre(MCQSelectCategoryActivity.this, exception.getMessage());
          }

          @Override
          public void openMCQ(boolean isOpen, String catJson) {
            if (isOpen) {
              launchPlay(null, catJson);
            }
          }
        });
  }

  /**
   * "data" carries the ids and "Title" carries the names, as single values from a single click or
   * comma-joined from Done.
   */
  private void returnResult(String idsJson, String namesJson) {
    Intent intent = new Intent();
    intent.putExtra("data", idsJson);
    intent.putExtra("Title", namesJson);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void launchPlay(List<MCQBaseMockTestBean> mcqList, String catJson) {
    PlayData.setList(mcqList);
    // In play mode catId may already have been switched to the clicked category.
    MCQCategoryProperty property = MCQUtil.getCatProperty(catProperty, catId, catJson);
    QuizManager.getInstance()
        .startTestWithPlay(MCQSelectCategoryActivity.this, createMockBean(mcqList == null), property, false, isPlay);
    finish();
  }

  private String joinIds(ArrayList<Integer> items) {
    // A null list gives an empty string; otherwise the entries are joined with commas and no
    // spaces.
    if (items != null) return TextUtils.join(",", items);
    return "";
  }

  private String joinNames(ArrayList<String> items) {
    if (items != null) return TextUtils.join(",", items);
    return "";
  }

  private void setupAdapter() {
    // Each successful load allocates a fresh all-false array, dropping any earlier checks.
    checkedItems = new boolean[categories.size()];
    for (int i = 0; i < checkedItems.length; i++) checkedItems[i] = false;
    adapter =
        new MCQSelectCatAdapter(categories, MCQSelectCategoryActivity.this, checkedItems, imageUrl, isPlay);
    ((MCQSelectCatAdapter) adapter).setMultiSelect(isMultiple);
    recyclerView.setAdapter(adapter);
    // The no-data view is hidden once an adapter with data is set.
    MCQUtil.showNoData(noDataView, View.GONE);
  }

  private void showNoDataIfEmpty() {
    // The no-data view appears only when no categories are held, so a failure after an earlier
    // load keeps the old list.
    if (categories == null || categories.size() < 1) MCQUtil.showNoData(noDataView, View.VISIBLE);
  }

  private void initViews() {
    noDataView = findViewById(ViewIds.no_data);
    recyclerView = findViewById(ViewIds.recycler_view);
    MCQTemplate.get().addItemDecoration(recyclerView);
    doneButton = findViewById(ViewIds.btn_done);
    // A grid with span 1 lays the items out as a single column.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    // The Done button is wired and shown only in multi-select mode; otherwise it keeps its layout
    // visibility.
    if (isMultiple) {
      doneButton.setOnClickListener(this);
      doneButton.setVisibility(View.VISIBLE);
      if (isPicker) doneButton.setText("Select");
    }
  }

  private void loadData() {
    if (catProperty != null) {
      QuizRepository repo = QuizManager.getInstance().getRepository(this);
      // This local catQuery shadows the field and covers only this fetch.
      String catQuery = "cat_id=" + catId;
      repo.fetchMockCategories(
          catProperty, catId, imageResId, catQuery, catProperty.getHost(), "",
          new MCQNetworkListListener<MCQCategoryBean>() {
            @Override
            public void onFailure(Exception exception) {
              showNoDataIfEmpty();
              Logger.e(exception.toString());
            }

            @Override
            public void onSuccess(ArrayList<MCQCategoryBean> data) {
              // A null or empty result leaves any earlier categories in place.
              if (data != null && data.size() > 0) {
                categories = data;
                setupAdapter();
              } else {
                showNoDataIfEmpty();
              }
            }

            @Override
            public void onDataRefresh(boolean isRefresh) {}
          });
    }
  }

  static String getCatQuery(MCQSelectCategoryActivity activity) {
    return activity.catQuery;
  }

  static void deliverMcqs(MCQSelectCategoryActivity activity, List mcqList, String catJson) {
    activity.launchPlay(mcqList, catJson);
  }

  static void setCategories(MCQSelectCategoryActivity activity, ArrayList data) {
    activity.categories = data;
  }

  static void setupAdapterFrom(MCQSelectCategoryActivity activity) {
    activity.setupAdapter();
  }

  static void checkEmptyFrom(MCQSelectCategoryActivity activity) {
    activity.showNoDataIfEmpty();
  }

  // Formats the values as "(a,b,c)" for an SQL IN clause.
  public String arrayToString(Object[] array) {
    // Null gives "null" and an empty array gives "()". count is the last index. For [3, 8], count
    // is 1: i=0 appends "3" and a comma, then i=1 appends "8" and ")" and returns "(3,8)".
    if (array == null) return "null";
    int count = array.length - 1;
    if (count == -1) return "()";
    StringBuilder bb = new StringBuilder();
    bb.append('(');
    for (int i = 0; ; i++) {
      bb.append(String.valueOf(array[i]));
      if (i == count) return bb.append(')').toString();
      bb.append(",");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // readIntentExtras must run before initViews, because isMultiple and isPicker decide how the
    // Done button is set up.
    setContentView(MCQTemplate.get().getActivityLayoutSelectCategory());
    readIntentExtras();
    initViews();
    loadData();
    MCQUtil.initAds(findViewById(ViewIds.ad_container), this, "mcq_list");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(ResourceIds.firstId, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
      return true;
    }
    if (itemId == ViewIds.action_share) {
      MCQUtil.share("", this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCustomItemClick(int position) {
    if (isMultiple) {
      // Toggles the state by position and redraws the whole list.
      checkedItems[position] = !checkedItems[position];
      adapter.notifyDataSetChanged();
    } else {
      selectedIds.clear();
      selectedNames.clear();
      selectedIds.add(categories.get(position).getCategoryId());
      selectedNames.add(categories.get(position).getCategoryName());
      // In play mode the clicked category replaces catId, which the mock bean and category
      // property then use.
      if (isPlay) catId = categories.get(position).getCategoryId();
      if (isPicker) {
        returnResult(categories.get(position).getCategoryId() + "", categories.get(position).getCategoryName());
      } else {
        // The play level is stored per category id, so each category keeps its own level.
        playLevel =
            MCQPreferences.getPlayLevel(
                MCQSelectCategoryActivity.this, categories.get(position).getCategoryId());
        downloadMcqs();
      }
    }
  }

  @Override
  public void onClick(View v) {
    selectedIds.clear();
    selectedNames.clear();
    if (checkedItems != null && checkedItems.length > 0) {
      // Selections are collected in list order, not in the order they were tapped.
      for (int i = 0; i < checkedItems.length; i++) {
        if (checkedItems[i]) {
          selectedIds.add(categories.get(i).getCategoryId());
          selectedNames.add(categories.get(i).getCategoryName());
        }
      }
    }
    if (selectedIds.size() > 0) {
      if (isPicker) {
        returnResult(joinIds(selectedIds), joinNames(selectedNames));
      } else {
        downloadMcqs();
      }
    } else {
      // Pressing Done with nothing checked only shows a toast and keeps the screen open.
      Toast.makeText(this, "Please select Category", Toast.LENGTH_SHORT).show();
    }
  }
}
