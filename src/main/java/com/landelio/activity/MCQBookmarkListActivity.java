/*
 * Lists bookmarked mock test questions in a RecyclerView, fetching them from the quiz database
 * through TaskBookmarkFetch each time the screen resumes. One list instance is shared with the
 * adapter and only changed in place, so each change is followed by an adapter notification.
 * Deleting runs TaskBookmarkUpdate and drops the row when it calls back. Tapping a row opens
 * MCQBookmarkViewActivity with the whole list and the position. onCreate must set the database
 * helper before onResume starts the first load.
 */
package com.landelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import repository.MockTestDatabase;

import com.midanix.BaseAdsActivity;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.landelio.adapter.MCQBookmarkListAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.tasks.TaskBookmarkFetch;
import com.landelio.tasks.TaskBookmarkUpdate;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

import quiz.QuizManager;
import quiz.ViewIds;

public class MCQBookmarkListActivity extends BaseAdsActivity {

  private MockTestDatabase dbHelper;
  /**
   * Handed to the adapter by reference, so it is cleared and refilled rather than reassigned.
   */
  private ArrayList<MCQBaseMockTestBean> list = new ArrayList<>();
  private MCQBookmarkListAdapter adapter;

  @Override
  public void onBackPressed() {
    // The result has to be set before the activity finishes to reach the caller
    setResult(RESULT_OK);
    super.onBackPressed();
  }

  /**
   * Positions beyond the current list are ignored, and the task is only started for a row that
   * exists.
   */
  private void deleteQuestion(final int pos) {
    if (list.size() > pos) {
      final MCQBaseMockTestBean data = list.get(pos);
      new TaskBookmarkUpdate(dbHelper, data, data.getMockTestId(), data.getCatId(), data.getSubCatId(), new MCQResponseCallback<Boolean>() {
        @Override
        public void onResponseCallback(Boolean callback, String response) {
          // The row is looked up again because the list may have changed while the task ran; a
          // missing row means nothing is removed.
          int index = list.indexOf(data);
          if (index < 0) return;
          list.remove(index);
          adapter.notifyItemRemoved(index);
          // Rebinds the rows after the removed one so the positions they report to the click
          // listener stay current.
          adapter.notifyItemRangeChanged(index, list.size());
          if (list.size() == 0) {
            showNoData();
          }
        }

        @Override
        public void onCallback(Boolean callback) {
          int index = list.indexOf(data);
          if (index < 0) return;
          list.remove(index);
          adapter.notifyItemRemoved(index);
          adapter.notifyItemRangeChanged(index, list.size());
          if (list.size() == 0) {
            showNoData();
          }
        }
      }).execute();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading here also picks up deletions made in MCQBookmarkViewActivity after returning from
    // it.
    loadData();
  }

  private void initObjects() {
    dbHelper = QuizManager.getInstance().getDbHelper(this);

  }

  private void loadData() {
    new TaskBookmarkFetch(dbHelper, new MCQCallback<ArrayList<MCQBaseMockTestBean>>() {
      @Override
      public void onCallback(ArrayList<MCQBaseMockTestBean> data) {
        // A null or empty result clears the list so the empty state is shown.
        if (data != null && data.size() > 0) {
          // Refresh only when the number of bookmarks has changed
          if (list.size() != data.size()) {
            list.clear();
            list.addAll(data);
            showData();
          }
        } else {
          list.clear();
          showData();
        }
      }
    }).execute();
  }

  private void openQuestion(int pos) {
    Intent intent = new Intent(this, MCQBookmarkViewActivity.class);
    // The whole list goes along so the viewer can page from the tapped position.
    intent.putExtra("data", list);
    intent.putExtra("position", pos);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(MCQTemplate.get().getActivityLayoutBookmark());
    setupToolbar();
    // Must run before onResume calls loadData, which needs dbHelper.
    initObjects();
    MCQUtil.initAds((RelativeLayout) findViewById(ViewIds.ads_container), this, "mcq_bookmark");
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(ViewIds.toolbar);
    toolbar.setBackgroundColor(MCQTemplate.get().getActionBarColor(this));
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("Bookmark Questions");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  private void showData() {
    // The adapter is only built on the first load, which is also when the no-data layout is
    // hidden.
    if (adapter == null) {
      BaseUtil.showNoData(findViewById(ViewIds.layout_no_data), View.GONE);
      RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      adapter = new MCQBookmarkListAdapter(list, this, new Response.OnListClickListener<MCQBaseMockTestBean>() {
        @Override
        public void onItemClicked(View view, MCQBaseMockTestBean item) {

        }

        @Override
        public void onDeleteClicked(View view, int position, MCQBaseMockTestBean item) {
          deleteQuestion(position);
        }

        @Override
        public void onUpdateListItem(View view, int position, MCQBaseMockTestBean item) {
          openQuestion(position);
        }
      });
      recyclerView.setAdapter(adapter);
    } else adapter.notifyDataSetChanged();
    if (list.size() == 0) {
      showNoData();
    }
  }

  private void showNoData() {
    BaseUtil.showNoData(findViewById(ViewIds.layout_no_data), View.VISIBLE);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // The up button goes through onBackPressed so that RESULT_OK is set as well.
    return super.onOptionsItemSelected(item);
  }
}
