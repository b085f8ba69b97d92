/*
 * Hosts the performance report fragment and titles the action bar from the report property. When
 * the extra is missing, the title falls back to a fixed one. The fragment is created only on the
 * first launch.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.landelio.fragment.MCQPerformanceFragment;
import com.landelio.model.MCQReportProperty;
import com.midanix.BaseAdsActivity;

import quiz.LayoutIds;
import quiz.ViewIds;

/**
 * Hosts the performance report; the "cat_property" extra (an MCQReportProperty) goes to the
 * fragment as its arguments.
 */
public class MCQPerformanceActivity extends BaseAdsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_performance);
        MCQReportProperty property = (MCQReportProperty) getIntent().getSerializableExtra("cat_property");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(property != null ? property.getTitle() : "Performance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate in the container.
        if (savedInstanceState == null) {
            MCQPerformanceFragment fragment = new MCQPerformanceFragment();
            // All intent extras are passed on, so the fragment sees every extra and not only the
            // property.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
