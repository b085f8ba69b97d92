/*
 * Resolves the local file for a book id and a file name under the app's external files directory,
 * then either opens it or fetches it. A background thread streams the response into a ".part"
 * file, posts percent progress to the UI thread and renames the file when the download is done.
 * onDownloaded then shows a toast on failure, returns RESULT_OK to a caller that started it for a
 * result, or else opens the file. getFile is public and static and takes any Context.
 */
package gk.mokerlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.config.config.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import gk.mokerlib.MainApplication;
import gk.mokerlib.util.AppConstant;
import gk.mokerlib.util.SupportUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the PDF <host>/<bookid>/<imagename> with a progress bar. Started for a result it
 * returns OK once the file is here; a file already here is opened in BrowserActivity instead.
 */
public class AndroidDownloadFileByProgressBarActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView tvMessage;
    private String fileName;
    private int bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileName = getIntent().getStringExtra(AppConstant.imageName);
        bookId = getIntent().getIntExtra(AppConstant.BOOKID, 0);
        // Without a file name there is nothing to fetch, so the screen closes before any layout is
        // set.
        if (SupportUtil.isEmptyOrNull(fileName)) {
            finish();
            return;
        }
        File file = getFile(this, bookId, fileName);
        // An existing file is opened even when a caller waits for a result, and no result is set
        // on that path.
        if (file.exists()) {
            openFile();
            return;
        }
        setContentView(createView());
        download(getUrl(), file);
    }

    public static File getFile(android.content.Context context, int bookId, String fileName) {
        // The name is "<bookId>-<fileName>": for example, book 12 and "a.pdf" give "12-a.pdf".
        // bookId is 0 when the extra is missing.
        return new File(new File(context.getExternalFilesDir(null), AppConstant.downloadDirectory), bookId + "-" + fileName);
    }

    private LinearLayout createView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        // The horizontal style shows a determinate bar, which the 0 to 100 percent values fill.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        tvMessage = new TextView(this);
        tvMessage.setText("Downloading " + fileName);
        layout.addView(tvMessage);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** The base address of the "host" alias from the loaded config, else the one sent as "Category". */
    private String getUrl() {
        String base = null;
        ConfigManager configManager = MainApplication.getInstance().getConfigManagerInstance();
        String host = getIntent().getStringExtra(AppConstant.HOST);
        // The alias is looked up only when the config, the host extra and the alias map all exist.
        if (configManager != null && host != null && configManager.getHostAlias() != null) {
            base = configManager.getHostAlias().get(host);
        }
        if (SupportUtil.isEmptyOrNull(base)) base = getIntent().getStringExtra(AppConstant.CATEGORY);
        if (base == null) base = "";
        // A slash is added only when the base lacks one: base "files" with book 12 and "a.pdf"
        // gives "files/12/a.pdf", and base "files/" gives the same.
        return base + (base.endsWith("/") ? "" : "/") + bookId + "/" + fileName;
    }

    private void download(String url, File file) {
        // execute blocks, so the request runs on its own thread and all view work is posted back
        // with runOnUiThread.
        new Thread(() -> {
            boolean success = false;
            // Bytes go to a ".part" file first, so an interrupted download never leaves a file
            // that the exists check in onCreate would treat as complete.
            File part = new File(file.getPath() + ".part");
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, and then the bar gets
                    // no updates.
                    long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // The long product avoids int overflow: 4,096 of 8,192 bytes gives
                                // 409,600 / 8,192 = 50.
                                int percent = (int) (done * 100 / total);
                                runOnUiThread(() -> progressBar.setProgress(percent));
                            }
                        }
                    }
                    // The rename runs after the try-with-resources has closed the output, and its
                    // result decides success.
                    success = part.renameTo(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A lambda needs an effectively final value, so success is copied here.
            final boolean isDownloaded = success;
            runOnUiThread(() -> onDownloaded(isDownloaded));
        }).start();
    }

    private void onDownloaded(boolean success) {
        if (!success) {
            Toast.makeText(this, "Error, Please try later", Toast.LENGTH_SHORT).show();
            finish();
        } else if (getCallingActivity() != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            openFile();
        }
    }

    private void openFile() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra(AppConstant.DATA, bookId + "/" + fileName);
        intent.putExtra(AppConstant.CATEGORY, true);
        intent.putExtra(AppConstant.TITLE, fileName);
        startActivity(intent);
        // Closing here keeps this screen off the back stack once the viewer is open.
        finish();
    }
}
