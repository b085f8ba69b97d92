package com.login.listeners

/**
 * One answer for a login step: whether it worked, and what it brought back.
 */
interface LibLoginCallback<T> {
    fun onComplete(status: Boolean, data: T)
}
