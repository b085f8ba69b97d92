package com.payment.model;

/**
 * The payment token the server issues before a payment.
 */
public class PaymentConfig {
    private String token;

    public String getToken() {
        return token;
    }
}
