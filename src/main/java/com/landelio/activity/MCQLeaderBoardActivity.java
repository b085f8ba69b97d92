/*
 * Shows the monthly quiz leaderboard for the logged-in user: a podium of up to three top users, a
 * scrolling list of nearby ranks, and a live countdown to the start of next month. onCreate loads
 * the layout and runs initUi, which wires views, parses the user id, builds the list adapter,
 * fetches this month's data and starts the timer. The "this month" and "last month" tabs both go
 * through refreshMonthData, whose network callback fills the podium, list and title. The static
 * active flag, set in onStart and cleared in onStop, tells the timer whether to keep ticking.
 */
package com.landelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.session.LoginManager;
import com.midanix.BaseAdsActivity;
import com.config.util.ConfigUtil;
import com.helper.util.BaseUtil;
import com.helper.util.StyleUtil;
import com.landelio.adapter.MCQLeaderBoardAdapter;
import com.landelio.bean.MCQLeaderBoardBean;
import com.landelio.bean.MCQLeaderBoardDataBean;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import callback.ResponseCallback;
import quiz.ColorResourceKeys;
import quiz.DrawableResourceKeys;
import quiz.LayoutOptions;
import quiz.ViewIds;

public class MCQLeaderBoardActivity extends BaseAdsActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this activity, not kept per screen.
     */
    static boolean active = false;
    private int userId, colorAccent;
    /**
     * Created once in initList and handed to the adapter, so refills must mutate this same list
     * instead of assigning a new one.
     */
    private List<MCQLeaderBoardBean> userLeaderBoardBeen;
    private MCQLeaderBoardAdapter adapter;
    private TextView tvRankingCount, tvThisMonth, tvLastMonth, tvUser1, tvUser2, tvUser3, tvUserRank1, tvUserRank2, tvUserRank3, tvTimeLeft;
    private ImageView ivUser1, ivUser2, ivUser3;
    private View vTop1, vTop2, vTop3;
    private MCQTemplate mcqTemplate;
    private MCQNetworkUtil networkUtil;
    private MCQLeaderBoardDataBean leaderBoardDataBean;
    /**
     * Starts false so the first refreshMonthData(true) call from initUi passes its guard and
     * fetches.
     */
    private boolean isThisMonth = false;
    /**
     * Set on each failed fetch so tapping the same tab again retries instead of being ignored.
     */
    private boolean loadFailed = false;
    private CountDownTimer countDownTimer;

    private void calculateTimeLeft() {
        // Seconds until midnight on the 1st of next month, taken from getCalendar.
        long diff = (getCalendar().getTimeInMillis() - System.currentTimeMillis()) / 1000;
        // Each unit is the total in that unit minus what the next larger unit already covers; for
        // 90061 s that gives 1 day, 25 - 24 = 1 hr, 1501 - 1500 = 1 min and 90061 - 90060 = 1 sec.
        int day = (int) TimeUnit.SECONDS.toDays(diff);
        long hours = TimeUnit.SECONDS.toHours(diff) - (day * 24);
        long minute = TimeUnit.SECONDS.toMinutes(diff) - (TimeUnit.SECONDS.toHours(diff) * 60);
        long second = TimeUnit.SECONDS.toSeconds(diff) - (TimeUnit.SECONDS.toMinutes(diff) * 60);

        if (mcqTemplate.isGKThemeSelected()) {
            String data = String.format(Locale.US, "<b>%d</b> Days <b>%d</b> hr <b>%d</b> min <b>%d</b> sec", day, hours, minute, second);
            // If HTML parsing throws, the raw string with its bold tags is shown instead.
            try {
                tvTimeLeft.setText(BaseUtil.fromHtml(data));
            } catch (Exception e) {
                e.printStackTrace();
                tvTimeLeft.setText(data);
            }
        } else {
            String data = String.format(Locale.US, "%d Days %d hr %d min %d sec", day, hours, minute, second);
            tvTimeLeft.setText(data);
        }
    }

    private void computeDataUserRanking() {
        userLeaderBoardBeen.clear();
        // The topper list may be null or empty, in which case the list stays empty and no ranks
        // are assigned.
        List<MCQLeaderBoardBean> list = leaderBoardDataBean.getTopper();
        if (list != null && list.size() > 0)
            userLeaderBoardBeen.addAll(list);

        if (userLeaderBoardBeen != null && userLeaderBoardBeen.size() > 0) {
            int size = userLeaderBoardBeen.size();
            // Index of the current user in the toppers; 0 when the user is not in the list.
            int position = getUserPosition();
            // Rank of the first row, derived from the user's server rank; for rank 57 and index 3
            // the rows get 54, 55, 56, 57 and so on. When the user is absent, the first row gets
            // the user's own rank.
            int userRank = leaderBoardDataBean.getRank() - position;

            for (int i = 0; i < size; i++) {
                int j = userRank + i;
                userLeaderBoardBeen.get(i).setRank(j);
            }
        }
    }

    private String getUserName(String name) {
        if (MCQUtil.isEmptyOrNull(name)) {
            return "User";
        } else {
            return name;
        }
    }

    /**
     * Scans the whole list without breaking, so with duplicate ids the last match wins.
     */
    private int getUserPosition() {
        int position = 0;
        int size = userLeaderBoardBeen.size();
        for (int i = 0; i < size; i++) {
            int id = userLeaderBoardBeen.get(i).getUser_id();
            if (id == userId)
                position = i;
        }
        return position;
    }

    private void hideDialog() {
        findViewById(ViewIds.progressView).setVisibility(View.GONE);
        findViewById(ViewIds.contentView).setVisibility(View.VISIBLE);
    }

    private void initList() {
        RecyclerView rvList = findViewById(ViewIds.recyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        userLeaderBoardBeen = new ArrayList<>();
        // Runs after initObjects so the adapter receives the parsed user id; the cast holds
        // because the list was just created as an ArrayList.
        adapter = new MCQLeaderBoardAdapter(this, (ArrayList<MCQLeaderBoardBean>) userLeaderBoardBeen, userId);
        rvList.setAdapter(adapter);
    }

    private void initObjects() {
        try {
            // The login auto id must be a non-empty numeric string; otherwise a toast is shown and
            // the activity finishes.
            if (LoginManager.getInstance() != null && !TextUtils.isEmpty(LoginManager.getInstance().getAutoId())) {
                userId = Integer.parseInt(LoginManager.getInstance().getAutoId());
                // The GK theme uses black as the accent; other themes use the configured accent
                // colour.
                colorAccent = MCQUtil.getColor(mcqTemplate.isGKThemeSelected() ? android.R.color.black : ColorResourceKeys.colorAccent, this);
            } else {
                MCQUtil.showToastCentre(this, "User Activity not found.");
                finish();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MCQUtil.showToastCentre(this, "User Activity not found.");
            finish();
        }
    }

    private void initUi() {
        networkUtil = MCQNetworkUtil.getInstance(this);
        // Without valid login details none of the views, listeners, fetch or timer are set up, and
        // countDownTimer stays null, so onStart never starts it.
        if (MCQNetworkApi.isValidLoginDetails()) {
            initView();
            // initView comes first because setOnClick and refreshMonthData use the view fields it
            // fills.
            initObjects();
            initList();
            setOnClick();
            refreshMonthData(true);
            startCountDown();

            MCQUtil.initAds((RelativeLayout) findViewById(ViewIds.adContainer), this, "mcq_leaderboard");
        }
    }

    private void initView() {
        tvRankingCount = findViewById(ViewIds.tvRankingCount);
        tvThisMonth = findViewById(ViewIds.tvThisMonth);
        tvLastMonth = findViewById(ViewIds.tvLastMonth);

        tvUser1 = findViewById(ViewIds.tvUser1);
        tvUser2 = findViewById(ViewIds.tvUser2);
        tvUser3 = findViewById(ViewIds.tvUser3);
        tvUserRank1 = findViewById(ViewIds.tvUserRank1);
        tvUserRank2 = findViewById(ViewIds.tvUserRank2);
        tvUserRank3 = findViewById(ViewIds.tvUserRank3);
        tvTimeLeft = findViewById(ViewIds.tvTimeLeft);

        ivUser1 = findViewById(ViewIds.ivUser1);
        ivUser2 = findViewById(ViewIds.ivUser2);
        ivUser3 = findViewById(ViewIds.ivUser3);

        vTop1 = findViewById(ViewIds.vTop1);
        vTop2 = findViewById(ViewIds.vTop2);
        vTop3 = findViewById(ViewIds.vTop3);
    }

    /**
     * Does nothing when the requested month is already the selected one and its last fetch did not
     * fail, so repeated taps on the same tab send no request. It restyles both tabs, hides the
     * content behind the progress view and fetches the data.
     */
    private void refreshMonthData(boolean isThisMonth) {
        if (isThisMonth != this.isThisMonth || loadFailed) {

            // The chosen tab gets the selected background and text colour and the other tab the
            // unselected ones, each as three alternative resources for the template to pick from.
            if (isThisMonth) {
                mcqTemplate.setBackgroundResource(tvThisMonth, new LayoutOptions().setPrimary(DrawableResourceKeys.bgTabSelected).setSecondary(DrawableResourceKeys.bgTabSelectedAlt).setTertiary(DrawableResourceKeys.bgTabSelectedFlat));
                mcqTemplate.setTextColor(tvThisMonth, new LayoutOptions().setPrimary(ColorResourceKeys.colorAccent).setSecondary(ColorResourceKeys.tabTextSelectedAlt).setTertiary(android.R.color.white));

                mcqTemplate.setBackgroundResource(tvLastMonth, new LayoutOptions().setPrimary(DrawableResourceKeys.bgTabUnselected).setSecondary(DrawableResourceKeys.bgTabUnselected).setTertiary(android.R.color.transparent));
                mcqTemplate.setTextColor(tvLastMonth,
                        new LayoutOptions().setPrimary(android.R.color.white).setSecondary(android.R.color.white).setTertiary(ColorResourceKeys.tabTextUnselected));

            } else {

                mcqTemplate.setBackgroundResource(tvLastMonth, new LayoutOptions().setPrimary(DrawableResourceKeys.bgTabSelected).setSecondary(DrawableResourceKeys.bgTabSelectedAlt).setTertiary(DrawableResourceKeys.bgTabSelectedFlat));
                mcqTemplate.setTextColor(tvLastMonth, new LayoutOptions().setPrimary(ColorResourceKeys.colorAccent).setSecondary(ColorResourceKeys.tabTextSelectedAlt).setTertiary(android.R.color.white));

                mcqTemplate.setBackgroundResource(tvThisMonth, new LayoutOptions().setPrimary(DrawableResourceKeys.bgTabUnselected).setSecondary(DrawableResourceKeys.bgTabUnselected).setTertiary(android.R.color.transparent));
                mcqTemplate.setTextColor(tvThisMonth,
                        new LayoutOptions().setPrimary(android.R.color.white).setSecondary(android.R.color.white).setTertiary(ColorResourceKeys.tabTextUnselected));
            }

            // Content stays hidden until either callback calls hideDialog.
            findViewById(ViewIds.progressView).setVisibility(View.VISIBLE);
            findViewById(ViewIds.contentView).setVisibility(View.GONE);

            networkUtil.fetchLeaderBoardDataFromServer(0, isThisMonth, userId, getPackageName(), new ResponseCallback<MCQLeaderBoardDataBean>() {
                @Override
                public void onFailure(Exception ex) {
                    loadFailed = true;
                    hideDialog();
                    showErrorMessage();
                }

                @Override
                public void onSuccess(MCQLeaderBoardDataBean data) {
                    loadFailed = false;
                    hideDialog();
                    leaderBoardDataBean = data;
                    setDataInView();
                }
            });
            // Stored before the response arrives, so further taps on the same tab during loading
            // are ignored unless the fetch fails.
            this.isThisMonth = isThisMonth;
        }
    }

    private void setDataInView() {
        // The podium is filled before the list ranks are computed, and the adapter is told about
        // the new count, image URL and data before notifyDataSetChanged redraws.
        showTopThreeData(this);
        computeDataUserRanking();
        adapter.setTotalCount(leaderBoardDataBean.getTotal_count());
        if (!ConfigUtil.isEmptyOrNull(leaderBoardDataBean.getPreUserImage())) {
            adapter.setPreImageUrl(leaderBoardDataBean.getPreUserImage());
        }
        adapter.notifyDataSetChanged();
        // Fills the countdown text as soon as data arrives.
        calculateTimeLeft();
        String title = mcqTemplate.getTitleRanking("RANKING - ", "Total User : ", leaderBoardDataBean.getTotal_count());
        if (mcqTemplate.isGKThemeSelected()) {
            // In the GK theme only the "Total User : N" part is made bold.
            tvRankingCount.setText(StyleUtil.spannableTextBold(title, "Total User : "+ leaderBoardDataBean.getTotal_count()));
        } else {
            tvRankingCount.setText(title);
        }
    }

    private void setOnClick() {
        tvThisMonth.setOnClickListener(this);
        tvLastMonth.setOnClickListener(this);
        findViewById(ViewIds.backButton).setOnClickListener(this);
        findViewById(ViewIds.policyButton).setOnClickListener(this);
    }

    private void showErrorMessage() {
        MCQUtil.showToastCentre(this, "Error in fetching data. Please try after sometime.");
    }

    /**
     * Each podium slot is shown only if the list has that many entries and hidden otherwise; an
     * empty or null list hides all three and shows a toast.
     */
    private void showTopThreeData(Context context) {
        List<MCQLeaderBoardBean> list = leaderBoardDataBean.getTop_three_users();
        if (list != null && list.size() > 0) {
            vTop1.setVisibility(View.VISIBLE);

            tvUser1.setText(getUserName(list.get(0).getName()));

            // Points are turned into a string because setText with an int would be read as a
            // resource id.
            String points = "" + list.get(0).getPoints();
            tvUserRank1.setText(points);
            MCQUtil.loadUserImage(context, list.get(0).getPhoto_url(), ivUser1, leaderBoardDataBean.getPreUserImage());

            if (list.size() > 1) {
                vTop2.setVisibility(View.VISIBLE);

                tvUser2.setText(getUserName(list.get(1).getName()));
                String points2 = "" + list.get(1).getPoints();
                tvUserRank2.setText(points2);
                MCQUtil.loadUserImage(context, list.get(1).getPhoto_url(), ivUser2, leaderBoardDataBean.getPreUserImage());

                if (list.size() > 2) {
                    vTop3.setVisibility(View.VISIBLE);

                    tvUser3.setText(getUserName(list.get(2).getName()));
                    String points3 = "" + list.get(2).getPoints();
                    tvUserRank3.setText(points3);
                    MCQUtil.loadUserImage(context, list.get(2).getPhoto_url(), ivUser3, leaderBoardDataBean.getPreUserImage());
                } else {
                    vTop3.setVisibility(View.GONE);
                }
            } else {
                vTop2.setVisibility(View.GONE);
                vTop3.setVisibility(View.GONE);
            }
        } else {
            vTop1.setVisibility(View.GONE);
            vTop2.setVisibility(View.GONE);
            vTop3.setVisibility(View.GONE);
            MCQUtil.showToastCentre(this, "No Ranking this month yet.");
        }
    }

    /**
     * Refreshes the countdown every second while the screen is started. The first tick after
     * onStop cancels the timer, and onStart starts it again.
     */
    private void startCountDown() {
        // Cancelling first keeps only one timer writing to tvTimeLeft.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for 24 hours with one tick per second; onFinish updates once more and the timer is
        // not rescheduled until onStart.
        countDownTimer = new CountDownTimer(86400000L, 1000) {
            public void onTick(long millisUntilFinished) {
                if (active) {
                    calculateTimeLeft();
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (active) {
                    calculateTimeLeft();
                } else {
                    cancel();
                }
            }
        }.start();
    }

    /**
     * Adds a month before moving to day 1 at 00:00:00, so on 15 December it returns 1 January of
     * next year.
     */
    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        return c;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both month tabs go through refreshMonthData, which skips a tab that is already selected
        // and loaded.
        if (id == ViewIds.tvThisMonth) {
            refreshMonthData(true);
        } else if (id == ViewIds.tvLastMonth) {
            refreshMonthData(false);
        } else if (id == ViewIds.backButton) {
            onBackPressed();
        } else if (id == ViewIds.policyButton) {
            MCQUtil.openPolicy(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcqTemplate = MCQTemplate.get();
        setContentView(mcqTemplate.getActivityLayoutLeaderBoard());
        initUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        // A null timer means initUi never completed, so nothing is restarted; otherwise a fresh
        // timer replaces the one cancelled by a tick after onStop.
        if (countDownTimer != null) {
            startCountDown();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

}
