/*
 * Made with a context and an optional progress, set up through chained setters, then share loads
 * the HTML into an off-screen WebView. When the page has finished loading, writePdf lays the view
 * out one page wide, cuts it into page-high strips and writes them to a pdf folder in the cache.
 * Progress is then stopped, and the callback, when set, gets the file only if writing succeeded.
 */
package com.helper.util;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.helper.callback.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders an HTML page to a PDF file (A4 pages) in the app's cache and hands the file to the
 * callback on the main thread.
 */
public class ShareHtmlContent {

    private static final String TAG = "ShareHtmlContent";
    /**
     * 595 by 842 points is A4 at 72 points to the inch, the unit PdfDocument pages use.
     */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;

    private final Context context;
    private final Response.Progress progress;
    private Callback callback;
    private boolean deletePreviousFile;
    /**
     * Holds the WebView from share until its page has finished, where it is cleared.
     */
    private WebView webView;

    public interface Callback {
        void onPDFGenerated(Context context, File file);
    }

    public ShareHtmlContent(Context context, Response.Progress progress) {
        this.context = context;
        this.progress = progress;
    }

    public ShareHtmlContent setResponseCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ShareHtmlContent setDeletePreviousFile(boolean deletePreviousFile) {
        this.deletePreviousFile = deletePreviousFile;
        return this;
    }

    /**
     * A file name made of the title's letters and digits, with the ".pdf" extension.
     */
    public static String getFileName(String title) {
        // Each run of other characters becomes one underscore, e.g. " My Test 1! " gives
        // "My_Test_1_.pdf"; only a null, empty or all-blank title falls back to "file.pdf".
        String name = title == null ? "" : title.trim().replaceAll("[^A-Za-z0-9]+", "_");
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        return name + ".pdf";
    }

    public void share(String fileName, String html) {
        if (progress != null) {
            progress.onStartProgressBar();
        }
        // A new WebView for each call; it is built here, so share has to run on the main thread.
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                File file = writePdf(view, fileName);
                webView = null;
                if (progress != null) {
                    progress.onStopProgressBar();
                }
                // When writing fails, the progress is still stopped but the callback is not
                // called; the error is only logged.
                if (file != null && callback != null) {
                    callback.onPDFGenerated(context, file);
                }
            }
        });
        // A null base URL and a null page become an empty document, which still yields a one-page
        // PDF.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    private File writePdf(WebView view, String fileName) {
        File dir = new File(context.getCacheDir(), "pdf");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        // When set, an existing file that cannot be deleted aborts with null; otherwise
        // FileOutputStream overwrites an existing file.
        if (deletePreviousFile && file.exists() && !file.delete()) {
            return null;
        }
        // The width is fixed to one page and the height is left open, so the view measures its
        // whole content.
        view.measure(View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getContentHeight is in CSS pixels, so it is multiplied by the scale and compared with
        // the measured height, and the larger one wins.
        int contentHeight = Math.max(view.getMeasuredHeight(), (int) (view.getContentHeight() * view.getScale()));
        // The view is laid out at least one page tall, so a short page still fills the first page.
        view.layout(0, 0, PAGE_WIDTH, Math.max(contentHeight, PAGE_HEIGHT));
        // Ceiling division: 2000 gives (2000 + 841) / 842 = 3 pages, and a height of 0 still gives
        // 1.
        int pages = Math.max(1, (contentHeight + PAGE_HEIGHT - 1) / PAGE_HEIGHT);
        PdfDocument document = new PdfDocument();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < pages; i++) {
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, i + 1).create());
                // Page i shifts the canvas up by i page heights, so page 2 (i = 1) draws the strip
                // that starts at 842.
                page.getCanvas().translate(0, -i * PAGE_HEIGHT);
                view.draw(page.getCanvas());
                document.finishPage(page);
            }
            document.writeTo(out);
            return file;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "writePdf", e);
            return null;
        } finally {
            // Closed on every path, after writeTo when writing succeeds.
            document.close();
        }
    }
}
