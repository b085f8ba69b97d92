/*
 * Hosts the premium plan list. The caller's "source" extra, or "default" when it is missing or
 * empty, is passed to a SubscriptionDialog that fills the screen with the plan list.
 */
package com.payment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.payment.util.SubscriptionDialog;

public class PMTPremiumListActivity extends AppCompatActivity {

    private void setupToolBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Zero elevation removes the action bar shadow above the list.
        getSupportActionBar().setElevation(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(iplocation.Layouts.activity_premium_list);

        String source = getIntent().getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            source = "default";
        }
        SubscriptionDialog dialog = new SubscriptionDialog(this, source);
        dialog.showPremiumList();
        setupToolBar();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow acts as back, and the item then still goes to the superclass.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
