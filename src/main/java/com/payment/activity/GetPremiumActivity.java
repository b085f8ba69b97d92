/*
 * Premium home screen where each button opens a SubscriptionDialog view (bottom sheet, daily
 * popup, expire popup, profile dialog) or starts the subscription history screen. The premium card
 * is filled in when the screen is created.
 */
package com.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.payment.util.SubscriptionDialog;

public class GetPremiumActivity extends AppCompatActivity {

    private SubscriptionDialog helper;

    private void openPaymentHome(){
        helper.showBottomSheet();
    }

    private void openPremiumList(){
        helper.showDailyPopup();
    }

    private void openMySubscription(){
        startActivity(new Intent(this,PMTMySubscriptionActivity.class));
    }

    private void onMySubscriptionClicked(View v){
        openMySubscription();
    }

    private void onHelpClicked(View v){
        helper.showProfileDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(iplocation.Layouts.activity_get_premium);

        // The lambdas read helper only when clicked, which happens after it is assigned below, so
        // registering them first works.
        findViewById(iplocation.Ids.btn_payment_home).setOnClickListener(v->openPaymentHome());
        findViewById(iplocation.Ids.btn_premium_list).setOnClickListener(v->openPremiumList());
        findViewById(iplocation.Ids.btn_expire_popup).setOnClickListener(v->helper.showExpirePopup(null));
        findViewById(iplocation.Ids.btn_my_subscription).setOnClickListener(v->onMySubscriptionClicked(v));

        findViewById(iplocation.Ids.btn_help).setOnClickListener(v->onHelpClicked(v));
        // The "home_page" tag is given to this single helper once and shared by every dialog
        // opened from this screen.
        helper = new SubscriptionDialog(this,"home_page");

        helper.showCardDefault(findViewById(iplocation.Ids.layout_premium_card));
    }
}
