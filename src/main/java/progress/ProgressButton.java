/*
 * Wraps the text view and progress bar found in a host view: startLoading shows the spinner and
 * disables the text, and stopLoading reverses both.
 */
package progress;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import iplocation.Ids;

/**
 * A button (the host view's progress_button_text) that shows a spinner while its work runs.
 */
public class ProgressButton {
    private final TextView button;
    private final ProgressBar progressBar;

    public interface ClickListener {
        void onClicked(View v);
    }

    private ProgressButton(View host) {
        button = host.findViewById(Ids.progress_button_text);
        progressBar = host.findViewById(Ids.progress_button_bar);
    }

    public static ProgressButton create(Activity activity, View host) {
        return new ProgressButton(host);
    }

    public ProgressButton setText(String text) {
        button.setText(text);
        return this;
    }

    public ProgressButton setOnClickListener(ClickListener listener) {
        button.setOnClickListener(v -> {
            // Clicks are ignored while the spinner shows, so work cannot start twice even if the
            // view is enabled.
            if (progressBar.getVisibility() != View.VISIBLE) {
                listener.onClicked(v);
            }
        });
        return this;
    }

    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        button.setEnabled(false);
    }

    public void stopLoading() {
        progressBar.setVisibility(View.GONE);
        button.setEnabled(true);
    }

    public void showSuccess() {
        stopLoading();
    }

    /**
     * Leaves the spinner untouched. A later stopLoading or showSuccess enables the button again.
     */
    public void disable() {
        button.setEnabled(false);
    }
}
