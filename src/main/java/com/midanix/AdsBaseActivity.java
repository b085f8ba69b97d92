package com.midanix;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens that show ads; the ads go into slots the screens own. */
public class AdsBaseActivity extends AppCompatActivity {
}
