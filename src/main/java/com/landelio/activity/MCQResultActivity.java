/*
 * Shows a finished test's result screen and acts as the view half of a presenter: the activity
 * binds its widgets, hands the launching intent to MCQResultPresenter, and the presenter pushes
 * counts, charts, ranking, time and the question grid back through the MCQResult.View callbacks.
 * Each onStart re-checks login, opening the login page at most once per instance and syncing the
 * result once the user is logged in. A shimmer placeholder hides the score block until
 * onStopShimmerAnimation reveals it after a one-second delay. Sharing captures three print
 * sections as images, wraps them in HTML and shares the generated PDF.
 */
package com.landelio.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.AdsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.util.ShareHtmlContent;
import com.helper.util.StyleUtil;
import com.landelio.adapter.MCQCountAdapter;
import com.landelio.bean.MCQTestEntity;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.presenter.MCQResultPresenter;
import com.landelio.util.AdsSupportUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQScreenCapture;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.piechart.PieChartHelper;
import com.landelio.util.piechart.PieHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import chart.LineChartView;
import app.login.session.LoginManager;
import quiz.LayoutIds;
import quiz.QuizManager;
import quiz.StringIds;
import quiz.ViewIds;

/**
 * The Class MCQResultActivity displays the result of the test after submitting the test.
 */
public class MCQResultActivity extends AdsActivity implements MCQResult.View, View.OnClickListener {

    private final PieChartHelper pieChartHelper = new PieChartHelper();
    private MCQResultPresenter presenter;
    private MCQTemplate mcqTemplate;
    private PieChart pieViewBrief, pvAccuracy, pvScore;

    private LineChartView lineChart;

    private Button btnReAttempt;
    private LinearLayout llScore, llBottom;
    private TextView tvTitle, tvCorrect, tvWrong, tvScore, tvListCorrect, tvListWrong, tvListSkip, tvUnattended, tvTimeTaken, tvAccuracy, tvScoreCount, tvRankScore;
    private RelativeLayout rlAppRating;
    private View llScoreChart, llResultPrintHeader, llResultPrintBody, llResultPrintFooter, btLeaderBoard, reformEffectView, vPolicy;
    private TextView tvReformEffect;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Set once the login page has been opened, so later onStart calls do not open it again for
     * this activity instance.
     */
    private boolean isProfiledOpen = false;
    /**
     * Bound to the main looper, so the delayed presenter resume and the shimmer reveal run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in initializeUi before loadProfileData runs, because that method passes it to the
     * image loader.
     */
    private Activity activity;

    private String getValidString(String text) {
        return text;
    }

    /**
     * Builds the HTML that ShareHtmlContent turns into a PDF: an inline stylesheet, a linked
     * banner with launcher icon, app name and download button, then one image per captured
     * section, then a closing download line with the store link.
     */
    private String getResultHtmlData(Uri[] uri) {
        String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String data = "";
        data += "<style>" +
                ".container{" +
                "height:150px;" +
                "width:100%;" +
                "border-radius:16px;" +
                "box-shadow:0 4px 8px 0 rgba(0,0,0,.2),0 6px 20px 0 rgba(0,0,0,.1);" +
                "padding:5px;" +
                "margin-bottom:16" +
                '}' +
                "#itemLogo{" +
                "width:100px;" +
                "height:100px;" +
                "margin-left:16" +
                '}' +
                "#downloadBtn{" +
                "background:#8bc34a;" +
                "color:#fff;" +
                "border-radius:10px;" +
                "padding:16px;" +
                "font-size:35px;" +
                "text-align:center;" +
                "margin-right:30;" +
                "text-decoration:none;" +
                "float:right" +
                "}" +
                ".message{" +
                "text-align:left;" +
                "font-size:80px" +
                "}" +
                "a:link{" +
                "text-decoration:none" +
                "}" +
                "a:visited{" +
                "text-decoration:none" +
                "}" +
                "a:hover{" +
                "text-decoration:none" +
                "}" +
                "a:active{" +
                "text-decoration:none" +
                "}" +
                "</style>";
        data += "<a href=\"" + appLink + "\">";
        data += "<table class=\"container\">" +
                "<tr>";
        data += "<td><img src=\"file:///android_res/mipmap/ic_launcher.png\" class=\"cardItem\" id=\"itemLogo\"></td>";
        data += "<td class=\"message\"><span font-size: 100px;>" + getString(StringIds.app_name) + "</span></td>";
        data += "<td><div id=\"downloadBtn\">Download</div></td></tr>" +
                "</table></a>";

        // Null entries are skipped but still advance the index, so only a non-null uri[0] gets the
        // shorter height; with three captures the first is drawn 1080x1347 and the other two
        // 1080x1650.
        for (int i = 0; i < uri.length; i++) {
            Uri mUri = uri[i];
            if (mUri != null) {
                String imageUrl = mUri.toString();
                if (i == 0) {
                    data += "<img width=\"1080\" height=\"1347\" src=\"" + imageUrl + "\">";
                } else {
                    data += "<img width=\"1080\" height=\"1650\" src=\"" + imageUrl + "\">";
                }
            }
        }

        data += "<h1 style=\"font-size:300%; padding-top: 20px; padding-right: 20px; padding-bottom: 20px; padding-left: 20px\"> Download " + getString(StringIds.app_name) + " app. " +
                "<br>Link:<a href=\"" + appLink + "\">" + appLink + "</a> </h1>";
        return data;
    }

