package com.payment.model;

/**
 * Which plan popups the server allows.
 */
public class SubscriptionStatus2 {
    private boolean is_daily_popup_enabled;

    public boolean isDailyPopupEnabled() {
        return is_daily_popup_enabled;
    }
}
