/*
 * Runs the result screen. init reads the test property from the intent, loads a stored result
 * first when a global result arrives without data, then fills in counts, score, time and three
 * charts. syncResult sends the result unless its test is already synced and hands the rank to the
 * view. openSolution and openMCQ start the test activity again from a copy of the property that
 * carries no result counts.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.listeners.MCQResult;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.piechart.PieHelper;

import java.util.ArrayList;

import app.mcq.repository.MockTestRepository;
import quiz.QuizManager;
import repository.MockTestDatabase;

/**
 * The result screen: counts, score and time of a test, its rank once sent, and the ways back into
 * the test.
 */
public class MCQResultPresenter extends ViewModel implements MCQResult.Presenter {

    /**
     * Set by showResult from the result data's time spent, 0 without data, and sent as the time
     * taken by syncResult, so syncResult must follow showResult.
     */
    public long totalTimeLong;

    private MCQResult.View view;
    private Activity activity;
    private MCQTestProperty property;

    /**
     * Attaches a view without reading an intent, so a recreated screen can reuse the property
     * already held.
     */
    public void load(MCQResult.View view) {
        this.view = view;
        this.activity = view instanceof Activity ? (Activity) view : null;
    }

    public void init(MCQResult.View view, Intent intent, String key) {
        load(view);
        property = intent == null ? null : (MCQTestProperty) intent.getSerializableExtra(key);
        // A missing property shows an error and finishes the screen; nothing else runs.
        if (property == null) {
            MCQUtil.showErrorToastAndFinish(activity, "MCQResultPresenter.init", "no result property");
            return;
        }
        if (property.isPlay()) view.onPlayingMode();
        if (property.isHideBottomButtons()) view.onHideBottomButtons();
        // A global result without result data is read from the database by test id on a background
        // task. Its counts and data are copied only when that attempt was completed, and
        // showResult runs on the answer either way.
        if (property.isGlobalResult() && property.getResultDataBean() == null) {
            MockTestDatabase db = QuizManager.getInstance().getDbHelper(activity);
            // A one-slot array lets the transaction lambda hand its row out to the task.
            MCQResultBean[] row = new MCQResultBean[1];
            TaskRunner.getInstance().executeAsync(() -> {
                db.runInTransaction(() -> {
                    row[0] = db.getResultByMockTest(property.getTestId());
                    return null;
                });
                return row[0];
            }, result -> {
                if (result != null && result.isCompleted()) {
                    property.setCorrectAns(result.getCorrectAns()).setWrongAns(result.getWrongAns()).setNumberOfQue(result.getNumberQue())
                            .setTimeTaken(result.getTimeTaken()).setResultDataBean(result.getJsonModelData());
                }
                showResult();
            });
        } else {
            showResult();
        }
    }

    private int skipped() {
        // Whatever is neither correct nor wrong: 20 questions with 12 correct and 5 wrong leave 3.
        return property.getNumberOfQue() - property.getCorrectAns() - property.getWrongAns();
    }

    /**
     * [score, full marks].
     */
    private double[] marks() {
        MCQMockHomeBean bean = property.getMockBean();
        // A missing bean or a mark of 0 or less counts one mark a question, and a missing bean
        // counts no negative marking. Full marks are questions times marks, so 20 questions at 2
        // marks give 40.
        double questMarks = bean == null || bean.getQuestMarks() <= 0 ? 1 : bean.getQuestMarks();
        double negative = bean == null ? 0 : bean.getNegativeMarking();
        double score = MCQTestPresenter.score(property.getCorrectAns(), property.getWrongAns(), questMarks, negative);
        return new double[]{score, property.getNumberOfQue() * questMarks};
    }

    private String score() {
        double[] marks = marks();
        // Written as score over full marks, such as "22/40".
        return MCQUtil.getValidString(marks[0]) + "/" + MCQUtil.getValidString(marks[1]);
    }

