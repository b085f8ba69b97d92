package com.landelio.listeners;

/**
 * Screens that a presenter sets up once it has its data.
 */
public interface BaseListener {
    interface View {
        void initUI();
    }
}
