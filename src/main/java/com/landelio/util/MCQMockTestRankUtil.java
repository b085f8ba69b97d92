/*
 * Shows a non-cancelable rank dialog with a message and a progress indicator, then asks the server
 * for the user's rank in a test. The constructor opens the dialog before starting the request, so
 * the callbacks can find it. Each callback touches the dialog only while it is still showing,
 * either switching the title to an error text or filling in the rank.
 */
package com.landelio.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.landelio.bean.MCQTestRankBean;
import com.landelio.network.MCQNetworkUtil;

import java.util.Locale;

import quiz.ViewIds;
import quiz.LayoutIds;
import quiz.StyleIds;

public class MCQMockTestRankUtil {

    private Activity activity;
    private int catId;
    private final MCQNetworkUtil networkUtil;
    private Dialog dialog;
    /**
     * Holds the fetched rank only until updateRanking shows it; it is reset to null afterwards.
     */
    private MCQTestRankBean testRankBean = null;

    public MCQMockTestRankUtil(Activity activity, int catId, int testId, String message) {
        this.activity = activity;
        this.catId = catId;
        networkUtil = MCQNetworkUtil.getInstance(activity);
        checkRanking(message);
        fetchRankFromServer(testId);
    }

    /**
     * Any failure while building or showing the dialog is logged and swallowed; the dialog may
     * then be null or not showing, so the callbacks leave it alone.
     */
    private void checkRanking(String message) {
        try {
            dialog = new Dialog(activity, StyleIds.firstStyleId);
            dialog.setContentView(LayoutIds.dialogMockRank);
            TextView infoText = (TextView) dialog.findViewById(ViewIds.tvMessage);
            infoText.setText(message);
            View btnOk = dialog.findViewById(ViewIds.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once dismissed, isShowing() is false and a late server reply no longer
                    // touches the dialog.
                    dialog.dismiss();
                    activity = null;
                }
            });

            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            Logger.d(Logger.getClassPath(getClass(), "checkRanking"), e.toString());
        }
    }

    private void fetchRankFromServer(int testId) {
        // Uses the activity's package name, so this runs from the constructor while activity is
        // still set.
        networkUtil.fetchRankFromServer(catId, testId, activity.getPackageName(), new MCQNetworkUtil.RankCallback() {
            @Override
            public void onError(Exception e) {
                Logger.e(e.getMessage());
                if (dialog != null && dialog.isShowing()) {
                    dialog.findViewById(ViewIds.progressBar).setVisibility(View.GONE);
                    TextView titleText = dialog.findViewById(ViewIds.tvTitle);
                    titleText.setText(MCQUtil.getValidString("Could not load your test rank."));
                }
            }

            @Override
            public void onRankFetched(MCQTestRankBean testRankBean) {
                MCQMockTestRankUtil.this.testRankBean = testRankBean;
                if (dialog != null && dialog.isShowing())
                    updateRanking();
            }
        });
    }

    private String getRank() {
        // Example: user rank 3 with total count 120 formats as "3/120"; Locale.ENGLISH keeps the
        // digits ASCII.
        return String.format(Locale.ENGLISH, "%d/%d", testRankBean.getUserTestRank(), testRankBean.getTotalCount());
    }

    private void updateRanking() {
        if (dialog != null) {
            View progressBar = dialog.findViewById(ViewIds.progressBar);
            progressBar.setVisibility(View.GONE);
            TextView titleText = dialog.findViewById(ViewIds.tvTitle);
            titleText.setText(MCQUtil.getValidString("Your Test Rank is :"));
            TextView rankText = dialog.findViewById(ViewIds.tvRank);
            rankText.setText(getRank());
            rankText.setVisibility(View.VISIBLE);
        }
        testRankBean = null;
    }
}
