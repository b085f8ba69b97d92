package com.payment.util;

/**
 * A payment the server created for a plan.
 */
public class PaymentOrder {
    private String payment_id;
    private String amount;

    public String getPaymentId() {
        return payment_id;
    }

    public String getAmount() {
        return amount;
    }
}
