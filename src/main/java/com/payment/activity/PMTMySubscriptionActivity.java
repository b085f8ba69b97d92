/*
 * Lists the user's current and past subscriptions. Each onResume sends a get-user-transactions
 * request keyed by the login user id, and Gson parses the response into SubscriptionItem objects.
 * Their date strings are parsed and formatted, the list is sorted newest first and split into
 * active and expired lists, and handleData binds each non-empty list to its RecyclerView. A
 * failed, blank or empty response shows a message instead. The list fields are shared between the
 * parse and bind steps, so parseSubscriptionDates must run before handleData.
 */
package com.payment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.session.LoginManager;
import com.config.config.ConfigManager;
import com.helper.util.BaseUtil;
import com.payment.model.SubscriptionItem;
import com.payment.util.PaymentHelper;
import com.payment.util.TransactionAdapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PMTMySubscriptionActivity extends AppCompatActivity {
    private LinearLayout activeContainer, expiredContainer;
    /**
     * subscriptions holds the full sorted list, and the other two are rebuilt from it on each
     * successful response.
     */
    ArrayList<SubscriptionItem> subscriptions,activeSubscriptions,expiredSubscriptions;
    private ProgressBar progressBar;
    private TextView emptyView;

    private void showEmptyState(){
        progressBar.setVisibility(View.GONE);
        activeContainer.setVisibility(View.GONE);
        expiredContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // The message tells an empty result apart from a missing connection, since a failed
        // request also ends up here.
        emptyView.setText(BaseUtil.isConnected(this) ? "No Subscription" : "No internet connection");
    }

    private void handleSubscriptionResponse(boolean flag, String response){
        Log.e("PMT",response);
        // A false flag or a blank body is handled the same way as an empty list.
        if (flag && !TextUtils.isEmpty(response)){
            // The TypeToken subclass keeps the generic ArrayList<SubscriptionItem> type at
            // runtime, so Gson builds SubscriptionItem objects rather than maps.
            Type type = new SubscriptionTypeToken(this).getType();
            ArrayList<SubscriptionItem> userList = ConfigManager.getGson().fromJson(response, type);
            if (userList == null || userList.size() <= 0){
                showEmptyState();
                return;
            }
            subscriptions = userList;
            parseSubscriptionDates();
            handleData();
        }else {
            showEmptyState();
        }
    }

    /**
     * The arguments are compared in reverse order, so the later creation date sorts first: if A
     * was created after B, B.compareTo(A) is negative and A is placed before B.
     */
    private static int compareByDateDesc(SubscriptionItem subscription1, SubscriptionItem subscription2) {
        return subscription2.getCreatedDate().compareTo(subscription1.getCreatedDate());
    }


    private void parseSubscriptionDates() {
        try {
            // Creation times carry a time of day while expiry values are date only, hence the two
            // patterns. Locale.ENGLISH makes parsing independent of the device locale.
            SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat expireFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            for (SubscriptionItem item : subscriptions) {
                item.setCreatedDate(startFormat.parse(item.getCreatedAt()));
                item.setCreatedDateText(PaymentHelper.formatDate(item.getCreatedDate()));
                if (!TextUtils.isEmpty(item.getExpiry())) {
                    item.setExpiryDate(expireFormat.parse(item.getExpiry()));
                    item.setExpiryDateText(PaymentHelper.formatDate(item.getExpiryDate()));
                }
            }
            Collections.sort(subscriptions, PMTMySubscriptionActivity::compareByDateDesc);

            activeSubscriptions = new ArrayList<SubscriptionItem>();
            expiredSubscriptions = new ArrayList<SubscriptionItem>();

            for (SubscriptionItem item : subscriptions){
                // An item with no expiry string is filed as expired even if isExpired() is false.
                // Only items that have an expiry and are not marked expired count as active.
                if (item.isExpired() || TextUtils.isEmpty(item.getExpiry())){
                    expiredSubscriptions.add(item);
                }else {
                    activeSubscriptions.add(item);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void fetchData(){

        Map<String,String> map = new HashMap<>();
        map.put("user_uuid",LoginManager.getFirebaseUserId(this));

        // This runs on every onResume, so returning from another screen reloads the list.
        // handleSubscriptionResponse receives the success flag and the raw body.
        ConfigManager.getInstance().getData(0,"host_pmt_subscribe","get-user-transactions",map,this::handleSubscriptionResponse);
    }

    /**
     * Each section is made visible only when its list has items, and hidden otherwise. A
     * refetch replaces the adapters.
     */
    private void handleData(){
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (activeSubscriptions!=null && activeSubscriptions.size()>0){
            activeContainer.setVisibility(View.VISIBLE);
            RecyclerView rv=findViewById(iplocation.Ids.rv_active_subscriptions);
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setAdapter(new TransactionAdapter(this, activeSubscriptions));
        }else {
            activeContainer.setVisibility(View.GONE);
        }

        if (expiredSubscriptions != null && expiredSubscriptions.size()>0){
            expiredContainer.setVisibility(View.VISIBLE);
            RecyclerView rv=findViewById(iplocation.Ids.rv_expired_subscriptions);
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setAdapter(new TransactionAdapter(this, expiredSubscriptions));
        }else {
            expiredContainer.setVisibility(View.GONE);
        }
    }

    private void initUI(){
        progressBar = findViewById(iplocation.Ids.progress_subscription);
        emptyView = findViewById(iplocation.Ids.tv_no_data);
        activeContainer=findViewById(iplocation.Ids.ll_active_subscriptions);
        expiredContainer=findViewById(iplocation.Ids.ll_expired_subscriptions);
        setupToolBar();
    }

    private void setupToolBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(iplocation.Layouts.activity_my_subscription);
        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow behaves like back, and the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchData();
    }
}
