package com.payment.model;

/**
 * The server's answer to recording a payment request.
 */
public class TokenResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
