package gk.mokerlib.paid.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.midanix.AdsPrefs;

import gk.mokerlib.paid.MockerPaidSdk;

/**
 * Shows a full-screen ad and closes; closes at once when there is no ad.
 */
public class ShowFullAdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsPrefs adsSDK = MockerPaidSdk.getInstance(this).getAdsSDK();
        if (adsSDK == null) {
            finish();
        } else {
            adsSDK.getInterstitialAdManager().show(this, "paid_result");
        }
    }
}
