/*
 * Gives a scratch-pad screen for rough work during a test: a drawing view fills a container under
 * a banner ad, the clear action swaps in a fresh drawing view to erase everything, share passes an
 * empty string to MCQUtil.share, and home closes the screen.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.midanix.AdsAppCompatActivity;
import com.landelio.util.MCQUtil;

import quiz.LayoutIds;
import quiz.ResourceIds;
import quiz.ViewIds;

import drawing.RoughDrawingView;

public class MCQRoughEditorActivity extends AdsAppCompatActivity {
    RelativeLayout parentView;

    private void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Rough Work");
        }
        MCQUtil.initAds((RelativeLayout) findViewById(ViewIds.rl_banner_ad), this, "mcq_attempt");
        parentView = findViewById(ViewIds.rl_parent_view);
        // The first drawing view is added here, so the container is never empty once created.
        invalidateView();
    }

    /**
     * Erases by replacing the whole view rather than clearing its contents, so no earlier strokes
     * survive.
     */
    private void invalidateView() {
        parentView.removeAllViews();
        parentView.addView(new RoughDrawingView(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_mcq_rough_editor);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.menu_rough_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_share) {
            MCQUtil.share("", this);
            return true;
        } else if (id == ViewIds.action_clear) {
            invalidateView();
            return true;
        }
        // Unknown items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
