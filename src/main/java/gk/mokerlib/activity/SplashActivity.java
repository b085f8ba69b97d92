/*
 * Launch screen that starts the SDKs, then forwards the launching Intent, with its extras and
 * data, to PaidMCQHomeActivity. A short delay later it finishes this activity together with the
 * activities below it that share its affinity.
 */
package gk.mokerlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import gk.mokerlib.MainApplication;
import gk.mokerlib.paid.PaidMCQHomeActivity;

public class SplashActivity extends AppCompatActivity {
    private static final long SPLASH_TIMEOUT = 0; //Time in MiliSeconds


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the forward, so the SDKs are started by the time the home screen opens.
        MainApplication.getInstance().initSdks();


        // With SPLASH_TIMEOUT 0 the forward runs on the next main-loop pass, after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDataFromArgs();
            }
        }, SPLASH_TIMEOUT);
    }

    private void initDataFromArgs() {

        Intent i = getIntent();
        i.setClass(this, PaidMCQHomeActivity.class);
        // setFlags replaces any flags the incoming Intent carried with just
        // FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // Waits 500 ms before finishing, and any exception from finishAffinity is caught and
        // printed so it cannot crash the app.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }


}
