/*
 * Supplies the menu for text selection in a TextView. It replaces the system items with
 * menu_editorial_action_mode, sends the selected text to SelectionCallback for copy or add point,
 * and then closes the mode. The callback is also given the mode when it starts and null when it
 * ends.
 */
package gk.mokerlib.editorial;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import gk.mokerlib.R;

public class TextActionModeCallback implements ActionMode.Callback {
    private final Context context;
    private final EditorialCallback.SelectionCallback callback;
    private final TextView textView;

    public TextActionModeCallback(Context context, TextView textView, EditorialCallback.SelectionCallback callback) {
        this.context = context;
        this.textView = textView;
        this.callback = callback;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        CharSequence selectedText = ETTextEditor.getSelectedText(textView);

        if (item.getItemId() == R.id.menu_copy) {

            callback.onCopyClick(selectedText);
            mode.finish();

            return true;
        }

        if (item.getItemId() == R.id.menu_add_point) {

            callback.onAddPointClick(selectedText);
            mode.finish();

            return true;
        }
        // Any other id returns false, leaving the click unhandled and the mode open.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        callback.onCreateActionMode(mode);

        // Clearing first drops the default items, so only this menu's entries appear.
        menu.clear();
        mode.getMenuInflater().inflate(R.menu.menu_editorial_action_mode, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {

        callback.onCreateActionMode(null);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed here.
        return false;
    }
}
