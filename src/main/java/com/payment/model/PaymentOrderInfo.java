/*
 * Gson model of a payment order that maps snake_case JSON keys such as order_id onto private
 * fields; of the five values, only the order id has a getter.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentOrderInfo {
    @SerializedName("order_id")
    @Expose
    private String orderId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("amount")
    @Expose
    private String amount;

    public String getOrderId() {
        return orderId;
    }
}
