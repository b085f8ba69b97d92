/*
 * Holds one transaction as six strings read from the server's JSON, plus four transient fields
 * that other code fills through the setters after parsing createdAt and expiry. isExpired reads
 * only expiryDate, so it stays false until setExpiryDate has been given a date.
 */
package com.payment.model;

import java.util.Date;

/**
 * One of the user's transactions; the dates are parsed from createdAt and expiry for display.
 */
public class SubscriptionItem {
    private String createdAt;
    private String expiry;
    private String transactionId;
    private String amount;
    private String description;
    private String status;
    /**
     * transient keeps these derived values out of Java serialization and out of Gson's default
     * field mapping, so they are never read from or written to JSON.
     */
    private transient Date createdDate;
    private transient Date expiryDate;
    private transient String createdDateText;
    private transient String expiryDateText;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedDateText(String createdDateText) {
        this.createdDateText = createdDateText;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setExpiryDateText(String expiryDateText) {
        this.expiryDateText = expiryDateText;
    }

    /** The formatted expiry date, or null when there is none. */
    public String getExpiryText() {
        return expiryDateText;
    }

    /** Expired once the expiry day is over. */
    public boolean isExpired() {
        // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms, so an expiry stamped at the midnight
        // that starts a day counts as expired from the next midnight on; a null expiry is never
        // expired.
        return expiryDate != null && expiryDate.getTime() + 24L * 60 * 60 * 1000 <= System.currentTimeMillis();
    }
}
