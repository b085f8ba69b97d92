/*
 * Shows a web page inside a WebView, with a banner ad under it. onCreate sets the layout and calls
 * initDataFromIntent. That method reads the address from the "data" extra, wires the WebView
 * clients and settings, and then loads the page. After each page that is not a PDF finishes
 * loading, the page's HTML is logged to the console with TAG in front. The chrome client reads
 * those console messages and switches to landscape when the text asks for it. Links load in the
 * same view, except download links, which go to an outside app.
 */
package com.landelio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.midanix.AdsBaseActivity;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import quiz.ViewIds;
import quiz.ResourceIds;

public class MCQBrowserActivity extends AdsBaseActivity {

    /**
     * Kept only when the activity has no intent; with an intent it is replaced by the "data"
     * extra, or the activity finishes when that extra is empty.
     */
    private String url = "http://www.bbc.com/hindi/india";
    private String title;
    /**
     * Prefix on the injected console log, so onConsoleMessage can tell the page dump apart from
     * the page's own logging.
     */
    private String TAG = "AMIT";
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Needs setContentView to have run first, since it looks up the progress bar, WebView and
     * buttons.
     */
    private void initDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.url = intent.getStringExtra("data");
            this.title = intent.getStringExtra("Title");

            if (TextUtils.isEmpty(this.url)) {
                MCQUtil.showToastCentre(this, "Error, Please try later");
                // finish() does not end onCreate, which still goes on to set up the banner ad
                // after this returns.
                finish();
                return;
            }
        }
        progressBar = findViewById(ViewIds.progressBar);
        webView =  findViewById(ViewIds.webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                super.onConsoleMessage(consoleMessage);
                // The page's HTML must contain both "viewable only" and "landscape" (any case) for
                // the orientation to change.
                if(consoleMessage.message().startsWith(TAG) && consoleMessage.message().toLowerCase().contains("viewable only")
                        && consoleMessage.message().toLowerCase().contains("landscape")){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Returning false keeps the default console handling as well.
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Hidden when the first page's content becomes visible; nothing here shows it
                // again on later navigation.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page counts as a PDF when its address contains ".pdf" anywhere; such pages are
                // not dumped.
                if (!url.contains(".pdf"))
                    view.loadUrl("javascript:console.log('" + TAG + "'+document.getElementsByTagName('html')[0].innerHTML);");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // Only addresses ending exactly in "viewer.action=download" go to an outside
                // viewer.
                if (url.endsWith("viewer.action=download")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the link, nothing opens and the trace is only
                        // printed.
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Every other link is loaded in this WebView, so browsing stays inside the
                    // activity.
                    view.loadUrl(url);
                    return true;
                }

            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The user agent, zoom and scrollbar settings apply only when the first address has no
        // ".pdf".
        if (!this.url.contains(".pdf")) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);

        }

        // Loaded after the clients are set, so the first page also gets the progress and console
        // handling.
        webView.loadUrl(this.url);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private boolean isPdf(String url) {
        if (url.toLowerCase().contains("http"))
            return true;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate.
        MCQTemplate.get().setStatusBarColor(this);
        super.onCreate(savedInstanceState);
        setContentView(MCQTemplate.get().getActivityLayoutBrowser());
        initDataFromIntent();
        MCQNetworkApi.setSmartBannerAdsOnView(findViewById(ViewIds.adContainer), this,
                "default");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ResourceIds.firstId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (id == ViewIds.actionShare) {
            // Share is called with an empty string.
            MCQUtil.share("", this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
