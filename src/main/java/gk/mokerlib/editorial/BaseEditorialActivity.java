/*
 * Base activity for paging through editorial items whose pages show text in either a WebView or a
 * TextView, chosen by the isWebView flag. It switches between NORMAL mode, with share and bookmark
 * actions, and TAKE_NOTE mode, with cancel and add-point actions and a changed pager background.
 * Selected text is saved as a point through the database helper, with a toast when the task
 * completes. Subclasses supply the position, item, category id and viewer flag and hear of mode
 * changes through setEditorialMode. initDataSet must run first, because the callbacks use the
 * pager, flag and editor it sets.
 */
package gk.mokerlib.editorial;

import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.util.AppData;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;

public abstract class BaseEditorialActivity extends BaseTranslatorActivity implements EditorialCallback.FontListener {
    /**
     * Map from subcategory id to category name, fetched once in initDataSet; getCategoryName reads
     * it for each new point.
     */
    private HashMap<Integer, String> categoryNames;
    private ViewPager viewPager;
    /**
     * Boxed flag that several callbacks unbox, so initDataSet must set it before any of them run.
     */
    private Boolean isWebView;
    private DbHelper dbHelper;
    protected ETTextEditor editor;
    /**
     * Current mode, starting as NORMAL. onBackPressed and onCreateOptionsMenu read it, and
     * updateMenuItems and updateMenuItemsAndData both write it.
     */
    private EditorialMode mode = EditorialMode.NORMAL;

    /**
     * These stay null until onCreateOptionsMenu looks them up, and any id missing from the menu
     * stays null. updateMenuItems checks each one, so mode changes can happen before the menu
     * exists.
     */
    private MenuItem menuBookmark, menuCancel, menuAddPoint, menuShare, menuShareWhatsApp, menuMenu, menuDelete;

    protected void initDataSet(ViewPager viewPager, Boolean isWebView) {
        super.initDataSet(isWebView);
        this.viewPager = viewPager;
        this.isWebView = isWebView;
        categoryNames = AppData.getInstance().getCategoryNames();

        editor = new ETTextEditor(this);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // A system text selection in a WebView switches only the menu to TAKE_NOTE; unlike
        // enableEditorMode it neither notifies the subclass nor changes the background. The action
        // mode is passed to the editor before the superclass handles it.
        if (isWebView) {
            updateMenuItems(EditorialMode.TAKE_NOTE);
            editor.onActivityActionMenuStarted(mode);
        }

        super.onActionModeStarted(mode);
    }

