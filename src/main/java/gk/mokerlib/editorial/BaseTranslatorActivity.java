/*
 * Shows a tapped word and its translation in a bottom sheet, loads a dictionary page for it into a
 * web view, can speak the meaning aloud, and lets the user save the word. Subclasses call initView
 * first, since it finds the views, creates sheetBehavior and wires the buttons. After that,
 * wordListener drives the flow: onWordClicked reveals the bar, and onTranslate stores mWord and
 * mMeaning, unlocks dragging and starts a five-second restore timer. The shared mWord field gates
 * whether the sheet may open or a word may be saved. restoreBottomBarFields clears that state once
 * the sheet is collapsed.
 */
package gk.mokerlib.editorial;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanix.BaseAdsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helper.task.TaskRunner;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SharedPrefUtil;
import gk.mokerlib.util.SupportUtil;

import java.util.concurrent.Callable;

public abstract class BaseTranslatorActivity extends BaseAdsActivity {
    /**
     * Delay in milliseconds before a restore is attempted after a translation. The restore only
     * takes effect if the sheet is collapsed when the timer fires.
     */
    public static final long RESTORE_BOTTOM_BAR_AFTER_TIME_TAKEN = 5000L;
    /**
     * Created while the activity is constructed, so it posts to the main thread. Its only use is
     * the delayed restore, and onDestroy clears it.
     */
    protected Handler handler = new Handler();
    private WebView webView;
    private View layoutBottomSheetBorder, llSwipeUpMessage, ivBack;
    private LinearLayout layoutBottomSheet, bottomSheetHeader;
    private TextView tvTranslatedWord, tvSwipeUpMessage;
    private ImageView btnSpeaker, btnWordBookmark;
    private ProgressBar pbMeaning;
    private WebViewSupport webViewSupport;
    private BottomSheetBehavior sheetBehavior;
    /**
     * mWord and mMeaning are non-null only between onTranslate and a restore. Null means nothing
     * is selected, which blocks dragging and bookmarking.
     */
    private String mWord;
    private String mMeaning;
    /**
     * Set after the first toast and never reset here, so the "select a word" toast appears at most
     * once per activity instance.
     */
    private boolean isMessageVisible = false;

    /**
     * Hides the sheet and its border when a custom slider is used. The views are only found in
     * initView, so calling this earlier does nothing.
     */
    protected void initDataSet(boolean hasCustomSlider) {
        if (hasCustomSlider && layoutBottomSheet != null && layoutBottomSheetBorder != null) {
            layoutBottomSheet.setVisibility(View.GONE);
            layoutBottomSheetBorder.setVisibility(View.GONE);
        }
    }

