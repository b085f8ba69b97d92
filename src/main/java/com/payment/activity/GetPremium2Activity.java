/*
 * Shows the same premium layout as the main premium screen, with no click handling or dialog
 * helper attached.
 */
package com.payment.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GetPremium2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(iplocation.Layouts.activity_get_premium);
    }
}
