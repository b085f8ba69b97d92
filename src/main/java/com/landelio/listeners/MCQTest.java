/*
 * Declares the contracts around a running test. View takes the toolbar title, the answer counts,
 * the time, the bookmark state and the question sidebar. Presenter hears when stored questions and
 * result data have loaded and when a result row was inserted or updated. Download tells a caller
 * whether a dated test may be opened and can be handed a retry.
 */
package com.landelio.listeners;

import com.helper.callback.NetworkListener;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;

import java.util.ArrayList;

/**
 * The test screen, its stored data, and the download of a dated test.
 */
public interface MCQTest {
    /**
     * Extending BaseListener.View means an implementation also provides what that base declares,
     * such as the initUI call that presenters make after reading their intent.
     */
    interface View extends BaseListener.View {
        void handleViewVisible(boolean isMarkVisible, boolean isPause, boolean isPauseVisible);

        void isSeeAnswer(boolean isSeeAns, boolean ansPresent);

        /**
         * Takes the same arguments as setSidebarAdapter, so both receive the full question list,
         * counts and answer data rather than a change set.
         */
        void refreshSidebarAdapter(ArrayList<MCQBaseMockTestBean> list, int count, int queCount, ArrayList<Integer> dataAns, boolean seeAns);

        void setSidebarAdapter(ArrayList<MCQBaseMockTestBean> list, int count, int queCount, ArrayList<Integer> dataAns, boolean seeAns);

        void setDataOneTime(String negative, String totalMarks);

        void setupToolbar(String title);

        void updateBookmarkIcon(boolean isBookmark);

        void updateCountViews(String correct, String wrong, String skipped);

        void updateTime(String time);
    }

    interface Presenter {
        void onDownloadDataFromDb(ArrayList<MCQBaseMockTestBean> list, MCQResultDataBean resultDataBean);

        /**
         * resultId is the id of the stored result row that was just inserted.
         */
        void onInsertResult(long resultId);

        void onUpdateResult();
    }

    interface Download {
        void openMCQ(boolean isOpen);

        /**
         * The default does nothing, so an implementation that offers no retry may leave it out,
         * and the retry passed in is then dropped.
         */
        default void onRetry(NetworkListener.Retry retry) {
        }
    }
}
