package com.landelio.listeners;

import android.view.View;

import com.config.statistics.model.StatsLevelsModel;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.stats.MCQStatsModel;

import java.util.List;

/**
 * Answer of a local task, with the callbacks of the lists and downloads nested under it.
 */
public interface MCQCallback<T> {
    void onCallback(T result);

    interface StatsListener {
        void onStatsUpdated();
    }

    interface Statistics {
        void onStatsUpdate(StatsLevelsModel<MCQStatsModel> model, String json);
    }

    /**
     * A random (play) test: the downloaded questions, or openMCQ when stored questions are used.
     */
    interface OnDownload {
        void onDownload(List<MCQBaseMockTestBean> list, MCQResultDataBean data);

        void onError(Exception e);

        void openMCQ(boolean isOpen, String query);
    }

    interface OnMcqDownload {
        void onResult(boolean success, String message, int value);
    }

    interface OnClick {
        void onCustomItemClick(int position, int type);
    }

    interface OnLoadMore {
        void onCustomLoadMore();
    }

    interface OnCustomClick {
        void onCustomItemClick(int position);
    }

    interface OnItemClickListener<T> {
        void onItemClicked(View view, T item);

        void onRetakeClicked(View view, T item);

        void onSolutionClicked(View view, T item);
    }
}