    /**
     * Single-line chart title: the whole text is enlarged 1.6x and given the same dark grey as the
     * two-line variant.
     */
    private SpannableString getSpannableTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new RelativeSizeSpan(1.6f), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#3C4852")), 0, s.length(), 0);
        return s;
    }

    /**
     * Runs on every onStart and again from the login callback once the user saves their details,
     * which makes it re-enter with the new login state.
     */
    private void handleUserLogin() {
        // Manage login
        boolean isLogComplete = MCQNetworkApi.isValidLoginDetails() && LoginManager.getInstance().isLogComplete();
        // The policy link only shows for a logged-in user.
        vPolicy.setVisibility(isLogComplete ? View.VISIBLE : View.GONE);
        if (!isLogComplete && !isProfiledOpen) {
            isProfiledOpen = true;
            MCQUtil.openLoginPage(activity, new MCQLoginCallback.LoginSuccessful() {
                @Override
                public void onLoginSuccessful(boolean isSave) {
                    if (isSave) {
                        handleUserLogin();
                    }
                }
            });
            MCQPreferences.setBoolean(activity, "login_open_first", true);
        }

        // The result is synced only for a logged-in user and only when the presenter has a
        // positive total time; the shimmer is told to stop before the sync starts.
        if (isLogComplete && presenter.totalTimeLong > 0) {
            onStopShimmerAnimation();
            presenter.syncResult();
        }

        // Always refreshes the name and photo, so a login that just finished is reflected at once.
        loadProfileData();
    }

    private void initViews() {
        //  Initialized shimmer effects view
        mShimmerViewContainer = findViewById(ViewIds.shimmer_view_container);
        llResultPrintHeader = findViewById(ViewIds.ll_result_print_header);
        llResultPrintBody = findViewById(ViewIds.ll_result_print_body);
        llResultPrintFooter = findViewById(ViewIds.ll_result_print_footer);
        rlAppRating = findViewById(ViewIds.rl_app_rating);
        llScore = findViewById(ViewIds.ll_score);
        pieViewBrief = findViewById(ViewIds.pie_view_brief);
        pvAccuracy = findViewById(ViewIds.pv_accuracy);
        pvScore = findViewById(ViewIds.pv_score);
        pieChartHelper.initPieChart(pieViewBrief, getSpannableTitle("Brief"));
        // The accuracy and score pies start with a two-line title whose second line is filled in
        // later by setChartAccuracy and setChartScore.
        pieChartHelper.initPieChart(pvAccuracy, getSpannableTitle("Accuracy", null));
        pieChartHelper.initPieChart(pvScore, getSpannableTitle("Score", null));
        llScoreChart = findViewById(ViewIds.ll_score_chart);

        tvCorrect = findViewById(ViewIds.tv_correct);
        tvWrong = findViewById(ViewIds.tv_wrong);
        tvTitle = findViewById(ViewIds.tv_title);
        tvTimeTaken = findViewById(ViewIds.tv_time_taken);
        tvUnattended = findViewById(ViewIds.tv_unattended);
        tvAccuracy = findViewById(ViewIds.tv_accuracy);
        tvScore = findViewById(ViewIds.tv_score);
        tvListCorrect = findViewById(ViewIds.tv_list_correct);
        tvListWrong = findViewById(ViewIds.tv_list_wrong);
        tvListSkip = findViewById(ViewIds.tv_list_skip);
        tvRankScore = findViewById(ViewIds.tv_rank_score);
        tvScoreCount = findViewById(ViewIds.tv_score_count);
        btnReAttempt = findViewById(ViewIds.bt_re_attempt);
        llBottom = findViewById(ViewIds.ll_bottom);

        View btnDone = findViewById(ViewIds.bt_done);
        btnDone.setOnClickListener(this);

        // The share buttons may be missing from the chosen layout, so they only get a listener
        // when present.
        if (findViewById(ViewIds.bt_share_whatsapp) != null) {
            // As a safety step
            findViewById(ViewIds.bt_share_whatsapp).setOnClickListener(this);
        }
        if (findViewById(ViewIds.bt_share) != null) {
            // As a safety step
            findViewById(ViewIds.bt_share).setOnClickListener(this);
        }

        btnReAttempt.setOnClickListener(this);
        findViewById(ViewIds.bt_solution).setOnClickListener(this);

        vPolicy = findViewById(ViewIds.v_policy);
        vPolicy.setOnClickListener(this);

        btLeaderBoard = findViewById(ViewIds.bt_leader_board);
        btLeaderBoard.setOnClickListener(this);

        tvReformEffect = findViewById(ViewIds.tv_reform_effect);
        reformEffectView = findViewById(ViewIds.ll_reform_effect);
        // The line chart wraps the reform-effect container; setReformEffect later toggles that
        // container.
        lineChart = new LineChartView(reformEffectView);

        QuizManager.getInstance().setRatingView(rlAppRating);
    }

    /**
     * Order matters: activity must be set before loadProfileData, and the views must be bound
     * before presenter.init and updateLoginVisibility, since the latter touches btLeaderBoard and
     * any view callback needs the fields set.
     */
    private void initializeUi() {
        activity = this;
        loadProfileData();
        initViews();
        presenter.init(this, getIntent(), "result_property");
        RelativeLayout adView = findViewById(ViewIds.rl_native_ad);
        AdsSupportUtil.loadNativeAds(this, adView, LayoutIds.native_ad, true);
        updateLoginVisibility();
    }

    /**
     * Shows the stored name and photo when both the network login details and the login session
     * are complete, otherwise the guest label; the photo is left untouched in the guest case.
     */
    private void loadProfileData() {
        TextView tvUserName = findViewById(ViewIds.tv_user_name);
        AppCompatImageView ivUserPhoto = findViewById(ViewIds.iv_user_photo);
        if (MCQNetworkApi.isValidLoginDetails() && LoginManager.getInstance().isLogComplete()) {
            String name = LoginManager.getInstance().getUserName();
            MCQUtil.loadUserImage(activity, LoginManager.getInstance().getPhotoUrl(), ivUserPhoto);
            tvUserName.setText(name);
        } else {
            tvUserName.setText(getString(StringIds.guest_user));
        }
    }

    /**
     * Captures the header, body and footer print views on a background task, then builds HTML from
     * the returned image uris and lets ShareHtmlContent render a PDF named from the title plus "
     * Result", replacing any earlier file.
     */
    private void shareResult(final boolean isWhatsAppShare) {
        MCQScreenCapture.takeScreenShotPDF("Result", llResultPrintHeader, llResultPrintBody, llResultPrintFooter, new TaskRunner.Callback<Uri[]>() {
            @Override
            public void onComplete(Uri[] result) {
                ShareHtmlContent shareHtmlContent = new ShareHtmlContent(MCQResultActivity.this, new Response.Progress() {
                    @Override
                    public void onStartProgressBar() {
                        BaseUtil.showDialog(MCQResultActivity.this, "Processing, Please wait...", true);
                    }

                    @Override
                    public void onStopProgressBar() {
                        BaseUtil.hideDialog();
                    }
                });
                shareHtmlContent.setResponseCallback(new ShareHtmlContent.Callback() {
                    @Override
                    public void onPDFGenerated(Context context, File file) {
                        // The dialog is hidden here as well as in onStopProgressBar before the
                        // file is handed on, with the flag choosing the target share path.
                        BaseUtil.hideDialog();
                        MCQUtil.shareResultScreenShot(context, file, isWhatsAppShare);
                    }
                }).setDeletePreviousFile(true).share(ShareHtmlContent.getFileName(tvTitle.getText().toString() + " Result"), getResultHtmlData(result));
            }
        });
    }

    /**
     * When the quiz requires login, the profile block loses its margins and the profile actions
     * and leaderboard are removed.
     */
    private void updateLoginVisibility() {
        if (QuizManager.getInstance().isLoginRequired()) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, 0, 0);
            View llUserProfile = findViewById(ViewIds.ll_user_profile);
            llUserProfile.setLayoutParams(param);
            findViewById(ViewIds.ll_profile_actions).setVisibility(View.GONE);
            btLeaderBoard.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleQueData(ArrayList<Integer> quesList) {
        findViewById(ViewIds.ll_question_list).setVisibility(View.VISIBLE);
        RecyclerView rvQuestionTab = findViewById(ViewIds.rv_question_tab);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        rvQuestionTab.setLayoutManager(gridLayoutManager);
        rvQuestionTab.setAdapter(new MCQCountAdapter(this, quesList.size() + 1, quesList.size(), new MCQCountAdapter.OnItemClick() {
            @Override
            public void onItemClick(int queNo) {
                presenter.openSolution(queNo);
            }
        }, quesList, true, true));
    }

    @Override
    public void isResumeAvailable(boolean isResumeAvailable) {
        // Failures while setting the button label are logged rather than thrown.
        try {
            if (isResumeAvailable) {
                btnReAttempt.setText(getString(StringIds.resume_test));
            } else {
                btnReAttempt.setText(getString(StringIds.re_attempt));
            }
        } catch (Exception e) {
            Logger.d(Logger.getClassPath(getClass(), "isResumeAvailable"), e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.v_policy) {
            MCQUtil.openPolicy(this);
        } else if (id == ViewIds.bt_leader_board) {
            QuizManager.getInstance().openLeaderBoard(this);
        } else if (id == ViewIds.bt_done) {
            onBackPressed();
        } else if (id == ViewIds.bt_re_attempt) {
            // Re-attempt and resume share this button; isResumeAvailable only changes its label,
            // and the presenter decides which to do.
            presenter.openMCQ(false, true);
        } else if (id == ViewIds.bt_solution) {
            presenter.openSolution();
        } else if (id == ViewIds.bt_share_whatsapp) {
            shareResult(true);
        } else if (id == ViewIds.bt_share) {
            shareResult(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcqTemplate = MCQTemplate.get();
        setContentView(mcqTemplate.getActivityLayoutResult());
        presenter = ViewModelProviders.of(this).get(MCQResultPresenter.class);
        presenter.load(this);
        initializeUi();
    }

    @Override
    public void onHandleRanking(String rank, String score) {
        findViewById(ViewIds.ll_ranking).setVisibility(View.VISIBLE);
        TextView tvRank = findViewById(ViewIds.tv_ranking);
        TextView tvScore = findViewById(ViewIds.tv_ranking_score);
        tvRank.setText(rank);
        tvScore.setText(score);
        onStopShimmerAnimation();
    }

    @Override
    public void onHideBottomButtons() {
        llBottom.setVisibility(View.GONE);
    }

    @Override
    public void onPlayingMode() {
        llBottom.setVisibility(View.GONE);
        btLeaderBoard.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handleUserLogin();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.onResume();
            }
        }, 100);
    }

    @Override
    public void onStartShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        llScore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStopShimmerAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                llScore.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public void setChartAccuracy(ArrayList<PieHelper> dataValueArrayList, String percent) {
        // The percent becomes the second line of the pie's title and also fills the plain accuracy
        // text.
        pieChartHelper.setPieChartData(pvAccuracy, dataValueArrayList, getSpannableTitle("Accuracy", percent));
        tvAccuracy.setText(percent);
    }

    @Override
    public void setChartBrief(ArrayList<PieHelper> dataValueArrayList) {
        pieChartHelper.setPieChartData(pieViewBrief, dataValueArrayList, null);
    }

    @Override
    public void setChartScore(boolean isScoreVisible, ArrayList<PieHelper> dataValueArrayList, String percent) {
        if (isScoreVisible) {
            pieChartHelper.setPieChartData(pvScore, dataValueArrayList, getSpannableTitle("Score", percent));
            tvScore.setText(percent);
            return;
        }

        pvScore.setVisibility(View.GONE);
        tvScore.setVisibility(View.GONE);
        if (llScoreChart != null) {
            llScoreChart.setVisibility(View.GONE);
        }

    }

    @Override
    public void setDataInViews(String title, String correct, String wrong, String unattempted, String scoreCount, String rank) {
        tvTitle.setText(title);
        tvCorrect.setText(correct);
        tvWrong.setText(wrong);
        tvUnattended.setText(unattempted);
        // Counts are appended to the text the list labels already hold, so a layout label such as
        // "Correct: " with "7" reads "Correct: 7"; each further call appends again.
        tvListCorrect.setText(getValidString(tvListCorrect.getText().toString() + correct));
        tvListWrong.setText(getValidString(tvListWrong.getText().toString() + wrong));
        tvListSkip.setText(getValidString(tvListSkip.getText().toString() + unattempted));
        tvScoreCount.setText(scoreCount);
        tvRankScore.setText(rank);
    }

    @Override
    public void setReformEffect(List<MCQTestEntity> mcqCategoryEntities) {
        try {
            if (mcqCategoryEntities == null || mcqCategoryEntities.size() <= 0) {
                reformEffectView.setVisibility(View.GONE);
                return;
            }
            MCQTestEntity mcqTestEntity = mcqCategoryEntities.get(0);
            if (mcqTestEntity == null) {
                reformEffectView.setVisibility(View.GONE);
                return;
            }
            tvReformEffect.setText(getString(StringIds.reform_effect_title, "Test"));
            lineChart.clear();
            // The message is formatted with the average percentage and the number of points
            // plotted.
            String analysisMessage = getString(StringIds.reform_effect_message, mcqTestEntity.getPercentageAverage(), mcqTestEntity.getList().size());
            lineChart.setData(mcqTestEntity.getList(), analysisMessage);
            lineChart.setAverage(mcqTestEntity.getPercentageAverage());
            lineChart.getView().setVisibility(View.VISIBLE);
            reformEffectView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            reformEffectView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setTime(String time) {
        tvTimeTaken.setVisibility(View.VISIBLE);
        if (mcqTemplate.isGKThemeSelected()) {
            tvTimeTaken.setText(StyleUtil.spannableTextBold(getValidString("Time Taken : " + time), time));
        } else {
            tvTimeTaken.setText(getValidString("Time Taken : " + time));
        }
    }

    /**
     * Two-line chart title: title scaled 0.8x, then the newline and subtitle scaled 1.2x and bold.
     * For "Accuracy" with "75%", characters 0 to 8 are small and 8 to 12 large and bold, and all
     * share the dark grey colour.
     */
    private SpannableString getSpannableTitle(String title, String subTitle) {
        SpannableString s = new SpannableString(title + "\n" + subTitle);
        s.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.2f), title.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), title.length(), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#3C4852")), 0, s.length(), 0);
        return s;
    }

}
