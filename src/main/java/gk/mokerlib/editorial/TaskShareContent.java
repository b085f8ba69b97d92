/*
 * Captures a view as an image and offers it to other apps. The constructor fixes the file name
 * from a timestamp, so every run of one instance writes the same name. execute shows a progress
 * dialog on the calling thread, then renders and saves the view on a TaskRunner worker. The
 * callback hides the dialog and, if a file came back, starts an ACTION_SEND intent carrying the
 * file's content URI.
 */
package gk.mokerlib.editorial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.helper.task.TaskRunner;
import com.landelio.util.DateTimeUtil;

import gk.mokerlib.paid.util.SupportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Draws a view into a PNG, writes it to a folder on external storage, showing a progress dialog
 * first, and shares the written file.
 */
public class TaskShareContent {

    private final Context context;
    private final View view;
    private final String title,description, contentFileName;
    private final int clickedId, catId;
    private final boolean isWebView;
    private final WindowManager windowManager;

    public TaskShareContent(View view, int catId, int clickedId, String title, String description, boolean isWebView, WindowManager windowManager) {
        this.view = view;
        this.catId = catId;
        this.clickedId = clickedId;
        this.title = title;
        this.description = description;
        this.context = view.getContext();
        this.windowManager = windowManager;
        this.isWebView = isWebView;
        this.contentFileName = "GK Current Affairs-" + DateTimeUtil.getTimeStamp();
    }

    /**
     * Draws the view at its current width and height into an ARGB_8888 bitmap; a zero width or
     * height makes createBitmap throw, which saveViewToPDF catches, so the method returns null.
     */
    private static Bitmap getScreenShot(View view) {
        View screenView = view;
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screenView.draw(canvas);
        return bitmap;
    }

    private void initDialog() throws Exception {
        SupportUtil.showDialog("Creating file",context);
    }

    /**
     * Writes a PNG into a GK Current Affairs folder under external storage, creating that single
     * folder level if it is missing; any exception is printed and null is returned, so no share
     * starts.
     */
    private File saveViewToPDF() {
        File file = null;
        try {

            if (view != null) {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                Bitmap screenShot = getScreenShot(view);

                String fileName = contentFileName + ".png";
                String dirPath1 = Environment.getExternalStorageDirectory() + "/GK Current Affairs";
                File dir1 = new File(dirPath1);
                if (!dir1.exists())
                    dir1.mkdir();

                File outFile = new File(dirPath1, fileName);
                FileOutputStream fOut = new FileOutputStream(outFile);
                // PNG is lossless, so the quality value 100 does not change the output.
                screenShot.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                file = outFile;
            }
        } catch (IOException i) {
            i.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    public void execute() {

        try {
            // A failure to show the dialog is printed and ignored, so the save still runs.
            initDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TaskRunner.getInstance().executeAsync(new Callable<File>() {
            @Override
            public File call() throws Exception {

                if (view != null) {
                    final File file = saveViewToPDF();

                    return file;
                }

                return null;
            }
        }, new TaskRunner.Callback<File>() {
            @Override
            public void onComplete(File result) {
                // The dialog is hidden whether or not a file was written.
                SupportUtil.hideDialog();
                if (result != null) {
                    // The authority is the package name plus .provider, which must match a
                    // FileProvider covering this folder, or getUriForFile throws. The grant flag
                    // lets the receiving app read the URI, and NEW_TASK allows starting it from a
                    // non-activity context.
                    context.startActivity(new Intent(Intent.ACTION_SEND).setType("image/png")
                            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", result))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }
}
