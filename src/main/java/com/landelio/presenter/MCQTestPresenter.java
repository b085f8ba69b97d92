/*
 * Runs one mock-test attempt as a ViewModel. init reads the test property from the intent, then
 * either takes preloaded play questions or asks the repository to load them, and both paths end in
 * onDownloadDataFromDb. That method sizes the per-question answer lists, builds the question
 * adapter and sidebar, may insert a result row, and starts a one-second main-thread clock.
 * Navigation changes count and re-renders through setData. Submit, pause and timeout all build a
 * snapshot from the same shared state and continue through the repository callbacks. init must run
 * first, since the property, repository and view are set only there.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.landelio.adapter.MCQQueAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.listeners.MCQTest;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.tasks.TaskBookmarkCheck;
import com.landelio.tasks.TaskBookmarkUpdate;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;
import com.login.prime.LibPrimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.mcq.repository.MockTestRepository;
import quiz.QuizManager;

/**
 * The test screen: loads the questions, keeps the answers and the clock, stores the attempt and
 * opens the result when the test is submitted.
 */
public class MCQTestPresenter extends ViewModel implements MCQTest.Presenter, MCQResult.Presenter, MCQQueAdapter.OnCustomOnTouch {

    /**
     * The three dialogs openDialog offers; anything other than SUBMIT or PAUSE gets the leave
     * dialog.
     */
    public enum TestState {PAUSE, CLOSE, SUBMIT}

    /**
     * All three are copied from the test property in init; isSolution turns off the clock and
     * makes submit simply close the screen.
     */
    public boolean isSolution, isPlay, isResultMaintain;
    /**
     * Index of the shown question; setData clamps it into range, and the sidebar receives it as a
     * 1-based number.
     */
    public int count;

    private Activity activity;
    private MCQTest.View view;
    private View container;
    private MCQTestProperty property;
    private MockTestRepository repository;
    private MCQQueAdapter adapter;
    private LibPrimeUtil libPrimeUtil;
    private ArrayList<MCQBaseMockTestBean> list = new ArrayList<>();
    /**
     * One entry per question, in list order: 1 counts as correct and 2 as wrong; anything else (0
     * at start, 3 after clearing) counts as skipped.
     */
    private ArrayList<Integer> dataAns = new ArrayList<>();
    /**
     * Chosen option per question, "" when none; kept the same length as dataAns.
     */
    private ArrayList<String> dataSelect = new ArrayList<>();
    private MCQResultDataBean resultData;
    /**
     * Row id of the stored attempt; it stays 0 until onInsertResult supplies one, and pause and
     * submit write to the database only once it is positive.
     */
    private long resultId;
    /**
     * Milliseconds spent on the attempt; each tick adds 1000, and a saved attempt restores it.
     */
    private long elapsed;
    /**
     * Stops double posting: startTimer returns early while it is set, and tick stops re-posting
     * once it is cleared.
     */
    private boolean running;
    /**
     * Set on the first submit, so a timeout and a button press cannot both store the result.
     */
    private boolean submitted;
    /**
     * Uses the main looper, so each tick runs on the UI thread and can update the view directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Once the clock is stopped the chain ends here without re-posting.
            if (!running) return;
            elapsed += 1000;
            showTime();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * view must be the activity itself, because it is cast to Activity, and key names the extra
     * holding the MCQTestProperty. If the property or its category is missing, an error is shown
     * and the screen finishes, with nothing else set up.
     */
    public void init(MCQTest.View view, Intent intent, String key, View container) {
        this.view = view;
        this.activity = (Activity) view;
        this.container = container;
        property = intent == null ? null : (MCQTestProperty) intent.getSerializableExtra(key);
        if (property == null || property.getCategoryProperty() == null) {
            MCQUtil.showErrorToastAndFinish(activity, "MCQTestPresenter.init", "no test property");
            return;
        }
        isSolution = property.isSolution();
        isPlay = property.isPlay();
        isResultMaintain = property.isResultMaintain();
        repository = MockTestRepository.getInstance(activity);
        // Made while the screen is being created: it registers for activity results.
        libPrimeUtil = new LibPrimeUtil(activity);
        view.initUI();
        view.setupToolbar(property.getTestTitle());
        // The marking texts go to the view once, and only when a mock bean is present.
        MCQMockHomeBean bean = getMockBean();
        if (bean != null)
            view.setDataOneTime(MCQUtil.getValidString(bean.getNegativeMarking()), MCQUtil.getValidString(bean.getQuestMarks()));
        // Play questions left in PlayData are used directly unless the property asks for the
        // cached copy; a new list is passed, so later changes here do not alter PlayData's list.
        if (!property.isFetchFromCache() && PlayData.getList() != null) {
            onDownloadDataFromDb(new ArrayList<>(PlayData.getList()), property.getResultDataBean());
        } else {
            // Otherwise the repository loads the test, with this presenter as the callback.
            MCQCategoryProperty category = property.getCategoryProperty();
            // In the task's order: isSolution, isPlay, isResultMaintain, query, order.
            repository.fetchTestDetail(activity, property.getTestId(), category.getCatId(), isSolution, isPlay, isResultMaintain,
                    category.getQuery(), null, property.getResultDataBean(), property, this);
        }
    }

