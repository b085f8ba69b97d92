/*
 * Bundles the paid module's small helpers: a language check, intents for the exam-selection and
 * premium-plan screens, starting a paid mock test, and centred toasts and progress dialogs.
 * openMock runs downloadMockTest, then records the download in the paid DbHelper, then calls
 * QuizManager.startTest. The last two steps run only after a successful download. HOST is the
 * store name that both the download and the test's category property use.
 */
package gk.mokerlib.paid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.config.util.ConfigUtil;
import com.helper.util.BaseUtil;
import com.landelio.bean.MCQCategoryProperty;
import com.payment.activity.PMTPremiumListActivity;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.util.MCQUtil;

import java.util.Locale;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.model.PaidMockTest;
import quiz.QuizManager;

/**
 * The paid module's helpers: language, exam pages, opening a mock test, toasts.
 */
public class SupportUtil {
    /**
     * Shared by downloadMockTest and the category property in openMock, so both refer to one
     * store. SupportNetworkUtil passes the same text when sending results.
     */
    public static final String HOST = "gk_paid";

    public interface DownloadMCQ {
        void onResult(boolean isSuccess, PaidMockTest test);
    }

    public static boolean isEnglish(Context context) {
        // True when either the resource locale or the device default language is English; either
        // one alone is enough.
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage())
                || Locale.getDefault().getLanguage().equals("en");
    }

    public static void openExamPageWithoutResult(Context context, boolean isFirstTime) {
        Intent intent = new Intent(context, ExamSelectionActivity.class);
        intent.putExtra("is_first_time", isFirstTime);
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openExamPage(Activity activity) {
        openExamPageWithoutResult(activity, false);
    }

    public static void openExamPage(Activity activity, int requestCode) {
        // Unlike openExamPageWithoutResult, this sends no is_first_time extra, and the result
        // returns to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, ExamSelectionActivity.class), requestCode);
    }

    public static void openExamDetail(Context context, int categoryId, boolean isBuy) {
        MockerPaidSdk.openPackageActivity(context, categoryId);
    }

    /** The priced tests are bought on the premium plans screen. */
    public static void openSubscriptionPlan(Context context) {
        Intent intent = new Intent(context, PMTPremiumListActivity.class);
        // NEW_TASK lets callers that hold only a Context open it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSubscriptionPlanDesc(Context context, String id, int price) {
        openSubscriptionPlan(context);
    }

    /** Downloads the mock test when it is not stored yet, then starts it. */
    public static void openMock(int mockId, Activity activity, String title, int packageId, boolean isAttemptedOrExam) {
        downloadMockTest(mockId, (isSuccess, test) -> {
            // A failed download only shows a toast; nothing is saved or started.
            if (!isSuccess) {
                showToastCentre(activity, "Error, Please try Again");
                return;
            }
            // The download is recorded with its package and title before the test starts.
            MockerPaidSdk.getInstance(activity).getDbHelper().saveDownloadedMock(mockId, packageId, title);
            MCQMockHomeBean bean = new MCQMockHomeBean();
            bean.setId(mockId);
            bean.setTitle(title);
            bean.setQuestMarks(1);
            // The property takes the mock's query and HOST, the same ones downloadMockTest used,
            // so the test opens with the query and host of the download.
            MCQCategoryProperty property = MCQUtil.getCatProperty(HOST, mockId).setTitle(title)
                    .setQuery(MCQUtil.getQuery(mockId));
            QuizManager.getInstance().startTest(activity, bean, property, true);
        }, activity);
    }

    /** Each paid mock test is stored as its own category of the MCQ store. */
    public static void downloadMockTest(int mockId, DownloadMCQ callback, Activity activity) {
        // The mock id serves both as the text key and as the number. The callback's test is always
        // null here, so callers learn only whether the download worked.
        QuizManager.getInstance().getRepository(activity).downloadMockTest(String.valueOf(mockId), mockId,
                MCQUtil.getQuery(mockId), HOST, isOpen -> callback.onResult(isOpen, null));
    }

    public static void showToastCentre(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastInternet(Context context) {
        showToastCentre(context, "No internet connection.");
    }

    public static boolean isConnected(Context context) {
        return ConfigUtil.isConnected(context);
    }

    public static boolean isEmptyOrNull(String s) {
        // The literal text null, in any letter case, counts as empty too, e.g. "NULL" gives true.
        // A null reference returns through TextUtils.isEmpty before equalsIgnoreCase is reached.
        return TextUtils.isEmpty(s) || s.equalsIgnoreCase("null");
    }

    /** A progress dialog, until hideDialog. */
    public static void showDialog(String msg, Context context) {
        BaseUtil.showDialog(context, msg, false);
    }

    public static void hideDialog() {
        BaseUtil.hideDialog();
    }
}
