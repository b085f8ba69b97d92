/*
 * Read-only holder of the subscription screen's data. It has no setters or constructor arguments,
 * so its snake_case fields get values only by reflection, for example JSON parsing that matches
 * field names. Callers read them through the getters.
 */
package com.payment.model;

import java.util.List;

/**
 * The premium plans with the user's subscription state and the texts of the plan cards.
 */
public class PMTSubscribePlanDataModel {
    /**
     * When the data leaves a field out, the booleans read false and the objects and lists read
     * null, so callers must check for null before use.
     */
    private boolean is_user_subscribed;
    private boolean is_payment_disabled;
    private SubscriptionRenewalModel subscription_renewal;
    private SubscriptionStatus2 subscription_status;
    private String line1;
    private String line2;
    private List<String> user_images;
    private String user_image_path;
    /**
     * This holds the plan list itself, so any change a caller makes to it shows in this model.
     */
    private List<PMTSubscribePlanModel> plans;

    public boolean isUserSubscribed() {
        return is_user_subscribed;
    }

    public boolean isPaymentDisabled() {
        return is_payment_disabled;
    }

    public SubscriptionRenewalModel getSubscriptionRenewalModel() {
        return subscription_renewal;
    }

    public SubscriptionStatus2 getSubscriptionStatus() {
        return subscription_status;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public List<String> getUserImages() {
        return user_images;
    }

    public String getUserImagePath() {
        return user_image_path;
    }

    public List<PMTSubscribePlanModel> getSubscribePlanModels() {
        return plans;
    }

    /** When the current subscription ends (yyyy-MM-dd) and whether it is time to renew. */
    public static class SubscriptionRenewalModel {
        /**
         * The date is kept as the raw string, and callers parse it themselves.
         */
        private String expiry_date;
        private boolean is_renewal_due;

        public String getExpiryDate() {
            return expiry_date;
        }

        public boolean isRenewalDue() {
            return is_renewal_due;
        }
    }
}