    public MCQMockHomeBean getMockBean() {
        return property == null ? null : property.getMockBean();
    }

    /**
     * Answers are shown in solution mode, or when the mock bean allows it.
     */
    private boolean isSeeAnswer() {
        return isSolution || (getMockBean() != null && getMockBean().isSeeAnswer());
    }

    /**
     * Only a normal attempt (neither solution nor play) with result keeping on gets a stored row
     * and statistics.
     */
    private boolean isKeptAttempt() {
        return !isSolution && !isPlay && isResultMaintain;
    }

    @Override
    public void onDownloadDataFromDb(ArrayList<MCQBaseMockTestBean> questions, MCQResultDataBean saved) {
        list = questions;
        int size = list.size();
        // Fresh lists sized to the questions; for example, 20 questions give twenty 0s and twenty
        // empty strings.
        dataAns = new ArrayList<>(Collections.nCopies(size, 0));
        dataSelect = new ArrayList<>(Collections.nCopies(size, ""));
        // A saved attempt replaces them only when its answer list has exactly the same size. A
        // saved 19-entry list for 20 questions is ignored, along with its position and time.
        // Selections are restored only when they also match.
        if (saved != null && saved.getDataAns() != null && saved.getDataAns().size() == size) {
            dataAns = new ArrayList<>(saved.getDataAns());
            if (saved.getDataSelect() != null && saved.getDataSelect().size() == size)
                dataSelect = new ArrayList<>(saved.getDataSelect());
            count = saved.getPosition();
            // Solution review starts its clock at zero.
            elapsed = isSolution ? 0 : saved.getTimeSpent();
        }
        // Without a container no question adapter is built, and the later adapter calls are
        // skipped.
        if (container != null) {
            adapter = new MCQQueAdapter(list, activity, libPrimeUtil, this);
            adapter.setView(container);
            adapter.setDataAns(dataAns);
            adapter.setDataSelect(dataSelect);
            adapter.setSolution(isSolution);
            adapter.setSeeAnswer(isSeeAnswer());
            adapter.createView();
        }
        view.setSidebarAdapter(list, count + 1, size, dataAns, isSeeAnswer());
        setData();
        // A stored attempt gets its row here; onInsertResult later fills in resultId.
        if (isKeptAttempt() && resultId == 0) {
            MCQCategoryProperty category = property.getCategoryProperty();
            repository.insertTestResult(property.getTestTitle(), category.getQuery(), category.getCatId(), category.getSubCatId(), property.getTestId(), this);
        }
        // startTimer does nothing for solutions or an empty list.
        startTimer();
    }

