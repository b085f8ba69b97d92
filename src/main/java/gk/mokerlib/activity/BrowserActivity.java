/*
 * Shows a web page or a document link in a WebView and offers the document for download. onCreate
 * reads the intent extras and decides whether the link goes through the PDF viewer prefix. It then
 * wires the WebView clients and loads the page, while baseUrl keeps the unprefixed link. The
 * download menu item passes a storage permission check, then a connectivity check, then queues a
 * DownloadManager request. A broadcast receiver, registered in onStart and removed in onStop,
 * opens a dialog that leads to the system downloads screen.
 */
package gk.mokerlib.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.midanix.AdsAppCompatActivity;
import com.util.UtilExtensionFunctionKt;

import gk.mokerlib.R;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.SupportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class BrowserActivity extends AdsAppCompatActivity {

    /**
     * Fallback address, used only when getIntent() returns null; an empty data extra returns from
     * initDataFromIntent before anything is loaded.
     */
    private String url = "http://www.bbc.com/hindi/india";
    /**
     * Prefix that marks console messages written by the script injected in onPageFinished, so
     * onConsoleMessage can tell them from the page's own logging.
     */
    private String TAG = "BROWSER";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Chooses whether the viewer prefix is added in initDataFromIntent and which menu resource
     * onCreateOptionsMenu inflates.
     */
    private boolean isPdf;
    private String title;
    private String baseTitle;
    private String baseUrl;

    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before super.onCreate and setContentView add content; calling
        // it later throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setupToolbar();
        // initDataFromIntent puts the title on the action bar, so setupToolbar must have installed
        // the toolbar first.
        initDataFromIntent();
        SupportUtil.initAds(findViewById(R.id.adContainer), this, "default");
    }

    private void initDataFromIntent() {
        Intent intent = getIntent();
        String urlRaw = "";
        if (intent != null) {
            urlRaw = intent.getStringExtra("data");
            // An empty or missing data extra stops here, so the WebView is never configured or
            // loaded.
            if (TextUtils.isEmpty(urlRaw)) return;
            isPdf = intent.getBooleanExtra("Category", false);
            baseTitle = intent.getStringExtra("_Click_Article");
            isPdf = isPdf ? isPdf : !isPdf(urlRaw);
            title = intent.getStringExtra("Title");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        if (urlRaw != null && !TextUtils.isEmpty(urlRaw)) {
            url = urlRaw;
        }
        // baseUrl keeps the plain URL, because downloadPdf builds its own link from it rather
        // than from the viewer URL.
        baseUrl = url;
        // The viewer prefix from AppPreferences is joined as plain text, so prefix P and data D
        // load "PD".
        url = isPdf ? AppPreferences.getUrlPdfOpen(this) + url : url;
        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                super.onConsoleMessage(consoleMessage);
                // Only messages that start with TAG come from the injected script. The dumped HTML
                // is searched case-insensitively for both "viewable only" and "landscape" to force
                // landscape orientation.
                if (consoleMessage.message().startsWith(TAG)) {
                    if (consoleMessage.message().toLowerCase().contains("viewable only")
                            && consoleMessage.message().toLowerCase().contains("landscape"))
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Returning false leaves the message to the WebView's default handling as well.
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injects a script that logs the whole html element's markup prefixed with TAG,
                // which onConsoleMessage then reads; this is skipped for URLs containing .pdf.
                if (!url.contains(".pdf"))
                    view.loadUrl("javascript:console.log('" + TAG + "'+document" +
                            ".getElementsByTagName('html')[0].innerHTML);");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String downloadUrl) {
                super.shouldOverrideUrlLoading(view, downloadUrl);
                // A viewer download link is handed to an outside app, and not loaded here too.
                if (downloadUrl.endsWith("viewer.action=download")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(downloadUrl);
                }
                // Returning true in both branches means the WebView never navigates by itself;
                // each link either leaves the app or is loaded explicitly above.
                return true;
            }
        });

        //Support Java Script
        webView.getSettings().setJavaScriptEnabled(true);
        // The desktop user agent, zoom and scrollbar settings apply only when the final URL, after
        // any viewer prefix, has no ".pdf" in it.
        if (!url.contains(".pdf")) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
        }

        webView.loadUrl(url);
    }

    private boolean isPdf(String data) {
        return data.toLowerCase().contains("http");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // isPdf picks which menu resource is shown; onOptionsItemSelected handles items from
        // either one.
        getMenuInflater().inflate(isPdf ? R.menu.menu_pdf : R.menu.menu_survey, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        } else if (i == R.id.action_share) {
            SupportUtil.share("", this);
            return true;
        } else if (i == R.id.action_download) {
            // The download starts only through the permission path in handlePermission.
            handlePermission();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private String filePath() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
        if (!dir.exists())
            dir.mkdir();
        title = SupportUtil.isEmptyOrNull(baseTitle) ? title : title + "-" + baseTitle;
        return dir.getAbsolutePath() + "/" + title + ".pdf";
    }

    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File futureStudioIconFile = new File(filePath());
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[1024];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void handlePermission() {
        // When the permission is missing, the request is asynchronous and the download continues
        // in onRequestPermissionsResult with the same request code; when it is granted, the
        // download starts right away.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            initSavePDF();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSavePDF();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Other request codes go to the superclass, so its own permission requests still get
            // their results.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void downloadPdf() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Uses baseUrl rather than url, so the download prefix from AppPreferences stands in place
        // of the viewer prefix.
        String urlString = AppPreferences.getUrlPdfDownload(this) + baseUrl;
        Uri uri = Uri.parse(urlString);
        // The file is saved under the public Documents directory with a fixed title and file name,
        // and the system notification stays after completion.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle("GA POWER CAPSULE 2017 FOR BANK And SSC EXAM.pdf")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, "GA POWER CAPSULE 2017 FOR BANK And SSC EXAM.pdf")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDescription("Downloading...")
                .setMimeType("application/pdf");
        request.allowScanningByMediaScanner();
        downloadManager.enqueue(request);
    }

    private void initSavePDF() {
        // Checks connectivity before queuing and shows the internet toast instead when offline.
        if (SupportUtil.isNotConnected(this)) {
            SupportUtil.showToastInternet(this);
        } else {
            downloadPdf();
        }
    }

    /**
     * Any broadcast that matches the filter set up in onStart opens the dialog; the intent's
     * contents are not read.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openDialog();
        }
    };

    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this, R.style.AlertDialogTheme);
        builder.setMessage(R.string.pdfsDownloadText)
                .setPositiveButton("See Downloads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openDownloads();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void openFile() {
        File file = new File(filePath());
        String path = Uri.fromFile(file).toString();
        // path is coming :-   file:///storage/emulated/1/Android/data/com.yourpackage.appname/Files/Download/text.pdf
        // remove / file: from first position
        if (path.substring(0, 7).matches("file://")) {
            path = path.substring(7);
        }

        File mFile = new File(path);
        Uri uri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                mFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    private void openDownloads() {
        Intent pdfOpenIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(pdfOpenIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the receiver active only while the
        // activity is visible. It also keeps the two calls paired, since unregistering a receiver
        // that was never registered throws.
        IntentFilter intentFilter = new IntentFilter("_Click_Article");
        UtilExtensionFunctionKt.registerReceiverCompat(this, receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }
}
