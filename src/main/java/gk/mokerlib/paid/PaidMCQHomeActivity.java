/*
 * Hosts the main screen. The home and inbox buttons swap a fragment into home_container, the other
 * section buttons and the options menu hand off to other screens, and a paid button opens the paid
 * SDK. Notification extras arrive through onCreate on a fresh start and through onNewIntent when
 * the screen is already running. Both paths go through handleNotificationBundle, which turns the
 * extras into JSON and then either opens a browser link or passes the JSON on. A static reference
 * to the live instance is set in onCreate and cleared in onDestroy, and onVersionUpdate overrides
 * a base-class hook with an update prompt.
 */
package gk.mokerlib.paid;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.login.util.LibLoginUIUtil;

import org.json.JSONException;
import org.json.JSONObject;

import gk.mokerlib.MainApplication;
import gk.mokerlib.activity.HomeBaseActivity;
import gk.mokerlib.activity.SettingActivity;
import gk.mokerlib.editorial.EditorialUtil;
import gk.mokerlib.fragment.GkHomeFragment;
import gk.mokerlib.fragment.NotificationListFragment;
import gk.mokerlib.util.DataHandler;
import gk.mokerlib.util.SupportUtil;

/**
 * The home screen SplashActivity opens: the home tab and the inbox in place, and the articles,
 * current-affairs quiz and paid mock tests, settings, profile, premium, MCQ bookmarks, vocabulary
 * and NCERT books one tap away. It routes
 * a notification's extras to their target.
 */
public class PaidMCQHomeActivity extends HomeBaseActivity {
    /**
     * Holds the most recently created instance. It is null before the first onCreate and after
     * that instance is destroyed, so callers of getInstance must check for null.
     */
    private static PaidMCQHomeActivity instance;

    public static PaidMCQHomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.paid_mcq_home);
        setTitle(R.string.home_title);
        findViewById(R.id.section_home).setOnClickListener(v -> showFragment(new GkHomeFragment()));
        findViewById(R.id.section_categories).setOnClickListener(v -> new DataHandler(this).openPage(this, 0));
        findViewById(R.id.section_mcq).setOnClickListener(v -> new DataHandler(this).openPage(this, 1));
        findViewById(R.id.section_paid).setOnClickListener(v -> MainApplication.getInstance().getPaidSdk().open());
        findViewById(R.id.section_inbox).setOnClickListener(v -> showFragment(new NotificationListFragment()));
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // shown fragment itself, and the launch notification was already handled, so doing both
        // again would reset the tab and reopen the target.
        if (savedInstanceState == null) {
            showFragment(new GkHomeFragment());
            handleNotificationBundle(getIntent().getExtras());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationBundle(intent.getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        new LibLoginUIUtil(this).bindCardStickyHomePageStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so a newer instance that has already
        // set itself is not lost when an older one is destroyed later.
        if (instance == this) instance = null;
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
    }

    /** Opens what a notification's extras name: an outer link, or an article or package by type. */
    public void handleNotificationBundle(Bundle extras) {
        if (extras == null || extras.isEmpty()) return;
        JSONObject json = new JSONObject();
        try {
            // Copies every extra into one JSONObject so the routing below can read keys with
            // optString. A failed put drops the whole notification rather than routing partial
            // data.
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // An outer link takes precedence: a non-empty web_outer_url opens in the browser and every
        // other key is ignored. Without it, the whole JSON goes to the in-house handler.
        String outerUrl = json.optString("web_outer_url", "");
        if (!TextUtils.isEmpty(outerUrl)) {
            SupportUtil.openLinkInBrowser(this, outerUrl);
        } else {
            SupportUtil.handleInHouseNotificationClickOther(json);
        }
    }

    @Override
    protected void onVersionUpdate() {
        new AlertDialog.Builder(this).setMessage(R.string.update_available)
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        MainApplication.getInstance().getActivityHelper(this).startUpdate(this))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_paid_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.home_profile) {
            MainApplication.getInstance().showLoginFromContext(this, true);
        } else if (id == R.id.home_premium) {
            SupportUtil.openSubscriptionPlan(this);
        } else if (id == R.id.home_bookmarks) {
            MainApplication.getInstance().openMcqDialog(this);
        } else if (id == R.id.home_vocabulary) {
            EditorialUtil.openWordsActivity(this);
        } else if (id == R.id.home_ncert) {
            startActivity(new Intent(this, SupportUtil.getCatClass(13)).putExtra("booktype", SupportUtil.NCERT_TYPE[0]));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
