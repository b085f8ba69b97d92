package com.login.listeners

/**
 * Result of the OTP sheet. Callers implement onComplete; onSuccess and onFailed report into it.
 */
interface LibLoginVerifyOTPCallback {
    fun onComplete(success: Boolean)

    fun onSuccess() {
        onComplete(true)
    }

    fun onFailed(message: String?) {
        onComplete(false)
    }
}
