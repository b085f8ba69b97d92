package com.helper.callback;

public interface NetworkListener {

    /**
     * Handle for repeating a failed network request.
     */
    interface Retry {
        void retry();
    }
}
