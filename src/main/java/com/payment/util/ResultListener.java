/*
 * Callback that receives one string result; onNext does nothing unless an implementation overrides
 * it.
 */
package com.payment.util;

public interface ResultListener {
    void onResult(String data);
    default void onNext(ResultListener listener){}
}
