/*
 * Runs one mock test screen as the view half of a presenter pattern. onCreate inflates the layout
 * chosen by MCQTemplate, gets an MCQTestPresenter through ViewModelProviders and hands it this
 * activity, the intent and a container view. The presenter drives the screen through the
 * MCQTest.View callbacks here: timer text, question count, marks, bookmark icon, sidebar list and
 * button visibility. Clicks, sidebar item taps, back presses and onStart/onStop go back to the
 * presenter. A slide-in sidebar lists the questions in a grid or a list, and its adapter is
 * rebuilt from state cached by the sidebar callbacks.
 */
package com.landelio.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.session.LoginManager;

import com.midanix.BaseActivity;
import com.helper.callback.Response;
import com.helper.util.BaseAnimationUtil;
import com.login.util.LoginUtil;
import com.landelio.adapter.MCQCountAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.listeners.MCQTest;
import com.landelio.presenter.MCQTestPresenter;
import com.landelio.util.AnimationUtil;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

import quiz.ColorResourceKeys;
import quiz.DrawableResourceKeys;
import quiz.LayoutOptions;
import quiz.QuizManager;
import quiz.StringIds;
import quiz.ViewIds;

public class MCQTestActivity extends BaseActivity implements MCQTest.View,
        View.OnClickListener, MCQCountAdapter.OnItemClick {
    /**
     * Number of columns in the sidebar's grid mode.
     */
    private static final int SIDE_GRID_VIEW_SPAN_COUNT = 4;
    /**
     * Main-looper handler used to delay the total-count refresh after the sidebar is toggled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed to each MCQCountAdapter built in setQueCountAdapter; the sidebar callbacks clear and
     * refill this same list rather than replacing it.
     */
    private final ArrayList<MCQBaseMockTestBean> mList = new ArrayList<>();
    private MCQCountAdapter mAdapter;
    private TextView tvCount, tvGridView, tvListView, tvQuestionMarks, tvNegativeMarks, tvDlgCorrect, tvDlgWrong, tvDlgSkipped;
    private RecyclerView mRecyclerView;
    private boolean isGridView;
    private View llGridView, llListView, ivPause;
    private View vDlg, vDlgView, vDlgAnswer, vDlgUnAnswer;
    private Button ibSubmit;
    private ImageView ivBookmark;

    private View llBug;
    private View ibClear;
    private MCQTestPresenter presenter;
    private ImageView ivUserProfile;
    private TextView tvUserProfile;
    private ImageView ivGridView, ivListView;
    /**
     * Current question index and total question count from the presenter's last sidebar callback;
     * together with dataAns and seeAnswer they go into every new MCQCountAdapter.
     */
    private int count, numberOfQue;
    private TextView tvTime;
    private ArrayList<Integer> dataAns;
    private boolean seeAnswer;
    private LinearLayoutManager mLayoutManager;
    private MCQTemplate mcqTemplate;

    /**
     * Static entry point used by the login callback in onClick, which passes MCQTestActivity.this
     * to refresh the badge after a successful login.
     */
    static void refreshProfile(MCQTestActivity activity) {
        activity.updateProfile();
    }

    /**
     * Reads mcqTemplate, so it depends on onCreate having set it. Grid mode starts on, matching
     * llGridView being marked selected below.
     */
    private void initViews() {
        isGridView = true;
        tvTime = (TextView) findViewById(ViewIds.b3);
        tvCount = (TextView) findViewById(ViewIds.d2);
        tvQuestionMarks = (TextView) findViewById(ViewIds.g3);
        tvNegativeMarks = (TextView) findViewById(ViewIds.v2);
        llBug = findViewById(ViewIds.B0);
        vDlg = findViewById(ViewIds.G0);
        vDlgView = findViewById(ViewIds.H0);
        vDlgAnswer = findViewById(ViewIds.s3);
        tvDlgCorrect = (TextView) findViewById(ViewIds.h2);
        tvDlgWrong = (TextView) findViewById(ViewIds.j2);
        tvDlgSkipped = (TextView) findViewById(ViewIds.i2);
        vDlgUnAnswer = findViewById(ViewIds.t3);
        ibClear = findViewById(ViewIds.A);

        ivBookmark = (ImageView) findViewById(ViewIds.Y);
        mRecyclerView = (RecyclerView) findViewById(ViewIds.K1);

        // The bookmark icon is shown only when QuizManager reports ads enabled; with the GK theme
        // it first gets a different drawable.
        if (QuizManager.getInstance().isAdsEnabled()) {
            if (mcqTemplate.isGKThemeSelected()) {
                ivBookmark.setImageResource(DrawableResourceKeys.U);
            }
            ivBookmark.setVisibility(View.VISIBLE);
        }
        findViewById(ViewIds.b1).setOnClickListener(this);
        findViewById(ViewIds.Q0).setOnClickListener(this);
        findViewById(ViewIds.f0).setOnClickListener(this);
        llBug.setOnClickListener(this);
        ibClear.setOnClickListener(this);
        vDlg.setOnClickListener(this);
        findViewById(ViewIds.B).setOnClickListener(this);
        findViewById(ViewIds.r).setOnClickListener(this);

        ibSubmit = (Button) findViewById(ViewIds.C);
        ivPause = findViewById(ViewIds.g0);

        llGridView = findViewById(ViewIds.J0);
        ivGridView = (ImageView) findViewById(ViewIds.a0);
        tvGridView = (TextView) findViewById(ViewIds.k2);
        llListView = findViewById(ViewIds.M0);
        ivListView = (ImageView) findViewById(ViewIds.b0);
        tvListView = (TextView) findViewById(ViewIds.q2);

        ibSubmit.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        llGridView.setSelected(true);
        llGridView.setOnClickListener(this);
        llListView.setOnClickListener(this);
        findViewById(ViewIds.Y).setOnClickListener(this);

        // findViewById returns null when the inflated template layout lacks this view; the profile
        // views then stay null and updateProfile does nothing.
        if (findViewById(ViewIds.c1) != null) {
            findViewById(ViewIds.c1).setOnClickListener(this);
            ivUserProfile = (ImageView) findViewById(ViewIds.p0);
            tvUserProfile = (TextView) findViewById(ViewIds.m3);
        }
        applyTheme();
    }

    /**
     * Shows the position as "cur/total"; e.g. 3 and 20 give "3/20".
     */
    private void setQueCount(int cur, int total) {
        String temp = cur + "/" + total;
        tvCount.setText(temp);
    }

    /**
     * Builds a new layout manager and a new adapter on each call, so a grid/list switch or new
     * sidebar data always shows the current mode and cached state; mLayoutManager assigned here is
     * what refreshSidebarAdapter scrolls.
     */
    private void setQueCountAdapter() {

        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
            if (isGridView) {
                mLayoutManager = new GridLayoutManager(this, SIDE_GRID_VIEW_SPAN_COUNT);
            } else {
                mLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
            }
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new MCQCountAdapter(this, isGridView, mList, count, numberOfQue, this, dataAns, seeAnswer, presenter.isSolution);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void applyTheme() {

    }

    /**
     * Opening fades the overlay in and slides the drawer in together; closing waits for the drawer
     * animation to end before fading the overlay out over 300 ms.
     */
    private void showQueSideBar(boolean show) {
        if (show) {
            BaseAnimationUtil.alphaAnimation(vDlg, View.VISIBLE, 300);
            AnimationUtil.openSideDrawer(vDlgView);
        } else {
            AnimationUtil.closeSideDrawer(vDlgView, new Response.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseAnimationUtil.alphaAnimation(vDlg, View.GONE, 300);
                }
            });
        }
    }

    /**
     * Marks exactly one of the two toggle views selected, then rebuilds the adapter in the chosen
     * mode.
     */
    private void switchRecyclerViewLayout(boolean isGridView) {
        this.isGridView = isGridView;
        if (isGridView) {
            llGridView.setSelected(true);
            llListView.setSelected(false);
        } else {
            llGridView.setSelected(false);
            llListView.setSelected(true);
        }
        setQueCountAdapter();
    }

    /**
     * Styles the toggles by swapping backgrounds and tint colours instead of the selected state:
     * the active side gets drawable M and colour t, the inactive side L and s; the icon and label
     * views are null-checked.
     */
    private void switchRecyclerViewLayout2(boolean isGridView) {
        this.isGridView = isGridView;
        if (isGridView) {
            llGridView.setBackgroundResource(DrawableResourceKeys.M);
            if (ivGridView != null) {
                ivGridView.setColorFilter(ContextCompat.getColor(this, ColorResourceKeys.t));
            }
            if (tvGridView != null) {
                tvGridView.setTextColor(ContextCompat.getColor(this, ColorResourceKeys.t));
            }

            llListView.setBackgroundResource(DrawableResourceKeys.L);
            if (ivListView != null) {
                ivListView.setColorFilter(ContextCompat.getColor(this, ColorResourceKeys.s));
            }
            if (tvListView != null) {
                tvListView.setTextColor(ContextCompat.getColor(this, ColorResourceKeys.s));
            }
        } else {
            llListView.setBackgroundResource(DrawableResourceKeys.M);
            if (ivListView != null) {
                ivListView.setColorFilter(ContextCompat.getColor(this, ColorResourceKeys.t));
            }
            if (tvListView != null) {
                tvListView.setTextColor(ContextCompat.getColor(this, ColorResourceKeys.t));
            }

            llGridView.setBackgroundResource(DrawableResourceKeys.L);
            if (ivGridView != null) {
                ivGridView.setColorFilter(ContextCompat.getColor(this, ColorResourceKeys.s));
            }
            if (tvGridView != null) {
                tvGridView.setTextColor(ContextCompat.getColor(this, ColorResourceKeys.s));
            }
        }
        setQueCountAdapter();
    }

    /**
     * Fills in the name and photo only when both profile views exist, MCQNetworkApi accepts the
     * login details and LoginManager reports a completed login; otherwise the badge is left as it
     * is.
     */
    private void updateProfile() {
        if (ivUserProfile != null && tvUserProfile != null && MCQNetworkApi.isValidLoginDetails()) {
            if (LoginManager.getInstance().isLogComplete()) {
                tvUserProfile.setText(LoginManager.getInstance().getUserName());
                tvUserProfile.setVisibility(View.VISIBLE);
                LoginUtil.loadUserImage(LoginManager.getInstance().getPhotoUrl(), ivUserProfile, DrawableResourceKeys.r0);
            }
        }
    }

    /**
     * The answer-panel label and background options depend on whether the mock allows seeing
     * answers, and the unanswered view is hidden only when it does not. Pause visibility is first
     * taken from isPauseVisible, and the later checks can only hide it: when marking is visible,
     * when the mock has no pause option, or when isPause is true.
     */
    @Override
    public void handleViewVisible(boolean isMarkVisible, boolean isPause, boolean isPauseVisible) {
        if (!presenter.getMockBean().isSeeAnswer()) {
            tvDlgCorrect.setText(getString(StringIds.b));
            LayoutOptions option = new LayoutOptions()
                    .setMarginLeft(DrawableResourceKeys.l).setMarginRight(DrawableResourceKeys.d)
                    .setPadding(DrawableResourceKeys.n);
            mcqTemplate.setBackgroundResource(vDlgAnswer, option);
            vDlgUnAnswer.setVisibility(View.GONE);
        } else {
            tvDlgCorrect.setText(getString(StringIds.d));
            LayoutOptions option = new LayoutOptions()
                    .setMarginLeft(DrawableResourceKeys.f).setMarginRight(DrawableResourceKeys.d)
                    .setPadding(DrawableResourceKeys.h);
            mcqTemplate.setBackgroundResource(vDlgAnswer, option);
        }

        ivPause.setVisibility(isPauseVisible ? View.VISIBLE : View.GONE);

        if (isMarkVisible) {
            ibSubmit.setText(getString(StringIds.c));
            ivPause.setVisibility(View.GONE);
        }
        if (presenter.getMockBean() != null && (!presenter.getMockBean().isPauseOption() || isPause)) {
            ivPause.setVisibility(View.GONE);
        }
    }

    @Override
    public void initUI() {
        initViews();
    }

    @Override
    public void isSeeAnswer(boolean isSeeAns, boolean ansPresent) {
        if (isSeeAns) {
            ibClear.setVisibility(View.GONE);
        } else {
            if (!ansPresent) {
                ibClear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Back is intercepted only when isSolution and isPlay are both false and isResultMaintain is
     * true; then a mock with a pause option opens the pause dialog instead of leaving. Every other
     * case leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!presenter.isSolution && !presenter.isPlay && presenter.isResultMaintain) {
            if (presenter.getMockBean() != null && presenter.getMockBean().isPauseOption()) {
                presenter.openDialog(MCQTestPresenter.TestState.PAUSE);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches on view id: most branches go to the presenter, while layout switching, closing
     * the sidebar and opening the rough editor are handled here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.C) {
            presenter.onSubmitClicked();
        } else if (id == ViewIds.g0) { // pause or close
            // The same control opens the pause dialog for mocks with a pause option and the close
            // dialog for the rest.
            if (presenter.getMockBean() != null && presenter.getMockBean().isPauseOption()) {
                presenter.openDialog(MCQTestPresenter.TestState.PAUSE);
            } else {
                presenter.openDialog(MCQTestPresenter.TestState.CLOSE);
            }

        } else if (id == ViewIds.Y) { // bookmark
            presenter.updateQuestionBookmarkStatus();
        } else if (id == ViewIds.J0) {
            switchRecyclerViewLayout(true);
        } else if (id == ViewIds.M0) {
            switchRecyclerViewLayout(false);
        } else if (id == ViewIds.B) {
            startActivity(new Intent(this, MCQRoughEditorActivity.class));
        } else if (id == ViewIds.A) {
            presenter.clearAnswerSelection();
        } else if (id == ViewIds.r || id == ViewIds.G0) {
            showQueSideBar(false);
        } else if (id == ViewIds.B0) {
            presenter.openBugReportActivity();
        } else if (id == ViewIds.f0) {
            // Toggles the sidebar based on the overlay's visibility; the presenter's total-count
            // update is posted 400 ms later on the main thread, after the 300 ms overlay fade has
            // had time to run.
            showQueSideBar(vDlg.getVisibility() == View.VISIBLE ? false : true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.updateTotalCount();
                }
            }, 400);
        } else if (id == ViewIds.b1) {
            presenter.onPreviousClicked();
        } else if (id == ViewIds.Q0) {
            presenter.onNextClicked();
        } else if (id == ViewIds.c1) {
            // Opens the login page only when the login details are not valid; a successful login
            // refreshes the badge through refreshProfile.
            if (!MCQNetworkApi.isValidLoginDetails()) {
                MCQUtil.openLoginPage(this, new MCQLoginCallback.LoginSuccessful() {
                    @Override
                    public void onLoginSuccessful(boolean isSuccess) {
                        if (isSuccess) {
                            refreshProfile(MCQTestActivity.this);
                        }
                    }
                });
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCQUtil.setFullScreenActivity(getWindow());
        // mcqTemplate must be set before setContentView, because the layout id comes from it, and
        // before presenter.init, since initViews reads it. ViewModelProviders returns the same
        // presenter for this activity across configuration changes.
        mcqTemplate = MCQTemplate.get();
        setContentView(mcqTemplate.getActivityLayoutTest());
        presenter = ViewModelProviders.of(this).get(MCQTestPresenter.class);
        presenter.init(this, getIntent(), "test_property", findViewById(ViewIds.O0));
    }

    @Override
    public void onItemClick(int pos) {
        // Sets the presenter's question index to the tapped sidebar position, closes the sidebar,
        // then has the presenter load that question through setData.
        presenter.count = pos;
        showQueSideBar(false);
        presenter.setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle events go to the presenter, and the profile badge is refreshed on every start
        // so it matches the current login state when the screen returns.
        if (null != presenter) {
            presenter.onStart();
        }
        updateProfile();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != presenter) {
            presenter.onStop();
        }
    }

    @Override
    public void refreshSidebarAdapter(ArrayList<MCQBaseMockTestBean> bean, int count, int queCount, ArrayList<Integer> dataAns, boolean seeAns) {
        this.count = count;
        this.numberOfQue = queCount;
        this.dataAns = dataAns;
        this.seeAnswer = seeAns;
        mList.clear();
        mList.addAll(bean);
        setQueCountAdapter();
        if (count > 7) {
            mLayoutManager.scrollToPosition(count - 3);
        }
        setQueCount(count, queCount);
    }

    @Override
    public void setDataOneTime(String negative, String totalMarks) {
        tvNegativeMarks.setText(negative);
        tvQuestionMarks.setText(totalMarks);
    }

    @Override
    public void setSidebarAdapter(ArrayList<MCQBaseMockTestBean> bean, int count, int queCount, ArrayList<Integer> dataAns, boolean seeAns) {
        this.count = count;
        this.numberOfQue = queCount;
        this.dataAns = dataAns;
        this.seeAnswer = seeAns;
        mList.clear();
        mList.addAll(bean);
        setQueCountAdapter();
    }

    @Override
    public void setupToolbar(String title) {
        TextView tvTopic = (TextView) findViewById(ViewIds.Z2);
        TextView tvTopicSmall = (TextView) findViewById(ViewIds.f3);
        tvTopic.setText(title);
        tvTopicSmall.setText(title);
    }

    @Override
    public void updateBookmarkIcon(boolean isBookmark) {
        mcqTemplate.setImageResource(ivBookmark, new LayoutOptions()
                .setMarginLeft(isBookmark ? DrawableResourceKeys.Q : DrawableResourceKeys.T)
                .setMarginRight(isBookmark ? DrawableResourceKeys.R : DrawableResourceKeys.U)
                .setPadding(isBookmark ? DrawableResourceKeys.S : DrawableResourceKeys.V));
    }

    @Override
    public void updateCountViews(String correct, String wrong, String skipped) {
        tvDlgSkipped.setText(skipped);
        tvDlgCorrect.setText(correct);
        tvDlgWrong.setText(wrong);
    }

    @Override
    public void updateTime(String time) {
        tvTime.setText(time);
    }
}
