/*
 * Shows the sample instruction layout; initView only looks up its instruction WebView and does
 * nothing more with it.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import quiz.ViewIds;
import quiz.LayoutIds;

public class MCQInstructionActivitySample extends AppCompatActivity {

    private void initView() {
        WebView webViewInstruction = findViewById(ViewIds.webViewInstruction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so that findViewById can find the WebView.
        setContentView(LayoutIds.activityInstructionSample);
        initView();
    }
}
