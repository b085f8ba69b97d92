/*
 * PdfSaver keeps one set of print attributes. For each save it makes sure the target directory
 * exists, hands the adapter and target file to PdfPrintHelper, and passes the helper's result on
 * to the callback.
 */
package gk.mokerlib.activity;

import android.print.PdfPrintHelper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import java.io.File;

/** Saves a printable page (a WebView's print adapter) as a PDF file. */
public class PdfPrint {

    public static class PdfSaver {

        public interface Callback {
            void onSaveFinished(boolean success);
        }

        private final PrintAttributes attributes;

        public PdfSaver(PrintAttributes attributes) {
            this.attributes = attributes;
        }

        public void save(PrintDocumentAdapter adapter, File directory, String fileName, Callback callback) {
            // When the directory is missing and cannot be created, the callback gets false and
            // nothing is written.
            if (!directory.exists() && !directory.mkdirs()) {
                callback.onSaveFinished(false);
                return;
            }
            PdfPrintHelper.write(attributes, adapter, new File(directory, fileName), callback::onSaveFinished);
        }
    }
}
