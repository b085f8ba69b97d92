package com.config.util;

/**
 * Callback types of the config library.
 */
public class ConfigHelper {

    /**
     * Told when a library built on the config has finished its start.
     */
    public interface InitializationCallback {
    }
}