    protected void initView(Context context) {
        webView = findViewById(R.id.web_view);

        layoutBottomSheetBorder = findViewById(R.id.ll_search_other_books);
        layoutBottomSheet = findViewById(R.id.layout_bottom_sheet);
        bottomSheetHeader = findViewById(R.id.ll_bottom_bar_header);
        llSwipeUpMessage = findViewById(R.id.ll_swipe_up_message);
        tvSwipeUpMessage = findViewById(R.id.tv_swipe_up_message);
        btnSpeaker = findViewById(R.id.btn_speaker);
        btnWordBookmark = findViewById(R.id.btn_add_word);
        ivBack = findViewById(R.id.iv_back);
        pbMeaning = findViewById(R.id.pb_meaning);

        webViewSupport = new WebViewSupport(webView);

        tvTranslatedWord = findViewById(R.id.tv_bottom_bar_translated_hindi_text);
        // BottomSheetBehavior.from throws unless layout_bottom_sheet is a direct child of a
        // CoordinatorLayout and has a bottom sheet behavior.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        // Tapping the header toggles between expanded and collapsed, but only once a word is set;
        // otherwise the one-time toast is shown.
        bottomSheetHeader.setOnClickListener(v -> {
            if (mWord != null) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            } else {
                showSliderErrorMessage();
            }
        });
        // Keeps the back arrow and the swipe hint text in step with the sheet state. Any collapse
        // also triggers the restore, which clears the selected word.
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (mWord == null) {
                    // No word selected yet: keep the sheet from being dragged open
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    showSliderErrorMessage();
                    ivBack.setVisibility(View.GONE);
                } else {
                    ivBack.setVisibility(newState == BottomSheetBehavior.STATE_COLLAPSED
                            ? View.GONE
                            : View.VISIBLE);
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    restoreBottomBarFields();
                    tvSwipeUpMessage.setText(getString(R.string.swipe_up_for_vocabulary));
                } else {
                    tvSwipeUpMessage.setText(getString(R.string.swipe_down_for_vocabulary));
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Two bookmark controls exist, this button and btn_word_bookmark below, and both save
        // through the same path.
        btnWordBookmark.setOnClickListener(v -> addWordInDatabase());
        ivBack.setOnClickListener(v -> {
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        findViewById(R.id.btn_word_bookmark).setOnClickListener((view) -> {
            addWordInDatabase();
        });
        updateSpeakerIcon();
        btnSpeaker.setOnClickListener((v) -> {
            // Flips the stored preference and then refreshes the icon. The new setting applies
            // from the next speakMeaning call.
            SharedPrefUtil.setSpeakerEnabled(this, !SharedPrefUtil.isSpeakerEnabled(this));
            updateSpeakerIcon();
        });
    }

    /**
     * Does nothing until a translation has arrived. The fields are copied into finals so the
     * background insert uses the values from the moment of the click, even if a restore nulls the
     * fields before the task runs.
     */
    private void addWordInDatabase() {
        if (mWord != null && mMeaning != null) {
            final String word = mWord;
            final String meaning = mMeaning;
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    final DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                    dbHelper.callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            dbHelper.insertWord(word, meaning);
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void result) {
                    SupportUtil.showToastCentre(BaseTranslatorActivity.this, word + " added in vocabulary.");
                }
            });
        }
    }

    /**
     * onWordClicked shows the bar with a placeholder such as "apple = ". onTranslate then replaces
     * it with the full text, for example "apple = seb" for word "apple" and meaning "seb".
     */
    protected EditorialCallback.WordListener wordListener = new EditorialCallback.WordListener() {
        @Override
        public void onTranslate(String word, String meaning) {
            mWord = word;
            mMeaning = meaning;
            // The language check picks which dictionary URL getDictWebUrl builds.
            boolean isHindiWord = EditorialUtil.isWordInHindiLanguage(mWord);
            loadDictionary(mWord, isHindiWord);
            speakMeaning(meaning);
            tvTranslatedWord.setText(word + " = " + meaning);
            // Dragging stays enabled until restoreBottomBarFields turns it off again.
            sheetBehavior.setDraggable(true);
            tvSwipeUpMessage.setText(getString(R.string.swipe_up_to_see_full_translation));
            // Each new translation restarts the five-second countdown.
            restoreBottomBarTimeHandler();
        }

        @Override
        public void onWordClicked(String word) {
            showBottomBarFields();
            tvTranslatedWord.setText(word + " = ");
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onProgressUpdate(int status) {
            // The status goes straight to setVisibility, so callers must pass View.VISIBLE,
            // View.INVISIBLE or View.GONE.
            pbMeaning.setVisibility(status);
        }

    };

    /**
     * The background colour is set and the old page cleared before loading, so the previous word's
     * page is not left showing while the new URL loads.
     */
    private void loadDictionary(String word, boolean isHindiWord) {
        String url = EditorialUtil.getDictWebUrl(word, isHindiWord);
        webViewSupport.getWebView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccentTransparent));
        webViewSupport.clearView();
        webViewSupport.loadUrl(url);
    }

    // Resets the bottom bar to its initial state once the sheet is collapsed
    private void restoreBottomBarFields() {
        if (layoutBottomSheet != null) {
            sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
            // If the sheet is expanded when the timer fires, nothing happens here. The reset comes
            // later, when the user collapses the sheet and the state callback calls this method
            // again.
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                // Posted to the header's queue, so the reset runs after the current state callback
                // or timer callback has returned.
                bottomSheetHeader.post(new Runnable() {
                    @Override
                    public void run() {
                        tvTranslatedWord.setText("");
                        tvSwipeUpMessage.setText(getString(R.string.swipe_up_for_vocabulary));
                        llSwipeUpMessage.setVisibility(View.GONE);
                        btnSpeaker.setVisibility(View.GONE);
                        btnWordBookmark.setVisibility(View.GONE);
                        ivBack.setVisibility(View.GONE);
                        layoutBottomSheetBorder.setVisibility(View.VISIBLE);
                        bottomSheetHeader.setGravity(Gravity.BOTTOM);
                        bottomSheetHeader.setBackgroundColor(Color.TRANSPARENT);
                        mWord = null;
                        mMeaning = null;
                        sheetBehavior.setDraggable(false);
                    }
                });

            }
        }
    }

    /**
     * Clearing every pending message first cancels the earlier timer. A translation at t=0
     * followed by another at t=3000 therefore restores at t=8000, not at t=5000.
     */
    private void restoreBottomBarTimeHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreBottomBarFields();
                }
            }, RESTORE_BOTTOM_BAR_AFTER_TIME_TAKEN);
        }
    }

    /**
     * Reverses the hiding done in restoreBottomBarFields. The back arrow is not shown here; the
     * state callback shows it only while a word is set and the sheet is not collapsed.
     */
    private void showBottomBarFields() {
        llSwipeUpMessage.setVisibility(View.VISIBLE);
        btnSpeaker.setVisibility(View.VISIBLE);
        btnWordBookmark.setVisibility(View.VISIBLE);
        layoutBottomSheetBorder.setVisibility(View.VISIBLE);
        bottomSheetHeader.setGravity(Gravity.CENTER);
        bottomSheetHeader.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
    }

    private void showSliderErrorMessage() {
        if (!isMessageVisible) {
            SupportUtil.showToastCentre(this, "Please select any word.");
            isMessageVisible = true;
        }
    }

    /**
     * Speech happens only when the stored speaker preference is on.
     */
    private void speakMeaning(String meaning) {
        if (SharedPrefUtil.isSpeakerEnabled(this)) {
            MainApplication.getInstance().getTextToSpeechUtil(this).speakText(meaning);
        }
    }

    private void stopSpeaker() {
        MainApplication.getInstance().getTextToSpeechUtil(this).stop();
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an expanded sheet, and a second back press leaves the
        // activity.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any speech when the activity leaves the foreground, so audio does not keep
        // playing.
        stopSpeaker();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending restore so it cannot run against a destroyed activity's views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void updateSpeakerIcon() {
        // The icon reflects the stored preference, not the state of any speech in progress.
        btnSpeaker.setImageResource(SharedPrefUtil.isSpeakerEnabled(this)
                ? R.drawable.ic_volume_up_black_24dp
                : R.drawable.ic_volume_off_black_24dp);
    }
}
