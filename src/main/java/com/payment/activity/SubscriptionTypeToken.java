/*
 * Gson type token that keeps the generic type ArrayList<SubscriptionItem> available at runtime for
 * deserialization.
 */
package com.payment.activity;

import com.google.gson.reflect.TypeToken;
import com.payment.model.SubscriptionItem;

import java.util.ArrayList;

class SubscriptionTypeToken extends TypeToken<ArrayList<SubscriptionItem>> {
    SubscriptionTypeToken(PMTMySubscriptionActivity activity){

    }
}
