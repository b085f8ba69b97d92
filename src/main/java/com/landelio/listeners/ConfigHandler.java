package com.landelio.listeners;

/**
 * Told when QuizManager had to create its own ConfigManager.
 */
public interface ConfigHandler {
    void onReInitializeConfigManager();
}
