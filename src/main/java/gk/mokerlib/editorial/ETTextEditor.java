/*
 * Wires up text interaction on the editorial reading screen. In normal mode, each word of an
 * HTML-rendered TextView becomes a tappable span that reports the word and fetches its translation
 * through the app API. In other modes the text becomes selectable with a custom action-mode
 * callback. For WebView content, a menu item runs a script that alerts the current selection, and
 * a replaced WebChromeClient catches that alert to either copy the text or pass it to a
 * SelectionCallback. The instance keeps the current ActionMode so it can be closed once a
 * selection is handled, plus a CategoryProperty that decides whether shared content counts as
 * WebView content.
 */
package gk.mokerlib.editorial;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.config.util.ConfigUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.bean.TranslaterBean;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.SupportUtil;

import java.text.BreakIterator;
import java.util.List;
import java.util.Locale;

import permission.PermissionListener;

import permissionrequest.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ETTextEditor
{
    /**
     * Activity used for the action-mode menu inflater, the point-mode selection callback and the
     * share toasts; fixed at construction.
     */
    private final Activity activity;
    /**
     * Handler bound to the constructing thread; used to post the delayed switch into point mode.
     */
    private final Handler handler;
    /**
     * Set by onActivityActionMenuStarted and cleared by closeActionMode, so a second close does
     * nothing.
     */
    public ActionMode mActionMode;
    /**
     * Null until setCategoryProperty is called; while null, getIsWebView returns false.
     */
    private CategoryProperty categoryProperty;

    public ETTextEditor(Activity activity)
    {
        this.activity = activity;
        this.handler = new Handler();
    }

    public static void copyToClipBoard(Context context, CharSequence text)
    {
        // A null text leaves the clipboard untouched; otherwise the text is used as both the clip
        // label and its content.
        if (text == null)
        {
            return;
        }
        // get content clipboard from context
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // create clipboard ClipData from recived text
        ClipData clip = ClipData.newPlainText(text, text);

        // set clipboard clipdata
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Builds a span bound to one word. A tap first reports the word to the listener and then
     * starts a translation request for it. Drawing uses the accent color with no underline, so the
     * words read as highlighted text rather than links.
     */
    private ClickableSpan getClickableSpan(final Context context, final String word, EditorialCallback.WordListener listener)
    {
        return new ClickableSpan()
        {
            final String mWord;

            {
                mWord = word;
            }

            @Override
            public void onClick(View widget)
            {
                listener.onWordClicked(mWord);
                getTranslateWord(context, mWord, listener);
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
            }
        };
    }

    /**
     * True only when a category property is set and its isWebView is true; the result is passed to
     * TaskShareContent when sharing.
     */
    private boolean getIsWebView()
    {
        return categoryProperty != null && categoryProperty.isWebView();
    }

    /**
     * Picks the translation direction: text detected as Hindi is sent as Hindi-to-English, and
     * anything else as English-to-Hindi.
     */
    private String getLanguageType(String word)
    {
        return EditorialUtil.isWordInHindiLanguage(word) ? EditorialConstant.TRANS_TYPE_HIN : EditorialConstant.TRANS_TYPE_ENG;
    }

    /**
     * Shows progress, queues an asynchronous translation request, and hides progress on every
     * outcome. A usable reply reaches onTranslate. A reply without a usable first text only shows
     * a toast. A network failure, or an exception while building the call, also reaches onError.
     */
    private void getTranslateWord(final Context context, final String word, EditorialCallback.WordListener listener)
    {
        listener.onProgressUpdate(View.VISIBLE);
        try
        {
            // The key stays empty unless the configured host alias for word translation names the
            // provider that needs a stored key; a missing config manager or alias map also leaves
            // it empty.
            String keyTrans = "";

            if (MainApplication.getInstance().getConfigManagerInstance() != null && MainApplication.getInstance().getConfigManagerInstance().getHostAlias() != null)
            {
                String hostWordTranslate = MainApplication.getInstance().getConfigManagerInstance().getHostAlias().get("host_word_translate");

                if (!TextUtils.isEmpty(hostWordTranslate) && hostWordTranslate.contains("yandex"))
                {
                    keyTrans = AppPreferences.getKeyTrans(context);
                }
            }

            MainApplication.getInstance().getApiEndpoint(context).wordTranslate(keyTrans, word, getLanguageType(word), "plain", "1").enqueue(new Callback<TranslaterBean>()
            {
                @Override
                public void onResponse(Call<TranslaterBean> call, Response<TranslaterBean> response)
                {
                    try
                    {
                        listener.onProgressUpdate(View.GONE);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // A reply counts only when it has a body, code 200 and a non-empty first entry
                    // in its text list; only that first entry is used as the translation.
                    if (response.body() != null && response.body().getCode() == 200 && response.body().getText() != null && response.body().getText().size() > 0 && !ConfigUtil.isEmptyOrNull(response.body().getText().get(0)))
                    {
                        listener.onTranslate(word, response.body().getText().get(0));
                    }
                    else
                    {
                        Toast.makeText(context, "Error, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TranslaterBean> call, Throwable t)
                {
                    listener.onProgressUpdate(View.GONE);
                    try
                    {
                        listener.onError(new Exception("Error, please try later."));
                        Toast.makeText(context, "Error, please try later." , Toast.LENGTH_SHORT).show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            // Reached when the request cannot be built or queued, for example if the endpoint
            // lookup throws; here the toast shows the exception message instead of the fixed text.
            e.printStackTrace();
            listener.onProgressUpdate(View.GONE);
            try
            {
                listener.onError(new Exception("Error, please try later."));
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns the selected range of a focused TextView, or its whole text when it is not focused;
     * returns null for a null view.
     */
    public static CharSequence getSelectedText(TextView textView)
    {
        if (textView == null)
        {
            return null;
        }
        int min = 0;
        int max = textView.getText().length();

        if (textView.isFocused())
        {
            final int selStart = textView.getSelectionStart();
            final int selEnd = textView.getSelectionEnd();

            // Selection ends can come in either order and are -1 when nothing is selected, so they
            // are sorted and clamped: start 7 and end 3 give subSequence(3, 7), while -1 and -1
            // give an empty sequence.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }
        return textView.getText().subSequence(min, max);
    }

    /**
     * After a 500 ms delay, makes the text selectable and installs a TextActionModeCallback built
     * from the held activity and the given selection callback.
     */
    private void setEditorialPointMode(TextView textView, EditorialCallback.SelectionCallback listener)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                textView.setTextIsSelectable(true);
                TextActionModeCallback textActionModeCallback = new TextActionModeCallback(activity, textView, listener);
                textView.setCustomSelectionActionModeCallback(textActionModeCallback);
            }
        }, 500);
    }

    public void closeActionMode()
    {
        if (mActionMode != null)
        {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /**
     * Runs TaskDeletePoint for the given bean. On success it shows a centered toast and finishes
     * the activity passed in, which may differ from the one this editor holds; failures are
     * ignored.
     */
    public void deletePoint(final Activity activity, HomeBean mHomeBean)
    {
        new TaskDeletePoint(activity, 0, mHomeBean, new EditorialCallback.Response<Integer>()
        {
            @Override
            public void onSuccess(Integer obj)
            {
                SupportUtil.showToastCentre(activity, "Point deleted successful.");
                activity.finish();
            }

            @Override
            public void onFailure(Exception e)
            {

            }
        }).execute();
    }

    /**
     * The injected script reads the page's current selection and passes it to window.alert. The
     * chrome client installed here catches that alert instead of showing a dialog, and it replaces
     * any chrome client set earlier on the WebView.
     */
    public void getSelectedTextFromWebView(WebView webView, final EditorialCallback.SelectionCallback listener)
    {
        webView.evaluateJavascript(EditorialConstant.JS_TEXT_SELECTION_FUNC, s ->
        {

        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                // With a listener, the selection is offered as a new point; without one, it is
                // copied to the clipboard.
                if (listener != null)
                {
                    listener.onAddPointClick(message);
                }
                else
                {
                    copyToClipBoard(view.getContext(), message);
                    Toast.makeText(view.getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }

                // Confirming the JsResult completes the alert for the page, and returning true
                // tells the WebView the alert was handled, so no dialog appears. The action mode
                // is then closed because its selection has been used.
                result.confirm();
                closeActionMode();
                return true;
            }
        });
    }

    /**
     * Keeps the started action mode so closeActionMode can finish it later, and replaces its
     * default items with this app's menu.
     */
    public void onActivityActionMenuStarted(ActionMode mActionMode)
    {
        this.mActionMode = mActionMode;
        Menu menu = mActionMode.getMenu();
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu, menu);
    }

    /**
     * The first custom item copies the WebView selection (null listener), and the second sends it
     * to the listener as a point; other items are ignored.
     */
    public void onContextualMenuItemClicked(WebView webView, MenuItem menuItem, EditorialCallback.SelectionCallback listener)
    {
        if (menuItem.getItemId() == R.id.menu_cont_1)
        {
            getSelectedTextFromWebView(webView, null);
        }
        else if (menuItem.getItemId() == R.id.menu_cont_2)
        {
            getSelectedTextFromWebView(webView, listener);
        }
    }

    /**
     * The activity passed in must implement FontListener, or the cast throws ClassCastException
     * before any dialog is built. Each tap on the increase or decrease view calls the listener
     * right away, and the dialog stays open until its button is pressed.
     */
    public void openFontDialog(Activity activity)
    {
        final EditorialCallback.FontListener listener = (EditorialCallback.FontListener) activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View detailsView = activity.getLayoutInflater().inflate(R.layout.dialog_font, null);
        detailsView.findViewById(R.id.incFontView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onIncreaseFontSize();
            }
        });
        detailsView.findViewById(R.id.decFontView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onDecreaseFontSize();
            }
        });

        builder.setView(detailsView);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void setCategoryProperty(CategoryProperty categoryProperty)
    {
        this.categoryProperty = categoryProperty;
    }

    /**
     * Uses the font size stored in preferences for the view's context.
     */
    public void setClickableString(EditorialMode EditorialMode, TextView textView, String text, EditorialCallback.WordListener listener, EditorialCallback.SelectionCallback textSelectionCallback)
    {
        setClickableString(EditorialMode, textView, text, AppPreferences.getFontSize(textView.getContext()), listener, textSelectionCallback);
    }

    /**
     * Requests external storage write permission first; TaskShareContent runs only once it is
     * granted, with getIsWebView telling it whether the category is WebView-based. A denial shows
     * the names of the denied permissions.
     */
    public void share(final View view, final int shareUrlId, final int imgShoreId, final String title, final String body, final WindowManager window)
    {
        PermissionRequest.create().setPermissionListener(new PermissionListener()
        {
            @Override
            public void onPermissionDenied(List<String> deniedPermissions)
            {
                Toast.makeText(activity, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionGranted()
            {
                new TaskShareContent(view, shareUrlId, imgShoreId, title, body, getIsWebView(), window).execute();
            }
        }).setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]").setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
    }

    /**
     * Renders the HTML text at the given size in sp, then either makes every word tappable (NORMAL
     * mode) or switches to point mode; null or empty text returns before the view is touched.
     */
    public void setClickableString(EditorialMode EditorialMode, TextView textView, String text, int fontSize, EditorialCallback.WordListener listener, EditorialCallback.SelectionCallback textSelectionCallback)
    {
        if (SupportUtil.isEmptyOrNull(text))
        {
            return;
        }
        try
        {
            textView.setText(SupportUtil.fromHtml(text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } catch (Exception e)
        {
            // A failure while setting the text or size is only printed, and the method continues
            // with whatever the view now holds.
            try
            {
                e.printStackTrace();
            } catch (Exception e1)
            {
                e1.printStackTrace();
                return;
            }
        }

        try
        {
            if (EditorialMode == EditorialMode.NORMAL)
            {
                // LinkMovementMethod is what delivers taps to the ClickableSpans added below.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        // Returning false leaves the long click unconsumed, so the default
                        // long-press handling still runs after editor mode is requested.
                        textSelectionCallback.enableEditorMode();
                        return false;
                    }
                });

                // The spans go straight onto the view's text buffer; if that buffer is not
                // Spannable, the cast throws and the outer catch leaves the text without word
                // spans.
                Spannable spans = (Spannable) textView.getText();
                BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);

                try
                {
                    String source = null;

                    // The offsets come from the same HTML conversion that produced the displayed
                    // text, so they line up with the buffer.
                    source = SupportUtil.fromHtml(text).toString();

                    iterator.setText(source);
                    int start = iterator.first();
                    // Walks word boundaries in pairs. For "Hi, world", boundaries 0, 2, 3, 4, 9
                    // give the pieces "Hi", ",", " " and "world". Only pieces starting with a
                    // letter or digit get a span, here "Hi" (0 to 2) and "world" (4 to 9).
                    for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next())
                    {
                        String word = source.substring(start, end);

                        if (Character.isLetterOrDigit(word.charAt(0)))
                        {
                            ClickableSpan clickableSpan = getClickableSpan(textView.getContext(), word, listener);
                            spans.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                setEditorialPointMode(textView, textSelectionCallback);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