    protected EditorialCallback.SelectionCallback textSelectionCallback = new EditorialCallback.SelectionCallback() {
        @Override
        public void enableEditorMode() {
            updateMenuItemsAndData(EditorialMode.TAKE_NOTE);
            updateSelectionBackgroundColor(true);
        }

        @Override
        public void onCreateActionMode(ActionMode mode) {
            editor.mActionMode = mode;
        }

        @Override
        public void onAddPointClick(CharSequence text) {
            addNewNoteInDatabase(text);
        }

        @Override
        public void onCopyClick(CharSequence text) {
            ETTextEditor.copyToClipBoard(BaseEditorialActivity.this, text);
            Toast.makeText(BaseEditorialActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        }
    };

    private void addNewNoteInDatabase(CharSequence text) {
        // TextUtils.isEmpty treats both null and empty text as empty, so a failed lookup in
        // getCurrentTextViewText ends in the prompt toast rather than an insert. A point is stored
        // with an empty tag, the current item's category name and the category id.
        if (!TextUtils.isEmpty(text)) {
            dataInsertPoints("", getCategoryName(getListItem()), getListItem(), text, getCatId());
        } else {
            SupportUtil.showToastCentre(this, "No text selected, Please select first.");
        }
    }

    private void dataInsertPoints(String tag, String category, HomeBean mEditorial, CharSequence text, int catId) {
        // The database work goes to TaskRunner.executeAsync as a Callable, with the insert itself
        // wrapped in dbHelper.callDBFunction. The success toast is shown only from the Callback's
        // onComplete.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // dbHelper is fetched inside the task, not in initDataSet, so the field is null
                // until the first point is added.
                dbHelper = MainApplication.getInstance().getDbHelper();
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dbHelper.insertPoint(tag, category, mEditorial, text, catId);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                SupportUtil.showToastCentre(BaseEditorialActivity.this, "Point added successful.");
            }
        });
    }

    private String getCategoryName(HomeBean mCaDetails) {
        // Returns an empty string when the map is null or empty. Otherwise it looks up the item's
        // subCatId and gives null if that id is not a key; for example, subCatId 7 with a map
        // holding only key 3 returns null, not an empty string.
        return categoryNames != null && categoryNames.size() > 0 ? categoryNames.get(mCaDetails.getSubCatId()) : "";
    }

    public void onContextualMenuItemClicked(MenuItem menuItem) {
        editor.onContextualMenuItemClicked(getCurrentWebView(), menuItem, textSelectionCallback);
    }

    public abstract int getCatId();

    public abstract int getPosition();

    public abstract HomeBean getListItem();

    public abstract Boolean isViewerMode();

    /**
     * Only updateMenuItemsAndData calls this, so a WebView selection or a WebView cancel changes
     * the menu without notifying the subclass.
     */
    public abstract void setEditorialMode(EditorialMode listen);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuCancel = menu.findItem(R.id.menu_cancel);
        menuAddPoint = menu.findItem(R.id.menu_add_point);
        menuShare = menu.findItem(R.id.menu_share);
        menuShareWhatsApp = menu.findItem(R.id.menu_share_whatsApp);
        menuMenu = menu.findItem(R.id.menu_menu);
        menuDelete = menu.findItem(R.id.menu_delete);
        menuBookmark = menu.findItem(R.id.menu_open_bookmark);
        // The menu can be built after the page data; it starts in the current mode.
        updateMenuItems(mode);

        // On WebView pages the overflow menu item is hidden, which matches updateMenuItems never
        // showing it when isWebView is true.
        if (isWebView) {
            hideMenuButton(menuMenu);
        }

        return true;
    }

    private void hideMenuButton(MenuItem menuItem) {
        if (menuItem != null) menuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button goes through onBackPressed, so in TAKE_NOTE mode it cancels note mode
        // instead of leaving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.menu_cancel) {
            onCancelClicked();
        } else if (id == R.id.menu_open_bookmark) {
            openBookmarkedList();
        } else if (id == R.id.menu_add_point) {
            // For a WebView, the editor fetches the selection and returns it through
            // textSelectionCallback; for a TextView, the selection is read directly and saved at
            // once.
            if (isWebView) {
                editor.getSelectedTextFromWebView(getCurrentWebView(), textSelectionCallback);
            } else {
                addNewNoteInDatabase(getCurrentTextViewText());
            }
        } else if (id == R.id.menu_take_note) {
            updateMenuItemsAndData(EditorialMode.TAKE_NOTE);
        } else if (id == R.id.menu_read) {
            readEditorial(getCurrentTextView());
        } else if (id == R.id.menu_font) {
            editor.openFontDialog(this);
        } else if (id == R.id.menu_delete) {
            editor.deletePoint(this, getListItem());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each page's root view is tagged "pager_item" plus its position, so position 2 finds
     * "pager_item2". This lookup and the next ones return null when that page is not attached or
     * the child is missing or of another type.
     */
    private LinearLayout getCurrentLinearLayout() {
        View view = viewPager.findViewWithTag("pager_item" + getPosition());
        if (view != null && view.findViewById(R.id.scroll_text_parent) != null && view.findViewById(R.id.scroll_text_parent) instanceof LinearLayout) {
            return (LinearLayout) view.findViewById(R.id.scroll_text_parent);
        }
        return null;
    }

    private TextView getCurrentTextView() {
        View view = viewPager.findViewWithTag("pager_item" + getPosition());
        if (view != null && view.findViewById(R.id.tvEditorial) != null && view.findViewById(R.id.tvEditorial) instanceof TextView) {
            return (TextView) view.findViewById(R.id.tvEditorial);
        }
        return null;
    }

    private WebView getCurrentWebView() {
        View view = viewPager.findViewWithTag("pager_item" + getPosition());
        if (view != null && view.findViewById(R.id.webView) != null && view.findViewById(R.id.webView) instanceof WebView) {
            return (WebView) view.findViewById(R.id.webView);
        }
        return null;
    }

    private CharSequence getCurrentTextViewText() {
        View view = viewPager.findViewWithTag("pager_item" + getPosition());
        if (view != null && view.findViewById(R.id.tvEditorial) != null && view.findViewById(R.id.tvEditorial) instanceof TextView) {
            TextView textView = (TextView) view.findViewById(R.id.tvEditorial);
            // Reads the selected text and then clears the TextView's focus; returns null when the
            // page or TextView is not found.
            CharSequence text = ETTextEditor.getSelectedText(textView);
            textView.clearFocus();
            return text;
        }
        return null;
    }

    private void onCancelClicked() {
        // The WebView path updates only the menu and closes the editor's action mode, while the
        // TextView path also notifies the subclass through setEditorialMode. Both paths reset the
        // background.
        if (isWebView) {
            updateMenuItems(EditorialMode.NORMAL);
            editor.closeActionMode();
        } else {
            updateMenuItemsAndData(EditorialMode.NORMAL);
        }

        updateSelectionBackgroundColor(false);
    }

    private void openBookmarkedList() {
        EditorialUtil.openPointsActivity(this);
    }

    protected void updateMenuItemsAndData(EditorialMode isEditorialMode) {
        this.mode = isEditorialMode;
        setEditorialMode(isEditorialMode);
        updateMenuItems(isEditorialMode);
    }

    private void updateMenuItems(EditorialMode isEditorialMode) {
        mode = isEditorialMode;
        if (mode == EditorialMode.NORMAL) {
            if (menuCancel != null) menuCancel.setVisible(false);
            if (menuAddPoint != null) menuAddPoint.setVisible(false);
            if (menuShare != null) menuShare.setVisible(true);
            if (menuShareWhatsApp != null) menuShareWhatsApp.setVisible(true);
            if (menuMenu != null && !isWebView) menuMenu.setVisible(true);
            if (menuBookmark != null) menuBookmark.setVisible(true);
        } else {
            if (menuCancel != null) menuCancel.setVisible(true);
            if (menuAddPoint != null) menuAddPoint.setVisible(true);
            if (menuShare != null) menuShare.setVisible(false);
            if (menuShareWhatsApp != null) menuShareWhatsApp.setVisible(false);
            if (menuMenu != null) menuMenu.setVisible(false);
            if (menuBookmark != null) menuBookmark.setVisible(false);
        }

        // Viewer mode is applied after the mode table, so it takes priority. In NORMAL with viewer
        // mode on, share stays visible but bookmark is hidden and delete is shown; with viewer
        // mode off, delete is always hidden.
        if (isViewerMode()) {
            if (menuBookmark != null) menuBookmark.setVisible(false);
            if (menuDelete != null) menuDelete.setVisible(true);
        } else {
            if (menuDelete != null) menuDelete.setVisible(false);
        }
    }

    private void updateSelectionBackgroundColor(boolean isEditorialModeEnabled) {
        if (isEditorialModeEnabled) {
            viewPager.setBackgroundResource(R.color.md_yellow_100);
        } else {
            viewPager.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onBackPressed() {
        // Back in TAKE_NOTE cancels note mode instead of closing the activity. If the menu was
        // never built (menuCancel is null), it falls back to the default back action.
        if (mode == EditorialMode.TAKE_NOTE) {
            if (menuCancel != null) {
                onCancelClicked();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void readEditorial(TextView textView) {
        // Ignores a null view, which getCurrentTextView returns when the page or TextView is not
        // found. The whole text is spoken, not just the selection.
        if (textView != null) {
            String originalText = textView.getText().toString();
            MainApplication.getInstance().getTextToSpeechUtil(this).speakText(originalText);
        }
    }
}
