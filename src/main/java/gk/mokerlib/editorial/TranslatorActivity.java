/*
 * Shows a dictionary web page for one word passed in the intent extra "trans_word". onCreate sets
 * up the toolbar, wraps the WebView in a WebViewSupport, and only then reads the extra, because
 * loading needs that helper to exist. EditorialUtil checks whether the word is Hindi and builds
 * the URL from that. A missing extra shows a toast and closes the activity.
 */
package gk.mokerlib.editorial;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.midanix.BaseAdsActivity;

import gk.mokerlib.R;
import gk.mokerlib.util.SupportUtil;

public class TranslatorActivity extends BaseAdsActivity {

    private WebViewSupport webViewSupport;

    private String mWord;

    private void initArguments() {
        // A null extra ends the activity after the toast, so nothing is ever loaded into the
        // WebView.
        if (getIntent().getStringExtra("trans_word") != null) {
            mWord = getIntent().getStringExtra("trans_word");
            loadDictionary(mWord);
        } else {
            SupportUtil.showToastCentre(TranslatorActivity.this, "Something went wrong, Please try later.");
            finish();
        }
    }

    private void initView() {
        final WebView mWebView;
        mWebView = (WebView) findViewById(R.id.webview);
        webViewSupport = new WebViewSupport(mWebView);
    }

    private void loadDictionary(String description) {
        // The language check is passed on so that EditorialUtil can build the URL that fits the
        // word.
        boolean isHindi = EditorialUtil.isWordInHindiLanguage(description);
        String dictUrl = EditorialUtil.getDictWebUrl(description, isHindi);
        webViewSupport.loadUrl(dictUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translator);
        setupToolbar();
        initView();
        // This must come after initView: loadDictionary calls webViewSupport, which is null until
        // initView creates it.
        initArguments();
    }

    protected void setupToolbar() {
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        final View backBtn = findViewById(R.id.imgBack);
        txtTitle.setText("Vocabulary\n(Saved Word)");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