    /**
     * Slices in the correct, wrong and skipped colours, in that order.
     */
    private ArrayList<PieHelper> slices(double... values) {
        // Index i picks both colour and label, so callers pass two or three values in the correct,
        // wrong, skipped order.
        MCQTemplate template = MCQTemplate.get();
        int[] colors = {template.getCorrectColor(), template.getWrongColor(), template.getSkippedColor()};
        String[] labels = {"Correct", "Wrong", "Skipped"};
        ArrayList<PieHelper> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++)
            list.add(new PieHelper((float) values[i], MCQUtil.getColor(colors[i], activity), labels[i]));
        return list;
    }

    private static String percent(double part, double whole) {
        // Rounded to a whole number: 12 of 17 gives 1200/17, about 70.6, so "71%". A whole of 0 or
        // less gives "0%".
        return (whole > 0 ? Math.round(part * 100 / whole) : 0) + "%";
    }

    private void showResult() {
        MCQResultDataBean data = property.getResultDataBean();
        totalTimeLong = data == null ? 0 : data.getTimeSpent();
        // Falls back to the mock bean's title only when the property has no title.
        String title = property.getTestTitle() == null && property.getMockBean() != null ? property.getMockBean().getTitle() : property.getTestTitle();
        view.setDataInViews(title, String.valueOf(property.getCorrectAns()), String.valueOf(property.getWrongAns()),
                String.valueOf(skipped()), score(), "");
        view.setTime(property.getTimeTaken());
        view.handleQueData(data == null || data.getDataAns() == null ? new ArrayList<>() : data.getDataAns());
        // Brief: correct, wrong and skipped; accuracy: correct of the answered; score: the marks of
        // the full marks, left out when negative.
        int correct = property.getCorrectAns(), wrong = property.getWrongAns();
        double[] marks = marks();
        view.setChartBrief(slices(correct, wrong, skipped()));
        view.setChartAccuracy(slices(correct, wrong), percent(correct, correct + wrong));
        // Score 22 of 40 gives slices 22 and 18 with "55%"; a negative score hides the chart.
        view.setChartScore(marks[0] >= 0, slices(marks[0], marks[1] - marks[0]), percent(marks[0], marks[1]));
        // Ends the loading animation that init's database path or the view may have started.
        view.onStopShimmerAnimation();
    }

    public void onResume() {
        // Only a positive test id is looked up; the repository answers through isResumeAvailable.
        if (property != null && property.getTestId() > 0)
            MockTestRepository.getInstance(activity).fetchTestResumeStatus(property.getTestId(), this);
    }

    /**
     * Sends the result unless its test is marked synced; the rank comes back, or the result waits
     * for the network (the offline sync sends it).
     */
    public void syncResult() {
        MockTestDatabase db = QuizManager.getInstance().getDbHelper(activity);
        ArrayList<MCQMockHomeBean> tests = new ArrayList<>();
        db.runInTransaction(() -> {
            db.fetchMockHomeList(null, tests, "id=" + property.getTestId());
            return null;
        });
        // An already synced test returns before the animation starts and sends nothing.
        if (!tests.isEmpty() && tests.get(0).isSync()) return;
        MCQResultBean result = new MCQResultBean();
        result.setMockTestId(property.getTestId());
        // Category 0 when the property carries no category.
        result.setCatID(property.getCategoryProperty() == null ? 0 : property.getCategoryProperty().getCatId());
        result.setCorrectAns(property.getCorrectAns());
        result.setWrongAns(property.getWrongAns());
        result.setNumberQue(property.getNumberOfQue());
        // Runs while the upload is on its way; an error stops it, and a success hands the view the
        // rank as position over total together with the score.
        view.onStartShimmerAnimation();
        MCQNetworkUtil.getInstance(activity).uploadResult(result, totalTimeLong, new MCQNetworkUtil.ResultSyncCallback() {
            @Override
            public void onResultSynced(MCQTestRankBean rank) {
                view.onHandleRanking(rank.getUserTestRank() + "/" + rank.getTotalCount(), score());
            }

            @Override
            public void onResultSyncedError(Exception e) {
                view.onStopShimmerAnimation();
            }
        });
    }

    public void openSolution() {
        openSolution(0);
    }

    public void openSolution(int queNo) {
        // The start position is written into the held result data, so it stays set for later
        // calls.
        MCQResultDataBean data = property.getResultDataBean();
        if (data != null) data.setPosition(queNo);
        // The solution opens from a copy that keeps the result data, unlike openMCQ.
        QuizManager.getInstance().openTestActivity(activity, copy().setSolution(true).setResultDataBean(data));
    }

    /**
     * Takes the test again; a kept attempt resumes when it is unfinished.
     */
    public void openMCQ(boolean isSolution, boolean isResultMaintain) {
        // Result data is cleared and the time comes from the mock bean when there is one,
        // otherwise from the current property; this screen then finishes.
        QuizManager.getInstance().openTestActivity(activity, copy().setSolution(isSolution).setResultMaintain(isResultMaintain)
                .setResultDataBean(null).setTime(property.getMockBean() == null ? property.getTime() : property.getMockBean().getTestTime()));
        activity.finish();
    }

    private MCQTestProperty copy() {
        // Carries the test's identity, bean, category, play mode, time and cache flag, but no
        // counts or result data; callers set solution mode, result keeping and data themselves.
        return new MCQTestProperty().setTestId(property.getTestId()).setTestTitle(property.getTestTitle()).setMockBean(property.getMockBean())
                .setCategoryProperty(property.getCategoryProperty()).setPlay(property.isPlay()).setTime(property.getTime())
                .setFetchFromCache(property.isFetchFromCache());
    }

    @Override
    public void isResumeAvailable(boolean isResumeAvailable) {
        view.isResumeAvailable(isResumeAvailable);
    }

    @Override
    public void onUpdateResult(long totalTime, String timeTaken) {
    }
}
