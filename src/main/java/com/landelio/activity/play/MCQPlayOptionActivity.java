/*
 * Hosts MCQPlayOptionFragment and gives it this activity's intent extras as its arguments.
 * onCreate sets the layout, then initDataFromArg checks the cat_property extra and takes its
 * title. initFragment then posts the fragment transaction to the main looper and sets up the
 * toolbar. A missing property or missing extras bundle shows a toast or simply closes the screen.
 */
package com.landelio.activity.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midanix.BaseAdsActivity;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.fragment.MCQPlayOptionFragment;
import com.landelio.util.MCQUtil;

import quiz.LayoutIds;
import quiz.ResourceIds;
import quiz.ViewIds;

public class MCQPlayOptionActivity extends BaseAdsActivity {

    private String title;

    /**
     * Both failure branches show the same toast and finish, whether the extra is absent or casts
     * to null.
     */
    private void initDataFromArg() {
        if (getIntent() != null && getIntent().getSerializableExtra("cat_property") != null) {
            MCQCategoryProperty property = (MCQCategoryProperty) getIntent().getSerializableExtra("cat_property");
            if (property != null) {
                title = property.getTitle();
                initFragment();
            } else {
                MCQUtil.showToastCentre(this, "Invalid category property");
            finish();
            }
        } else {
            MCQUtil.showToastCentre(this, "Invalid category property");
            finish();
        }
    }

    private void initFragment() {
        // The whole extras bundle becomes the fragment's arguments, so the fragment sees the same
        // keys the activity received.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    // When a fragment already fills the container, for example one restored after
                    // recreation, nothing is added, which avoids stacking duplicates.
                    if (mFragmentManager.findFragmentById(ViewIds.fragment_container) != null) {
                        return;
                    }
                    MCQPlayOptionFragment fragment = new MCQPlayOptionFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.add(ViewIds.fragment_container, fragment);
                    mFragmentTransaction.commit();
                }
            };

            // Posting defers the commit until after onCreate returns; the container check runs at
            // that later time.
            Handler pdfHandler = new Handler(Looper.getMainLooper());
            pdfHandler.post(runnable);

            // Runs at once, before the posted runnable, and sets the title only when it is
            // non-empty.
            setUpToolBar();
        } else {
            finish();
        }
    }

    private void setUpToolBar() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_play_option);
    initDataFromArg();
    // Ads are set up even when initDataFromArg has already called finish.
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
}
