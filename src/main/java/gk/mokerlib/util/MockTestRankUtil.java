/*
 * Shows a mock-test rank dialog and fills it from a leaderboard request. The constructor first
 * builds and shows the dialog with the correct-answer count. It then sends cat_id, test_id,
 * user_id and application_id through ConfigManager. The callback parses a TestRankBean and, if the
 * dialog is still showing, updateRanking hides the progress view and writes the rank. A failed
 * reply ends with a message, while a missing login manager or unparsable JSON leaves the progress
 * view in place.
 */
package gk.mokerlib.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;

import gk.mokerlib.MainApplication;
import gk.mokerlib.bean.TestRankBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.login.session.LoginManager;

/**
 * Handle Mock Test Ranking dialog
 */
public class MockTestRankUtil {
    /**
     * Cleared when the cancel view is tapped; the request reads it before that, because
     * fetchRankFromServer runs inside the constructor.
     */
    private Activity activity;
    private TestRankBean testRankBean = null;
    private Dialog dialog;
    private int catId;

    public MockTestRankUtil(Activity activity, int catId, int testId, String totalCorrectAns) {
        this.activity = activity;
        this.catId = catId;
        // Order matters: the dialog must exist before the request, since the callback only updates
        // a dialog that is non-null and showing.
        checkRanking(totalCorrectAns);
        fetchRankFromServer(testId);
    }

    private void checkRanking(String totalCorrectAns) {
        try {
            dialog = new Dialog(activity, 2131952036);
            dialog.setContentView(2131492971);
            TextView tv = (TextView) dialog.findViewById(2131296610);
            tv.setText(totalCorrectAns);
            View cancel = dialog.findViewById(2131296605);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity = null;
                }
            });
            // Not cancelable, so back presses and outside taps do nothing and the cancel view is
            // the only way to close it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchRankFromServer(int testId) {
        // Without a login manager no request is sent and the dialog keeps its progress view.
        if (MainApplication.getInstance().getLoginManager() == null) {
            return;
        }

        Map<String, String> params = new HashMap<>(4);
        params.put("cat_id", catId + "");
        params.put("test_id", testId + "");
        params.put("user_id", LoginManager.getInstance().getAutoId() + "");
        params.put("application_id", activity.getPackageName());

        ConfigManager manager = MainApplication.getInstance().getConfigManagerInstance();
        manager.getData(0, "leaderboard_host",
                "get-user-rank", params, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean isSuccess, String response) {
                        // A failed or empty reply ends the progress with a message.
                        if (!isSuccess || SupportUtil.isEmptyOrNull(response)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.findViewById(2131296603).setVisibility(View.GONE);
                                ((TextView) dialog.findViewById(2131296607)).setText("Could not load your test rank.");
                            }
                            return;
                        }
                        try {
                            TestRankBean recvBean = ConfigManager.getGson().fromJson(response, TestRankBean.class);
                            if (recvBean != null) {
                                testRankBean = recvBean;
                                // If the dialog was closed before the reply arrived, it is left
                                // alone; the parsed bean is kept but not shown.
                                if (dialog != null && dialog.isShowing()) {
                                    updateRanking();
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is only printed, leaving the progress view visible.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void updateRanking() {
        if (dialog != null) {
            View progressBar = dialog.findViewById(2131296603);
            progressBar.setVisibility(View.GONE);

            TextView title = (TextView) dialog.findViewById(2131296607);
            title.setText("Your Test Rank is :");
            TextView tv = (TextView) dialog.findViewById(2131296606);
            tv.setText(getRank());

            tv.setVisibility(View.VISIBLE);
        }
        // release resources
        testRankBean = null;
    }

    private String getRank() {
        // A rank of 5 out of 120 yields "5/120"; the fixed English locale keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%d/%d",
                testRankBean.getUserTestRank(), testRankBean.getTotalCount());
    }
}
