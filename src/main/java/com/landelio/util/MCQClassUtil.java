/*
 * Central place for opening quiz screens. It builds Intents with the extras each screen expects
 * and exposes screen classes for callers that build their own. It also chooses the mock-category
 * screen from the design type held by QuizManager. The overloads of openInstructionActivity and
 * openPerformanceActivity fill defaults and funnel into one launcher each, which puts a single
 * property object into the Intent.
 */
package com.landelio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landelio.activity.MCQBookmarkListActivity;
import com.landelio.activity.MCQBugReportActivity;
import com.landelio.activity.MCQInstructionActivity;
import com.landelio.activity.MCQLeaderBoardActivity;
import com.landelio.activity.MCQMockCategoryActivity;
import com.landelio.activity.MCQMockHeaderCategoryActivity;
import com.landelio.activity.MCQPerformanceActivity;
import com.landelio.activity.MCQResultActivity;
import com.landelio.activity.MCQTestActivity;
import com.landelio.activity.play.MCQPlayOptionActivity;
import com.landelio.activity.play.MCQSpeedTestActivity;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.model.MCQReportProperty;

import app.login.session.LoginManager;

import quiz.QuizManager;

public class MCQClassUtil {

    /**
     * Nothing happens unless isValidLoginDetails passes; a missing connection then shows the
     * internet toast instead of launching the leaderboard.
     */
    public static void openMockLeaderBoard(Activity activity) {
        if (MCQNetworkApi.isValidLoginDetails()) {
            if (!LoginManager.getInstance().isLogComplete()) {
                MCQUtil.showToastCentre(activity, "Please login first");
            } else {
                if (!MCQUtil.isConnected(activity)) {
                    MCQUtil.showToastInternet(activity);
                } else {
                    activity.startActivity(new Intent(activity, MCQLeaderBoardActivity.class));
                }
            }
        }
    }

    /**
     * These getters hand out screen classes so callers can build their own Intents.
     */
    public static Class<?> getBugReportActivity() {
        return MCQBugReportActivity.class;
    }

    public static Class<?> getBookmarkActivity() {
        return MCQBookmarkListActivity.class;
    }

    public static Class<?> getResultActivity() {
        return MCQResultActivity.class;
    }

    public static Class<?> getMCQPlayOptionActivity() {
        return MCQPlayOptionActivity.class;
    }

    public static Class<?> getTestActivity() {
        return MCQTestActivity.class;
    }

    /**
     * Always starts the play, single-category form: is_multiple false, is_play true. The extra
     * keys are plain strings that the receiving screen must read under the same names, and
     * catProperty must be Parcelable or Serializable to fit a putExtra overload.
     */
    public static void openSpeedTestActivity(Activity activity, int catId, String title, MCQCategoryProperty catProperty) {
        Intent pIntent = new Intent(activity, MCQSpeedTestActivity.class);
        pIntent.putExtra("cat_id", catId);
        pIntent.putExtra("is_multiple", false);
        pIntent.putExtra("is_play", true);
        pIntent.putExtra("cat_property", catProperty);
        pIntent.putExtra("Title", title);
        activity.startActivity(pIntent);
    }

    /**
     * With no options set the caller's default is returned, e.g. getMCQDesignType(7) gives 7.
     */
    public static int getMCQDesignType(int defaultDesign) {
        if (QuizManager.getInstance().getOptions() != null)
            return QuizManager.getInstance().getOptions().getDesignType();
        else
            return defaultDesign;
    }

    /**
     * Only design 1009 maps to the header-category screen; any other value, including the default
     * 7, gets the plain category screen.
     */
    public static Class getScreenDesign(int mockDesignType) {
        Class cls;
        switch (mockDesignType) {
            case 1009: {
                cls = MCQMockHeaderCategoryActivity.class;
                break;
            }

            default: {
                cls = MCQMockCategoryActivity.class;
            }
        }
        return cls;
    }

    /**
     * The context is used only as a null check: null keeps the plain category screen without
     * consulting the design type.
     */
    public static Class getMockCategoryActivityClass(Context context) {
        Class clazz = MCQMockCategoryActivity.class;
        if (context != null)
            clazz = getScreenDesign(MCQClassUtil.getMCQDesignType(7));
        return clazz;
    }

    /**
     * The value is passed on as the user id, with title "Performance" and host "login_host".
     */
    public static void openPerformanceActivity(Context context, String yMailID) {
        openPerformanceActivity(context, yMailID, "Performance", "login_host");
    }

    /**
     * testKey is stored as the user id; the third argument becomes the host.
     */
    public static void openPerformanceActivity(Context context, String testKey, String appName) {
        openPerformanceActivity(context, testKey, "Performance", appName);
    }

    /**
     * Packs the arguments into an MCQReportProperty with the reform effect turned off before
     * launching.
     */
    public static void openPerformanceActivity(Context context, String userID, String testName, String appName) {
        MCQReportProperty reportProperty = new MCQReportProperty();
        reportProperty.setUserId(userID);
        reportProperty.setTitle(testName);
        reportProperty.setHost(appName);
        reportProperty.setEnableTestReformEffect(false);
        openPerformanceActivity(context, reportProperty);
    }

    /**
     * Uses "Empty" as the test title.
     */
    public static void openInstructionActivity(Context context, String title, int id, MCQMockHomeBean mockBean) {
        openInstructionActivity(context, title, id, "Empty", mockBean);
    }

    /**
     * The category property is built from title and id, and the same id also becomes the test id.
     */
    public static void openInstructionActivity(Context context, String title, int id, String testTitle, MCQMockHomeBean mockBean) {
        MCQTestProperty testProperty = new MCQTestProperty()
                .setCategoryProperty(MCQUtil.getCatProperty(title, id))
                .setTestId(id)
                .setTestTitle(testTitle)
                .setMockBean(mockBean);
        openInstructionActivity(context, testProperty);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
     */
    public static void openInstructionActivity(Context context, MCQTestProperty testProperty) {
        Intent pIntent = new Intent(context, MCQInstructionActivity.class);
        pIntent.putExtra("test_property", testProperty);
        pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(pIntent);
    }

    /**
     * Unlike the instruction launcher, this adds no FLAG_ACTIVITY_NEW_TASK, so the Context should
     * be an Activity; the property goes under "cat_property", the key the speed test uses for a
     * different type.
     */
    public static void openPerformanceActivity(Context context, MCQReportProperty reportProperty) {
        Intent pIntent = new Intent(context, MCQPerformanceActivity.class);
        pIntent.putExtra("cat_property", reportProperty);
        context.startActivity(pIntent);
    }
}
