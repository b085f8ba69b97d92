/*
 * Declares the two sides of the result screen. MCQResultPresenter pushes text, chart slices, time
 * and rank into View. The repository answers MCQResultPresenter's resume lookup through Presenter.
 */
package com.landelio.listeners;

import com.landelio.bean.MCQTestEntity;
import com.landelio.util.piechart.PieHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The result screen and the stored result.
 */
public interface MCQResult {
    /**
     * MCQResultPresenter treats this view as the host Activity when it is one, and uses that
     * Activity for toasts, dialogs and opening the test again.
     */
    interface View {
        void handleQueData(ArrayList<Integer> dataAns);

        void isResumeAvailable(boolean isResumeAvailable);

        void onHandleRanking(String rank, String score);

        void onHideBottomButtons();

        void onPlayingMode();

        void onStartShimmerAnimation();

        void onStopShimmerAnimation();

        void setChartAccuracy(ArrayList<PieHelper> list, String percent);

        void setChartBrief(ArrayList<PieHelper> list);

        /**
         * MCQResultPresenter passes false when the score is below zero; the list then holds the
         * score and the marks still missing from the full marks.
         */
        void setChartScore(boolean isScoreVisible, ArrayList<PieHelper> list, String percent);

        /**
         * MCQResultPresenter passes an empty rank here; the rank arrives later through
         * onHandleRanking once the result is sent.
         */
        void setDataInViews(String title, String correct, String wrong, String unattempted, String scoreCount, String rank);

        void setReformEffect(List<MCQTestEntity> list);

        void setTime(String time);
    }

    /**
     * MCQResultPresenter implements this and hands itself to the repository's resume-status
     * lookup, which answers through isResumeAvailable.
     */
    interface Presenter {
        void isResumeAvailable(boolean isResumeAvailable);

        void onUpdateResult(long totalTime, String timeTaken);
    }
}
