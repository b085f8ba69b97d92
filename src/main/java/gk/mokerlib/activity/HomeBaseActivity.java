/*
 * Base for home-screen activities: onCreate starts the ads SDK and in-app update checks, with this
 * activity as listener. Each resume clears LastStats. An update prompt is handed to the subclass's
 * onVersionUpdate.
 */
package gk.mokerlib.activity;

import listener.InAppUpdateCallback;
import listener.InAppUpdateListener;

import review.InAppReviewManager;
import review.InAppUpdateTypeModel;
import review.UpdateResult;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.config.statistics.LastStats;

import gk.mokerlib.MainApplication;

@SuppressLint("Registered")
public abstract class HomeBaseActivity extends AppCompatActivity implements InAppUpdateListener, InAppUpdateCallback {
    @Override
    protected void onResume() {
        super.onResume();
        LastStats.clear(this);
    }

    @Override
    public void showVersionDialog(Boolean forcefully, InAppUpdateTypeModel inAppUpdateTypeModel) {
        onVersionUpdate();
    }

    @Override
    public void onError(String error) {

    }

    /**
     * On completion, removes this activity from the activity helper by its hashCode, then requests
     * an in-app review.
     */
    @Override
    public void onComplete(String type, UpdateResult result) {
        MainApplication.getInstance().getActivityHelper(this).removeActivity(hashCode());
        new InAppReviewManager(this).requestReview();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().initAdsSdk();
        MainApplication.getInstance().initInAppUpdate(this);
    }

    protected abstract void onVersionUpdate();
}
