package com.landelio.listeners;

import com.helper.callback.NetworkListener;

/**
 * The instruction screen and the download of a test.
 */
public interface MCQInstruction {
    interface View extends BaseListener.View {
    }

    interface Presenter {
        void onTestDownloaded(boolean success);

        void onTestDownloadError(Exception e);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }
}
