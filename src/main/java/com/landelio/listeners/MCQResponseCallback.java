package com.landelio.listeners;

/**
 * A task answer with a message for the user.
 */
public interface MCQResponseCallback<T> extends MCQCallback<T> {
    void onResponseCallback(T result, String message);
}
