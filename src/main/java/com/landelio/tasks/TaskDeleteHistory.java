/*
 * Calls QuizRepository.loadTest on a TaskRunner worker with the history item's auto id, its id and
 * the unique-ids flag, then reports true to the callback in onComplete. The repository is created
 * from the context when the task is built.
 */
package com.landelio.tasks;

import android.content.Context;

import com.helper.model.HistoryModelResponse;
import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQCallback;

import java.util.concurrent.Callable;

import quiz.QuizRepository;

public class TaskDeleteHistory {
    private final MCQCallback<Boolean> callback;
    private final boolean isUniqueMcqIdsInList;

    private final HistoryModelResponse mItem;
    private final QuizRepository testHandler;

    public TaskDeleteHistory(Context context, HistoryModelResponse mItem, boolean isUniqueMcqIdsInList, MCQCallback<Boolean> callback) {
        this.testHandler = new QuizRepository(context);
        this.mItem = mItem;
        this.isUniqueMcqIdsInList = isUniqueMcqIdsInList;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                testHandler.loadTest(mItem.getAutoId(), mItem.getId(), isUniqueMcqIdsInList);
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // True is sent whatever loadTest did, since nothing from that call is checked.
                callback.onCallback(true);
            }
        });
    }
}
