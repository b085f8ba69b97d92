/*
 * Wraps one WebView so that each link it follows loads in the same view, load errors are logged,
 * and an optional listener hears when a page is shown. loadUrl records the URL asked for. On every
 * resource load, that URL is checked against a Google Translate prefix, and on a match a script
 * hides the page's first header element. The listener can fire more than once per page, from both
 * onPageCommitVisible and onPageFinished.
 */
package gk.mokerlib.editorial;

import android.annotation.TargetApi;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.config.util.Logger;

public class WebViewSupport {

    private final WebView webView;
    /**
     * Hides only the first header element. If the page has none, the script fails inside the page
     * and nothing is hidden.
     */
    private static final String hideGoogleTranslatorHeaderJavaScript = "document.getElementsByTagName('header')[0].style.display = 'none'";
    private LoadingCompleteListener listener;
    private String url;

    public WebViewSupport(WebView webView) {
        this.webView = webView;
        init();
    }

    private void init() {
        // A scale of 0 leaves the starting zoom to the WebView's default, which the overview and
        // wide viewport settings below then fit to the page width.
        webView.setInitialScale(0);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                view.loadUrl(url.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webView != null) {
                    Logger.d(description + "\n" + errorCode);
                }
            }


            @TargetApi(24)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (webView != null) {
                    Logger.d(error.getDescription() + "\n" + error.getErrorCode());
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // This runs for each resource the page loads, not once per page, so the script may
                // be evaluated many times for one page.
                setHideGoogleTranslatorHeaderJavaScript(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onLoadingCompleted();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (listener != null) {
                    listener.onLoadingCompleted();
                }
            }


        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
    }

    private void setHideGoogleTranslatorHeaderJavaScript(WebView view) {
        try {
            // The check uses the URL given to loadUrl, not the page's current URL. Pages reached
            // by following links from a Translate page still get the script, and a null url ends
            // in the catch below.
            if (url.contains("https://translate.google.co.in/#view=home&op=translate&sl=auto&")) {
                view.evaluateJavascript(hideGoogleTranslatorHeaderJavaScript, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearView() {
        // url keeps its last value, so the Translate check still uses the earlier URL.
        webView.loadUrl("about:blank");
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    /**
     * Only one listener is kept: a new one replaces the old one, and null stops the callbacks.
     */
    public void setLoadingCompleteListener(LoadingCompleteListener listener) {
        this.listener = listener;
    }

    public interface LoadingCompleteListener {
        void onLoadingCompleted();
    }
}
