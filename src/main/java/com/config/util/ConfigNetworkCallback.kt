package com.config.util

/**
 * Result of a config-library network call: onSuccess with the parsed result, or onError, which
 * by default logs the error.
 */
interface ConfigNetworkCallback<T> {
    fun onSuccess(result: T)

    fun onError(error: Exception) {
        Logger.d("ConfigNetworkCallback: $error")
    }
}