    /**
     * Re-renders the current question; it runs after every change of count and after a bookmark
     * toggle.
     */
    public void setData() {
        if (list.isEmpty()) return;
        // Clamps count: a saved position of 25 with 20 questions shows index 19, and a negative
        // value becomes 0.
        count = Math.max(0, Math.min(count, list.size() - 1));
        if (adapter != null) {
            adapter.setPosition(count);
            adapter.loadData();
        }
        view.handleViewVisible(isSolution, false, isKeptAttempt());
        view.isSeeAnswer(isSeeAnswer(), isAnswered(count));
        updateTotalCount();
        MCQCategoryProperty category = property.getCategoryProperty();
        // The bookmark state of the shown question is read in a task, and the toolbar icon is set
        // when it answers.
        new TaskBookmarkCheck(QuizManager.getInstance().getDbHelper(activity), list.get(count), property.getTestId(), category.getCatId(),
                new MCQCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean isBookmark) {
                        view.updateBookmarkIcon(isBookmark);
                    }
                }).execute();
    }

    private boolean isAnswered(int position) {
        return dataAns.get(position) == 1 || dataAns.get(position) == 2;
    }

    /**
     * [correct, wrong, skipped]; 1 is correct, 2 wrong, anything else unanswered.
     */
    public static int[] countAnswers(ArrayList<Integer> answers) {
        // For example, [1, 2, 0, 3, 1] gives 2 correct, 1 wrong and 2 skipped.
        int correct = Collections.frequency(answers, 1), wrong = Collections.frequency(answers, 2);
        return new int[]{correct, wrong, answers.size() - correct - wrong};
    }

    /**
     * Marks for the correct answers less the negative marks for the wrong ones.
     */
    public static double score(int correct, int wrong, double questMarks, double negativeMarking) {
        // For example, 8 correct and 3 wrong at 2 marks each with 0.5 negative gives 16 - 1.5 =
        // 14.5; the result can fall below zero.
        return correct * questMarks - wrong * negativeMarking;
    }

    /**
     * Recomputes the three counters and redraws the sidebar from dataAns.
     */
    public void updateTotalCount() {
        int[] counts = countAnswers(dataAns);
        view.updateCountViews(String.valueOf(counts[0]), String.valueOf(counts[1]), String.valueOf(counts[2]));
        view.refreshSidebarAdapter(list, count + 1, list.size(), dataAns, isSeeAnswer());
    }

    @Override
    public void onCustomOnTouch(View v, boolean shouldUpdateHeader, ArrayList<Integer> answers) {
        if (shouldUpdateHeader) {
            view.isSeeAnswer(isSeeAnswer(), true);
            updateTotalCount();
        }
    }

    /**
     * On the last question, Next opens the submit dialog instead.
     */
    public void onNextClicked() {
        if (count < list.size() - 1) {
            count++;
            setData();
        } else {
            onSubmitClicked();
        }
    }

    public void onPreviousClicked() {
        if (count > 0) {
            count--;
            setData();
        }
    }

    /**
     * In solution mode there is nothing to submit, so the screen just closes.
     */
    public void onSubmitClicked() {
        if (isSolution) activity.finish();
        else openDialog(TestState.SUBMIT);
    }

    /**
     * With an adapter, the adapter clears the selection; without one, the question is set to 3,
     * which countAnswers treats as skipped.
     */
    public void clearAnswerSelection() {
        if (adapter != null) adapter.clearSelection();
        else if (!list.isEmpty()) {
            dataAns.set(count, 3);
            dataSelect.set(count, "");
        }
        view.isSeeAnswer(isSeeAnswer(), false);
        updateTotalCount();
    }

    public void openBugReportActivity() {
        if (!list.isEmpty())
            QuizManager.getInstance().openBugReport(activity, list.get(count).getOptionQuestion(), list.get(count).getId());
    }

    /**
     * The toggle runs in a task; on success setData runs again so the icon is re-read, and on
     * failure the message is shown.
     */
    public void updateQuestionBookmarkStatus() {
        if (list.isEmpty()) return;
        MCQCategoryProperty category = property.getCategoryProperty();
        new TaskBookmarkUpdate(QuizManager.getInstance().getDbHelper(activity), list.get(count), property.getTestId(), category.getCatId(),
                category.getSubCatId(), new MCQResponseCallback<Boolean>() {
            @Override
            public void onResponseCallback(Boolean isDone, String message) {
                if (isDone) setData();
                else MCQUtil.showToastCentre(activity, message);
            }

            @Override
            public void onCallback(Boolean result) {
            }
        }).execute();
    }

    /**
     * Every dialog also has a Cancel button that only closes it.
     */
    public void openDialog(TestState state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setNegativeButton("Cancel", null);
        if (state == TestState.SUBMIT) {
            builder.setMessage("Submit the test?").setPositiveButton("Submit", (d, w) -> submitTest());
        } else if (state == TestState.PAUSE) {
            builder.setMessage("Pause the test? You can resume it later.").setPositiveButton("Pause", (d, w) -> pauseTest());
        } else {
            builder.setMessage("Leave the test?").setPositiveButton("Leave", (d, w) -> activity.finish());
        }
        builder.show();
    }

    /**
     * Snapshot of the attempt used by pause and submit: ids, title, query, time limit, answers,
     * selections, position and time spent.
     */
    private MCQResultDataBean buildResultData() {
        MCQResultDataBean data = new MCQResultDataBean();
        data.setMockTestId(property.getTestId());
        data.setTestTitle(property.getTestTitle());
        data.setQuery(property.getCategoryProperty().getQuery());
        data.setTime(property.getTime());
        data.setMockHomeBean(getMockBean());
        data.setDataAns(dataAns);
        data.setDataSelect(dataSelect);
        data.setPosition(count);
        data.setTimeSpent(elapsed);
        return data;
    }

    /**
     * Saves only when a row exists; without one, nothing is stored and the screen closes straight
     * away.
     */
    private void pauseTest() {
        stopTimer();
        if (resultId > 0) repository.updateTestDetail(buildResultData(), resultId, this);
        else activity.finish();
    }

    /**
     * Stores the counts and answers on the attempt's row; the result opens once it is stored.
     */
    public void submitTest() {
        if (submitted) return;
        submitted = true;
        stopTimer();
        resultData = buildResultData();
        int[] counts = countAnswers(dataAns);
        // A stored attempt updates its row through the repository, with the snapshot as JSON.
        // Every other attempt goes straight to onUpdateResult, with the time text built by the
        // database helper.
        if (isKeptAttempt() && resultId > 0) {
            // In the task's order: total, skipped, correct, wrong, finish time, data.
            repository.updateTestResult(resultId, list.size(), counts[2], counts[0], counts[1], System.currentTimeMillis(),
                    new Gson().toJson(resultData), this);
        } else {
            onUpdateResult(elapsed, QuizManager.getInstance().getDbHelper(activity).timeTaken(elapsed));
        }
    }

    @Override
    public void onInsertResult(long resultId) {
        this.resultId = resultId;
    }

    @Override
    public void onUpdateResult() {
        activity.finish();
    }

    @Override
    public void isResumeAvailable(boolean isResumeAvailable) {
    }

    @Override
    public void onUpdateResult(long totalTime, String timeTaken) {
        int[] counts = countAnswers(dataAns);
        resultData.setTimeSpent(totalTime);
        property.setCorrectAns(counts[0]).setWrongAns(counts[1]).setNumberOfQue(list.size()).setResultId(resultId)
                .setTimeTaken(timeTaken).setResultDataBean(resultData).setSolution(false);
        MCQCategoryProperty category = property.getCategoryProperty();
        if (isKeptAttempt())
            new TaskSaveStatistics(activity, property.getTestId(), category.getCatId(), category.getSubCatId()).execute();
        QuizManager.getInstance().openResult(activity, property);
        activity.finish();
    }

    /**
     * Time limit in milliseconds; 30 minutes gives 1,800,000. 0 means no limit, which applies to
     * solutions and to tests with time 0, so the clock counts up.
     */
    private int limitMillis() {
        return isSolution ? 0 : property.getTime() * 60000;
    }

    private void showTime() {
        // With a limit, the remaining time is shown, floored at 0: a 1,800,000 limit with 61,000
        // elapsed leaves 1739 s, shown as "28:59". Without a limit, elapsed time counts up, and
        // minutes are not capped, so 75 minutes show as "75:00".
        long shown = limitMillis() > 0 ? Math.max(0, limitMillis() - elapsed) : elapsed;
        long seconds = shown / 1000;
        view.updateTime(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // Reaching zero submits; the submitted flag keeps any repeat from storing the result
        // twice.
        if (limitMillis() > 0 && shown == 0) submitTest();
    }

    private void startTimer() {
        if (isSolution || running || list.isEmpty()) return;
        running = true;
        showTime();
        handler.postDelayed(tick, 1000);
    }

    private void stopTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Together with onStop, this pauses the clock while the screen is not visible, so background
     * time is not counted.
     */
    public void onStart() {
        startTimer();
    }

    public void onStop() {
        stopTimer();
    }

    @Override
    protected void onCleared() {
        stopTimer();
    }
}
