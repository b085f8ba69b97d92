/*
 * Drives a PrintDocumentAdapter by hand to produce a file: layout runs first, and only once it
 * finishes is the file opened (created, truncated, read-write) and onWrite asked for all pages.
 * The Callback hears true when the write finishes, and false when layout fails, the write fails,
 * or opening the file or calling onWrite throws. The descriptor is closed on each write outcome.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Runs a print adapter's layout and write into a file. It lives in android.print because the
 * result callbacks have package-private constructors.
 */
public class PdfPrintHelper {

    public interface Callback {
        void onFinished(boolean success);
    }

    public static void write(PrintAttributes attributes, PrintDocumentAdapter adapter, File file, Callback callback) {
        // Old attributes, the cancellation signal and the extras are all passed as null; only the
        // new attributes are given.
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    try {
                        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                                new PrintDocumentAdapter.WriteResultCallback() {
                                    @Override
                                    public void onWriteFinished(PageRange[] pages) {
                                        closeQuietly(descriptor);
                                        callback.onFinished(true);
                                    }

                                    @Override
                                    public void onWriteFailed(CharSequence error) {
                                        closeQuietly(descriptor);
                                        callback.onFinished(false);
                                    }
                                });
                    } catch (Exception e) {
                        // If onWrite throws at once, the descriptor is closed here and the
                        // exception is rethrown so the outer catch reports false; otherwise it
                        // stays open until one of the write callbacks closes it.
                        closeQuietly(descriptor);
                        throw e;
                    }
                } catch (Exception e) {
                    callback.onFinished(false);
                }
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onFinished(false);
            }
        }, null);
    }

    /**
     * Close errors are ignored because the outcome has already been decided by the time this runs.
     */
    private static void closeQuietly(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }
}
