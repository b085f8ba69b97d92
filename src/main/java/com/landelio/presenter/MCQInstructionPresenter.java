/*
 * Runs the instruction screen. init reads the test property from the intent and asks the view to
 * build its UI. openMcq then opens a stored test at once, or downloads it through MCQNetworkUtil
 * with this presenter as the listener. onTestDownloaded marks the test as downloaded, points the
 * category at the test's rows and starts the test activity in place of this one.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQInstruction;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQUtil;

import app.mcq.repository.MockTestRepository;
import quiz.QuizManager;

/**
 * The instruction screen: shows the test's instructions, downloads the test when needed and opens
 * it.
 */
public class MCQInstructionPresenter extends ViewModel implements MCQInstruction.Presenter {
    /**
     * Set only when the view is an Activity; dialogs, toasts, the download and opening the test
     * all use it.
     */
    private Activity activity;
    private MCQTestProperty testProperty;

    public void init(MCQInstruction.View view, Intent intent, String key) {
        activity = view instanceof Activity ? (Activity) view : null;
        testProperty = intent == null ? null : (MCQTestProperty) intent.getSerializableExtra(key);
        // A missing property with an activity shows an error, finishes the screen and skips
        // initUI. Without an activity initUI still runs, and the later calls would meet a null
        // property.
        if (testProperty == null && activity != null) {
            MCQUtil.showErrorToastAndFinish(activity, "MCQInstructionPresenter.init", "no test property");
            return;
        }
        view.initUI();
    }

    public MCQTestProperty getTestProperty() {
        return testProperty;
    }

    public MCQCategoryProperty getCategoryProperty() {
        // Assumes init found a test property.
        return testProperty.getCategoryProperty();
    }

    public String getInstruction() {
        // An empty instruction when the test has no mock bean.
        return testProperty.getMockBean() == null ? "" : testProperty.getMockBean().getInstruction();
    }

    /**
     * A downloaded test opens at once; otherwise it is downloaded first, with the statistics string.
     */
    public void openMcq(String statistics) {
        // Download value 1 marks a test already stored, so it opens through the success path
        // without touching the network.
        if (testProperty.getMockBean() != null && testProperty.getMockBean().getDownload() == 1) {
            onTestDownloaded(true);
        } else if (!MCQUtil.isConnected(activity)) {
            MCQUtil.showToastInternet(activity);
        } else {
            MCQUtil.showDialog(activity, "Downloading...");
            MCQCategoryProperty category = getCategoryProperty();
            // The download host is chosen by MCQUtil from the category's host and sub-category;
            // this presenter receives the outcome through onTestDownloaded or onTestDownloadError.
            MCQNetworkUtil.getInstance(activity).downloadNormalMockTest(testProperty.getTestId(), category.getCatId(), category.getSubCatId(),
                    activity, MCQUtil.getCatHostForDownloading(category.getHost(), category.getSubCatId()), statistics, this);
        }
    }

    @Override
    public void onTestDownloaded(boolean success) {
        // The dialog is hidden on every path, including the stored-test path where none was shown.
        MCQUtil.hideDialog();
        if (!success) return;
        MCQCategoryProperty category = getCategoryProperty();
        MockTestRepository.getInstance(activity).updateMockTestStatus(testProperty.getTestId(), category.getCatId(), "is_attempted", "is_downloaded");
        // The query selects this test's rows within its category and travels to the test activity
        // inside the category property.
        category.setQuery("cat_id=" + category.getCatId() + " AND mock_test_id=" + testProperty.getTestId());
        testProperty.setResultMaintain(true);
        if (testProperty.getMockBean() != null) {
            // Marking the bean as downloaded lets a later openMcq on the same bean open without
            // the network; the test's time is copied from the same bean.
            testProperty.getMockBean().setDownload(1);
            testProperty.setTime(testProperty.getMockBean().getTestTime());
        }
        QuizManager.getInstance().openTestActivity(activity, testProperty);
        // Finishing replaces this screen with the test, so back does not return to the
        // instructions.
        activity.finish();
    }

    @Override
    public void onTestDownloadError(Exception e) {
        MCQUtil.hideDialog();
        // The exception is not shown; every download failure gets the same message.
        MCQUtil.showToastCentre(activity, "Error in downloading");
    }
}
