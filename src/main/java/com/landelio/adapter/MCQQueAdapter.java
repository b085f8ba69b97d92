/*
 * Drives a single multiple-choice question page. It binds the question, up to five options, an
 * optional direction passage and an explanation into WebViews inside a supplied root view, records
 * taps as answers, and recolors options as selected, correct or wrong. The caller sets the root
 * view, the mode flags and the shared answer lists, then calls createView to look up views, then
 * setPosition and loadData to render a question, and setExplanation to decide whether the
 * explanation shows. Taps on option rows or WebViews go through onTouch, which writes the chosen
 * letter into dataSelect and a status code into dataAns at the current position, then reports back
 * through OnCustomOnTouch. A blurred overlay covers the explanation whenever the prime library
 * reports the solution as not valid, and clicking it opens a login or prime flow.
 */
package com.landelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.login.session.LoginManager;

import com.login.prime.LibPrimeBaseUtil;
import com.login.prime.LibPrimeUtil;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.util.BlurBuilder;
import com.landelio.util.Logger;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.WebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import quiz.ColorResourceKeys;
import quiz.DrawableResourceKeys;
import quiz.LayoutOptions;
import quiz.QuizManager;
import quiz.StringIds;
import quiz.ViewIds;

public class MCQQueAdapter implements View.OnTouchListener, View.OnClickListener {

    /**
     * Theme helper that picks the drawable and color resources for each option state and reports
     * whether the self-study theme is active.
     */
    private final MCQTemplate mcqTheme;
    /**
     * Resolved once in the constructor and used only as the background of the question WebView.
     */
    private final String bgQueColor;
    ImageView blurView;
    LinearLayout llBlurView;
    TextView tvBlurMain, tvBlurButton;
    private final Activity context;
    private View view;

    private TextView tvDir, tvDirSwitch;
    private LinearLayout llDir;
    /**
     * True while the direction is collapsed, so the next click on llDir expands it; showFullDesc
     * and hideFullDesc flip it.
     */
    private boolean directionViewMore;

    /**
     * textColor is the default text color for the question and options, bgColor is the background
     * of the direction and solution pages, and bgColorSelfStudy is the direction background under
     * the self-study theme.
     */
    private String color, textColor, bgColor, bgColorSelfStudy;
    /**
     * Questions indexed by position; each entry supplies the question, options A to E, the answer
     * key, direction, description and id.
     */
    private ArrayList<MCQBaseMockTestBean> data;
    /**
     * Chosen letter per question index, shared with the caller; an empty string means no choice.
     */
    private ArrayList<String> dataSelect;
    /**
     * Status per question index, shared with the caller: 1 means correct and 2 means wrong, while
     * 0 and 3 are both treated as unanswered; clearSelection writes 3.
     */
    private ArrayList<Integer> dataAns;
    private View llExplanation, llMcqQueHolder;
    /**
     * In solution mode the page shows the recorded pick against the key, option taps are not
     * wired, and the explanation shows whenever it has text.
     */
    private boolean isSolution = false;
    /**
     * Whether the direction should be expanded once its WebView has been measured; tapping tvDir
     * sets it and tapping wvDir clears it.
     */
    private boolean isFullDesc = false;
    /**
     * When false, a tap only marks the option as selected with no correct or wrong feedback, and
     * outside solution mode the explanation stays hidden.
     */
    private boolean seeAnswer = true;
    private OnCustomOnTouch onCustomOnTouch;
    private WebView wvOne, wvTwo, wvThree, wvFour, wvFive, wvQue, wvDir, wvSolution;
    /**
     * Arrays indexed 0 to 4 for options A to E: option labels, status tags and option rows.
     * initViews fills them, so any method that uses them needs createView to have run first.
     */
    private TextView[] textViews, textViewsTags;
    private LinearLayout[] linearLayouts;
    /**
     * Index into data of the question being shown; loadData resets it to 0 when it is out of
     * range.
     */
    private int position;
    /**
     * Answer letters keyed by question id; selectedAnswer prefers this map over dataSelect.
     */
    private HashMap<Integer, String> hashMapQuestionAnswer;
    private LibPrimeUtil libPrimeUtil;
    /**
     * Kept so addBlurSetting can remove the previous listener before adding a new one, which stops
     * listeners from stacking when the blur UI is refreshed again and again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener blurLayoutListener;

    /**
     * Only stores collaborators and resolves colors; views are looked up later in createView, so
     * no view method may run before that. The callback receives every handled option tap.
     */
    @SuppressLint({"UseSparseArrays", "ResourceType"})
    public MCQQueAdapter(ArrayList<MCQBaseMockTestBean> data, Activity context, LibPrimeUtil libPrimeUtil, OnCustomOnTouch onCustomOnTouch) {
        this.data = data;
        this.context = context;
        this.onCustomOnTouch = onCustomOnTouch;
        mcqTheme = new MCQTemplate();
        color = "10266f";
        this.libPrimeUtil = libPrimeUtil;
        textColor = MCQUtil.getColor(context, ColorResourceKeys.mcq_text);
        bgColor = MCQUtil.getColor(context, mcqTheme.getTestBackgroundColorDirection());
        bgColorSelfStudy = MCQUtil.getColor(context, ColorResourceKeys.mcq_bg_self_study);
        bgQueColor = MCQUtil.getColor(context, mcqTheme.getTestBackgroundColorQue());
    }

    /**
     * Waits to blur until wvSolution has been laid out with a nonzero size and the explanation is
     * not GONE, because the overlay height is copied from wvSolution's height. The listener
     * removes itself after the first layout pass that qualifies, so the blur is applied once per
     * arming.
     */
    private void addBlurSetting() {
        if (blurLayoutListener != null) {
            wvSolution.getViewTreeObserver().removeOnGlobalLayoutListener(blurLayoutListener);
        }
        blurLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (wvSolution.getWidth() > 0 && wvSolution.getHeight() > 0 && llExplanation.getVisibility() != View.GONE) {
                    blurView.getLayoutParams().height = wvSolution.getHeight();
                    blurView.requestLayout();
                    wvSolution.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyBlurEffect();
                }
            }
        };
        wvSolution.getViewTreeObserver().addOnGlobalLayoutListener(blurLayoutListener);
    }

    private void addWebViewSettings() {
        WebViewUtil.enableSettings(wvDir, wvQue, wvOne, wvTwo, wvThree, wvFour, wvFive, wvSolution);
    }

    /**
     * From API level S onward the WebView itself is blurred with a render effect. Earlier versions
     * instead snapshot the page after a 500 ms delay and show a blurred bitmap in blurView.
     */
    private void applyBlurEffect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blurWebView();
        } else {
            wvSolution.postDelayed(this::blurWebViewLegacy, 500);
        }
    }

    /**
     * Applies a blur of radius 10 in both directions, with mirrored edges, directly to wvSolution,
     * then reveals the overlay and its prompt on top.
     */
    private void blurWebView() {
        RenderEffect blurEffect = RenderEffect.createBlurEffect(
                10f,
                10f,
                Shader.TileMode.MIRROR
        );
        wvSolution.setRenderEffect(blurEffect);
        blurView.setVisibility(View.VISIBLE);
        llBlurView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies wvSolution's drawing cache into a new bitmap and turns the cache off again. It then
     * blurs the copy with BlurBuilder and shows it in blurView above the page. Any exception is
     * only printed, and the overlay keeps its previous visibility.
     */
    private void blurWebViewLegacy() {
        try {
            wvSolution.setDrawingCacheEnabled(true);
            wvSolution.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(wvSolution.getDrawingCache());
            wvSolution.setDrawingCacheEnabled(false);
            if (bitmap != null) {
                Bitmap blurredBitmap = BlurBuilder.blur(context, bitmap);
                blurView.setImageBitmap(blurredBitmap);
                blurView.setVisibility(View.VISIBLE);
                llBlurView.setVisibility(View.VISIBLE);
            } else {
                Log.e("BlurEffect", "Failed to capture WebView content as bitmap.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the option row, label background and label text for one option index (0 to 4)
     * according to the state, passing three resource keys through LayoutOptions for the theme to
     * choose from. CORRECT, WRONG and SELECTED also reload the option's HTML in the state's text
     * color and update its status tag; UNSELECTED changes only the backgrounds and the label
     * color.
     */
    private void changeLayoutColor(int position, AnswerType answerType) {
        switch (answerType) {
            case CORRECT: {
                mcqTheme.setBackgroundResource(this.linearLayouts[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_option_correct).setMarginRight(DrawableResourceKeys.bg_option_correct_secondary).setPadding(DrawableResourceKeys.bg_option_correct_tertiary));
                mcqTheme.setBackgroundResource(this.textViews[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_label_correct).setMarginRight(DrawableResourceKeys.bg_label_correct).setPadding(DrawableResourceKeys.bg_label_correct_tertiary));
                mcqTheme.setTextColor(this.textViews[position], new LayoutOptions().setMarginLeft(android.R.color.white).setMarginRight(android.R.color.white).setPadding(android.R.color.white));
                updateOptionsColor(position, answerType, MCQUtil.getColor(context, mcqTheme.getTestColorQue(ColorResourceKeys.option_correct)));
                break;
            }
            case WRONG: {
                mcqTheme.setBackgroundResource(this.linearLayouts[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_option_wrong).setMarginRight(DrawableResourceKeys.bg_option_wrong_secondary).setPadding(DrawableResourceKeys.bg_option_wrong_tertiary));
                mcqTheme.setBackgroundResource(this.textViews[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_label_wrong).setMarginRight(DrawableResourceKeys.bg_label_wrong).setPadding(DrawableResourceKeys.bg_label_wrong_tertiary));
                mcqTheme.setTextColor(this.textViews[position], new LayoutOptions().setMarginLeft(android.R.color.white).setMarginRight(android.R.color.white).setPadding(android.R.color.white));
                updateOptionsColor(position, answerType, MCQUtil.getColor(context, mcqTheme.getTestColorQue(ColorResourceKeys.option_wrong)));
                break;
            }
            case SELECTED: {
                mcqTheme.setBackgroundResource(this.linearLayouts[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_option_selected).setMarginRight(DrawableResourceKeys.bg_option_selected_secondary).setPadding(DrawableResourceKeys.bg_option_selected_tertiary));
                mcqTheme.setBackgroundResource(this.textViews[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_label_selected).setMarginRight(DrawableResourceKeys.bg_label_selected_secondary).setPadding(DrawableResourceKeys.bg_label_selected_tertiary));
                mcqTheme.setTextColor(this.textViews[position], new LayoutOptions().setMarginLeft(android.R.color.white).setMarginRight(android.R.color.black).setPadding(android.R.color.white));
                updateOptionsColor(position, answerType, MCQUtil.getColor(context, mcqTheme.getTestColorQue(ColorResourceKeys.option_selected)));
                break;
            }
            case UNSELECTED: {
                mcqTheme.setBackgroundResource(this.linearLayouts[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_option_unselected).setMarginRight(DrawableResourceKeys.bg_option_unselected_secondary).setPadding(DrawableResourceKeys.bg_option_unselected_tertiary));
                mcqTheme.setBackgroundResource(this.textViews[position], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_label_unselected).setMarginRight(DrawableResourceKeys.bg_label_unselected_secondary).setPadding(DrawableResourceKeys.bg_label_unselected_tertiary));
                mcqTheme.setTextColor(this.textViews[position], new LayoutOptions().setMarginLeft(ColorResourceKeys.option_label_text).setPadding(ColorResourceKeys.option_label_text_tertiary));
            }
            default:
                break;
        }
        // All five option WebViews are set transparent again so the row backgrounds painted above
        // show through behind the option text.
        wvOne.setBackgroundColor(Color.TRANSPARENT);
        wvTwo.setBackgroundColor(Color.TRANSPARENT);
        wvThree.setBackgroundColor(Color.TRANSPARENT);
        wvFour.setBackgroundColor(Color.TRANSPARENT);
        wvFive.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns every option row and label to the unselected look, hides all status tags and resets
     * the blur overlay. loadData calls it before binding a new question so that states from the
     * previous question do not carry over.
     */
    private void clearView() {
        clearWebViews();
        for (LinearLayout linearLayout : linearLayouts) {
            mcqTheme.setBackgroundResource(linearLayout, new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_option_unselected).setMarginRight(DrawableResourceKeys.bg_option_unselected_secondary).setPadding(DrawableResourceKeys.bg_option_unselected_tertiary));
        }
        for (TextView textView : textViews) {
            mcqTheme.setBackgroundResource(textView, new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_label_unselected).setMarginRight(DrawableResourceKeys.bg_label_unselected_secondary).setPadding(DrawableResourceKeys.bg_label_unselected_tertiary));
            mcqTheme.setTextColor(textView, new LayoutOptions().setMarginLeft(ColorResourceKeys.option_label_text).setPadding(ColorResourceKeys.option_label_text_tertiary));
        }

        for (TextView textView : textViewsTags) {
            textView.setVisibility(View.GONE);
        }
        // Re-checks solution access each time the page is cleared, and re-arms the blur listener
        // when access is still missing.
        handleSolutionBlurUI();
    }

    /**
     * Transparent backgrounds let the layout behind each WebView show; a page still shows its own
     * CSS background wherever htmlData writes one.
     */
    private void clearWebViews() {
        wvOne.setBackgroundColor(Color.TRANSPARENT);
        wvTwo.setBackgroundColor(Color.TRANSPARENT);
        wvThree.setBackgroundColor(Color.TRANSPARENT);
        wvFour.setBackgroundColor(Color.TRANSPARENT);
        wvFive.setBackgroundColor(Color.TRANSPARENT);

        wvQue.setBackgroundColor(Color.TRANSPARENT);
        wvDir.setBackgroundColor(Color.TRANSPARENT);
        wvSolution.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Undoes the answer at the current position. Visuals are reset, dataAns gets 3 and dataSelect
     * gets an empty string, so the question counts as unanswered and taps are accepted again.
     */
    public void clearSelection() {
        clearView();
        if (dataAns != null && dataAns.size() > position) {
            dataAns.set(position, 3);
        }
        if (dataSelect != null && dataSelect.size() > position) {
            dataSelect.set(position, "");
        }

        // A SELECTED paint reloads the chosen option's HTML in the selected color, so under the
        // self-study theme with answers hidden the options are reloaded in the default text color
        // to undo that.
        if (!seeAnswer && mcqTheme.isSelfStudyThemeSelected() && data != null && data.size() > position) {
            handleOptionDataWithView(0, data.get(position).getOptionA(), wvOne);
            handleOptionDataWithView(1, data.get(position).getOptionB(), wvTwo);
            handleOptionDataWithView(2, data.get(position).getOptionC(), wvThree);
            handleOptionDataWithView(3, data.get(position).getOptionD(), wvFour);
            handleOptionDataWithView(4, data.get(position).getOptionE(), wvFive);
        }
    }

    /**
     * Needs setView first. A missing resource during lookup is reported with a toast; other
     * exceptions propagate.
     */
    public void createView() {
        try {
            initViews(view);
        } catch (Resources.NotFoundException e) {
            Toast.makeText(this.context, "Error, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the list field itself, so the caller sees the writes made by onTouch and
     * clearSelection.
     */
    public ArrayList<String> getDataSelect() {
        return dataSelect;
    }

    public HashMap<Integer, String> getHashMapQuestionAnswer() {
        return hashMapQuestionAnswer;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Maps an answer letter to the resource id of the option WebView. Anything other than
     * uppercase A to E gives 0, which callers treat as no match, so callers upper-case the letter
     * first.
     */
    private int getWebViewId(String ans) {
        int res = 0;
        switch (ans) {
            case "A":
                res = ViewIds.wvOne;
                break;
            case "B":
                res = ViewIds.wvTwo;
                break;
            case "C":
                res = ViewIds.wvThree;
                break;
            case "D":
                res = ViewIds.wvFour;
                break;
            case "E":
                res = ViewIds.wvFive;
                break;
        }
        return res;
    }

    /**
     * Maps A to E onto option indexes 0 to 4; any other letter also gives 0, the index of A.
     */
    private int getWebViewPosition(String ans) {
        int res = 0;
        switch (ans) {
            case "A":
                res = 0;
                break;
            case "B":
                res = 1;
                break;
            case "C":
                res = 2;
                break;
            case "D":
                res = 3;
                break;
            case "E":
                res = 4;
                break;
        }
        return res;
    }

    /**
     * Restores the option colors for a question whose answer is already in the lists, and returns
     * without painting if pos is beyond the end of data, dataSelect or dataAns.
     */
    private void handleAns(int pos, View view) {
        if (data.size() <= pos || dataSelect.size() <= pos || dataAns.size() <= pos) {
            return;
        }
        // In solution mode the user's pick is painted WRONG first and the key is painted CORRECT
        // after it, so when both are the same option the later CORRECT wins. For example, pick B
        // with key C shows B wrong and C correct, while pick C with key C shows C correct. The
        // option index comes from the WebView's string tag, parsed as an integer.
        if (isSolution) {
            if (!TextUtils.isEmpty(selectedAnswer(pos))) {
                int webviewId = getWebViewId(selectedAnswer(pos).toUpperCase());
                if (webviewId != 0 && view.findViewById(webviewId) != null) {
                    changeLayoutColor(Integer.parseInt((String) view.findViewById(webviewId).getTag()), AnswerType.WRONG);
                }
            }
            if (!TextUtils.isEmpty(data.get(pos).getOptionAns())) {
                int webviewId = getWebViewId(getValidAns(data.get(pos).getOptionAns()).toUpperCase());
                if (webviewId != 0 && view.findViewById(webviewId) != null) {
                    changeLayoutColor(Integer.parseInt((String) view.findViewById(webviewId).getTag()), AnswerType.CORRECT);
                }
            }
        } else {
            // Outside solution mode, codes 0 and 3 leave the unselected look. Codes 1 and 2
            // repaint the stored pick, and when the pick was wrong and answers are visible the key
            // is shown as well.
            if (dataAns.get(pos) != 0 && dataAns.get(pos) != 3) {
                if (seeAnswer) {
                    if (dataAns.get(pos) == 1) {
                        changeLayoutColor(getWebViewPosition(dataSelect.get(pos)), AnswerType.CORRECT);
                    } else { //wrong
                        changeLayoutColor(getWebViewPosition(dataSelect.get(pos)), AnswerType.WRONG);
                        if (!TextUtils.isEmpty(data.get(pos).getOptionAns())) {
                            int webviewId = getWebViewId(getValidAns(data.get(pos).getOptionAns()).toUpperCase());
                            if (webviewId != 0 && view.findViewById(webviewId) != null) {
                                changeLayoutColor(Integer.parseInt((String) view.findViewById(webviewId).getTag()), AnswerType.CORRECT);
                            }
                        }
                    }
                } else {
                    // With answers hidden the stored pick is only marked as selected, whatever its
                    // status code.
                    changeLayoutColor(getWebViewPosition(dataSelect.get(pos)), AnswerType.SELECTED);
                }
            }
        }
    }

    /**
     * Passes the key through MCQUtil.removePadding before it is compared or mapped to a letter;
     * null is returned unchanged.
     */
    private String getValidAns(String ans) {
        if (ans != null) {
            ans = MCQUtil.removePadding(ans);
        }
        return ans;
    }

    /**
     * Shows the direction block only when the question has direction text. tvDir gets a text
     * rendering as the collapsed preview and wvDir gets the full HTML. The background is the
     * self-study color under that theme, the fixed color #F4F4F4 in day mode, and bgColor
     * otherwise. directionViewMore is set so the first click on llDir expands the block.
     */
    private void handleDirection(int pos) {

        if (!TextUtils.isEmpty(data.get(pos).getDirection())) {
            directionViewMore = true;
            llDir.setVisibility(View.VISIBLE);
            tvDir.setVisibility(View.VISIBLE);
            tvDir.setText(MCQUtil.fromHtml(MCQUtil.removePadding(data.get(pos).getDirection())));
            if (mcqTheme.isSelfStudyThemeSelected()) {
                setDataWebView(wvDir, data.get(pos).getDirection(), true, textColor, bgColorSelfStudy);
            } else if (QuizManager.getInstance().isDayMode()) {
                setDataWebView(wvDir, data.get(pos).getDirection(), true, textColor, "#F4F4F4");
            } else {
                setDataWebView(wvDir, data.get(pos).getDirection(), true, textColor, bgColor);
            }
        } else {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);
        }
    }

    /**
     * Makes wvDir visible so the next layout pass measures it. A one-shot listener then hides it
     * again, keeps its measured height as a minimum height, and applies the collapsed or expanded
     * state from isFullDesc. If the measured height is 0, wvDir stays hidden and tvDir keeps the
     * visibility handleDirection gave it.
     */
    private void handleDirectionVisibility() {
        wvDir.setVisibility(View.VISIBLE);
        wvDir.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (wvDir != null) {
                        if (wvDir.getViewTreeObserver() != null) {
                            wvDir.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        wvDir.setVisibility(View.GONE);
                        int webViewHeight = wvDir.getMeasuredHeight();
                        if (webViewHeight > 0) {
                            wvDir.setMinimumHeight(webViewHeight);
                            if (!isFullDesc) {
                                hideFullDesc();
                            } else {
                                showFullDesc();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the default text color; callers that have a state color use the four-argument form.
     */
    private void handleOptionDataWithView(int pos, String data, WebView wv) {
        handleOptionDataWithView(pos, data, wv, this.textColor);
    }

    /**
     * An empty option hides its row, which is how a question with fewer than five options is
     * shown. A nonempty option shows its row and loads its HTML in the given text color. The array
     * checks skip row visibility when createView has not yet filled the rows.
     */
    private void handleOptionDataWithView(int pos, String data, WebView wv, String textColor) {
        if (TextUtils.isEmpty(data)) {
            if (linearLayouts != null && linearLayouts.length > pos) {
                linearLayouts[pos].setVisibility(View.GONE);
            }
        } else {
            if (linearLayouts != null && linearLayouts.length > pos) {
                linearLayouts[pos].setVisibility(View.VISIBLE);
            }
            if (wv != null) {
                setDataWebView(wv, data, textColor);
            }
        }
    }

    /**
     * Starts with the overlay hidden. It re-arms the blur and sets the prompt text only when the
     * prime library says the solution is not valid, and the blur itself appears after wvSolution's
     * next qualifying layout.
     */
    private void handleSolutionBlurUI() {
        llBlurView.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
        if (!LibPrimeBaseUtil.getInstance().isMCQSolutionValid(this.context)) {
            addBlurSetting();
            updateBlurText();
        }
    }

    /**
     * Clicking the overlay opens the prime dialog for a logged-in user or the login popup
     * otherwise. Either callback reruns handleSolutionBlurUI, so the overlay goes away if access
     * was gained and is rebuilt if not.
     */
    private void handleSolutionBlurUIClick() {
        if (!LibPrimeBaseUtil.getInstance().isMCQSolutionValid(this.context)) {
            if (LoginManager.getInstance().isLoggedIn()) {
                libPrimeUtil.handlePrimeDialog(unit -> {
                    MCQQueAdapter.this.handleSolutionBlurUI();
                    return null;
                });
            } else {
                libPrimeUtil.showLoginPopup(context, unit -> {
                    MCQQueAdapter.this.handleSolutionBlurUI();
                    return null;
                });
            }
        }
    }

    /**
     * Collapsed state: the preview text is visible, the WebView is hidden and the label reads view
     * more, while directionViewMore true makes the next llDir click expand.
     */
    private void hideFullDesc() {
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText(context.getString(StringIds.view_more));
    }

    /**
     * Wraps a fragment in a UTF-8 page whose body CSS color is fontColor. setDataWebView appends a
     * background to that value, so text #333 with background #F4F4F4 yields body{color: #333;
     * background-color: #F4F4F4; font-size:large; }.
     */
    private String htmlData(String mydata, String fontColor) {
        return "<!DOCTYPE html><?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">body{color: " + fontColor + "; font-size:large; }</style><head><body>" + mydata + "</body></html>";
    }

    /**
     * Looks up every view from the root and wires the listeners. isSolution must be set before
     * this runs, because option taps are wired only outside solution mode and are not rewired
     * later.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        llMcqQueHolder = view.findViewById(ViewIds.llMcqQueHolder);
        tvDir = view.findViewById(ViewIds.tvDir);
        // Tapping the preview expands the direction and records isFullDesc, so a later
        // handleDirectionVisibility pass keeps it expanded.
        tvDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFullDesc = true;
                showFullDesc();
            }
        });
        tvDirSwitch = view.findViewById(ViewIds.tvDirSwitch);
        llDir = view.findViewById(ViewIds.llDir);
        wvDir = view.findViewById(ViewIds.wvDir);
        wvQue = view.findViewById(ViewIds.wvQue);
        wvOne = view.findViewById(ViewIds.wvOne);
        wvTwo = view.findViewById(ViewIds.wvTwo);
        wvThree = view.findViewById(ViewIds.wvThree);
        wvFour = view.findViewById(ViewIds.wvFour);
        wvFive = view.findViewById(ViewIds.wvFive);
        wvSolution = view.findViewById(ViewIds.wvSolution);
        setEnableDefaultWebViewSettings(wvDir, wvQue, wvOne, wvTwo, wvThree, wvFour, wvFive, wvSolution);

        blurView = view.findViewById(ViewIds.blurView);
        llBlurView = view.findViewById(ViewIds.llBlurView);
        tvBlurMain = view.findViewById(ViewIds.tvBlurMain);
        tvBlurButton = view.findViewById(ViewIds.tvBlurButton);

        llBlurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCQQueAdapter.this.handleSolutionBlurUIClick();
            }
        });

        // Index i refers to the same option in all three arrays, from A at 0 to E at 4, matching
        // getWebViewPosition.
        textViews = new TextView[5];
        textViews[0] = view.findViewById(ViewIds.tvOne);
        textViews[1] = view.findViewById(ViewIds.tvTwo);
        textViews[2] = view.findViewById(ViewIds.tvThree);
        textViews[3] = view.findViewById(ViewIds.tvFour);
        textViews[4] = view.findViewById(ViewIds.tvFive);

        textViewsTags = new TextView[5];
        textViewsTags[0] = view.findViewById(ViewIds.tvTagOne);
        textViewsTags[1] = view.findViewById(ViewIds.tvTagTwo);
        textViewsTags[2] = view.findViewById(ViewIds.tvTagThree);
        textViewsTags[3] = view.findViewById(ViewIds.tvTagFour);
        textViewsTags[4] = view.findViewById(ViewIds.tvTagFive);

        linearLayouts = new LinearLayout[5];
        linearLayouts[0] = view.findViewById(ViewIds.llOne);
        linearLayouts[1] = view.findViewById(ViewIds.llTwo);
        linearLayouts[2] = view.findViewById(ViewIds.llThree);
        linearLayouts[3] = view.findViewById(ViewIds.llFour);
        linearLayouts[4] = view.findViewById(ViewIds.llFive);

        llExplanation = view.findViewById(ViewIds.llExplanation);

        // Touches on wvDir go through onTouch, where an ACTION_UP collapses the direction.
        wvDir.setOnTouchListener(this);

        if (!isSolution) {
            wvOne.setOnTouchListener(this);
            wvTwo.setOnTouchListener(this);
            wvThree.setOnTouchListener(this);
            wvFour.setOnTouchListener(this);
            wvFive.setOnTouchListener(this);

            // onClick turns a row click into a synthetic touch on that row's WebView.
            for (LinearLayout linearLayout : linearLayouts) {
                linearLayout.setOnClickListener(this);
            }
        }

        // Each click on the container toggles the direction, going by directionViewMore.
        llDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (directionViewMore) {
                    showFullDesc();
                } else {
                    hideFullDesc();
                }
            }
        });
        // Clearing backgrounds and applying the WebViewUtil settings last means they reach every
        // WebView found above.
        clearWebViews();
        addWebViewSettings();
    }

    /**
     * True only when no status tag is visible, which limits each question to one Correct or Wrong
     * tag revealed after clearView hides them all.
     */
    private boolean isValidTagVisibility() {
        for (TextView textView : textViewsTags) {
            if (textView.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    public boolean isSolution() {
        return this.isSolution;
    }

    /**
     * Renders the question at position. It clears the state, loads the question and options, and
     * only then repaints stored answers with handleAns, because that painting reloads option HTML.
     * Direction measuring is armed before the direction content is bound. In solution mode the
     * explanation shows when the description has text. A null or empty data list leaves the page
     * untouched.
     */
    public void loadData() {
        if (data != null && data.size() > 0) {
            if (position >= data.size()) {
                position = 0;
            }
            clearView();
            setDataWebView(wvQue, data.get(position).getOptionQuestion(), true, textColor, bgQueColor);
            handleOptionDataWithView(0, data.get(position).getOptionA(), wvOne);
            handleOptionDataWithView(1, data.get(position).getOptionB(), wvTwo);
            handleOptionDataWithView(2, data.get(position).getOptionC(), wvThree);
            handleOptionDataWithView(3, data.get(position).getOptionD(), wvFour);
            handleOptionDataWithView(4, data.get(position).getOptionE(), wvFive);
            handleAns(position, view);
            handleDirectionVisibility();
            handleDirection(position);
            if (isSolution) {
                //show data
                if (TextUtils.isEmpty(data.get(position).getDescription())) {
                    llExplanation.setVisibility(View.GONE);
                } else {
                    llExplanation.setVisibility(View.VISIBLE);
                    setSolution(data.get(position).getDescription());
                }
            }
        }
    }

    /**
     * Turns a row click into an ACTION_UP event on that row's WebView, so rows and WebViews share
     * onTouch. The event coordinates are the row's position, and its times are fixed at 100.
     */
    @Override
    public void onClick(View v) {
        try {
            MotionEvent motionEvent = MotionEvent.obtain(100, 100, MotionEvent.ACTION_UP, v.getX(), v.getY(), 0);
            int id = v.getId();
            if (id == ViewIds.llOne) {
                onTouch(wvOne, motionEvent);
            } else if (id == ViewIds.llTwo) {
                onTouch(wvTwo, motionEvent);
            } else if (id == ViewIds.llThree) {
                onTouch(wvThree, motionEvent);
            } else if (id == ViewIds.llFour) {
                onTouch(wvFour, motionEvent);
            } else if (id == ViewIds.llFive) {
                onTouch(wvFive, motionEvent);
            }
        } catch (Exception e) {
            Logger.d(Logger.getClassPath(this.getClass(), "onClick"), e.toString());
        }
    }

    /**
     * Only ACTION_UP is acted on. Returning false lets the WebView keep handling the gesture
     * itself, and index or other errors are logged and swallowed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        try {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // wvDir is checked first, so a tap on the direction never touches the answer
                // lists.
                if (v.getId() == ViewIds.wvDir) {
                    isFullDesc = false;
                    hideFullDesc();
                } else if (dataAns.get(position) != 0 && dataAns.get(position) != 3) {
                    onCustomOnTouch.onCustomOnTouch(v, false, dataAns);
                } else {
                    // A fresh tap maps the WebView to its letter and compares it with the cleaned
                    // key, ignoring case. For example, a tap on wvThree gives C: with key c,
                    // dataAns becomes 1 and index 2 is painted CORRECT, or SELECTED when answers
                    // are hidden; with key A, dataAns becomes 2, and when answers are visible C is
                    // painted WRONG and A CORRECT.
                    String ans = null;
                    int id = v.getId();
                    if (id == ViewIds.wvOne) {
                        ans = "A";
                    } else if (id == ViewIds.wvTwo) {
                        ans = "B";
                    } else if (id == ViewIds.wvThree) {
                        ans = "C";
                    } else if (id == ViewIds.wvFour) {
                        ans = "D";
                    } else if (id == ViewIds.wvFive) {
                        ans = "E";
                    }
                    if (!TextUtils.isEmpty(ans)) {
                        dataSelect.set(position, ans);
                        if (ans != null) {
                            if (ans.equalsIgnoreCase(getValidAns(data.get(position).getOptionAns()))) {
                                dataAns.set(position, 1);
                                if (seeAnswer) {
                                    changeLayoutColor(getWebViewPosition(ans), AnswerType.CORRECT);
                                } else {
                                    changeLayoutColor(getWebViewPosition(ans), AnswerType.SELECTED);
                                }
                            } else {
                                dataAns.set(position, 2);
                                // The pick first gets the selected look; with answers visible, the
                                // WRONG paint that follows replaces it.
                                changeLayoutColor(getWebViewPosition(ans), AnswerType.SELECTED);
                                if (seeAnswer) {
                                    changeLayoutColor(getWebViewPosition(ans), AnswerType.WRONG);
                                    if (data.get(position) != null && !TextUtils.isEmpty(data.get(position).getOptionAns())) {
                                        int webviewId = getWebViewId(getValidAns(data.get(position).getOptionAns()).toUpperCase());
                                        if (webviewId != 0 && view.findViewById(webviewId) != null) {
                                            changeLayoutColor(getWebViewPosition(getValidAns(data.get(position).getOptionAns()).toUpperCase()), AnswerType.CORRECT);
                                        }
                                    }
                                } else {
                                    changeLayoutColor(getWebViewPosition(ans), AnswerType.SELECTED);
                                }
                            }
                        }
                    }
                    //onTouch ans click listener

                    onCustomOnTouch.onCustomOnTouch(v, true, dataAns);
                }
            }

        } catch (IndexOutOfBoundsException e) {
            Logger.d(Logger.getClassPath(this.getClass(), "onTouch"), e.toString());
        } catch (Exception e) {
            Logger.d(Logger.getClassPath(this.getClass(), "onTouch"), e.toString());
        }
        return false;
    }

    /**
     * The list is shared with the caller, and onTouch and clearSelection write into it at
     * position. It must cover every question index for taps to register.
     */
    public void setDataAns(ArrayList<Integer> dataAns) {
        this.dataAns = dataAns;
    }

    /**
     * Shared with the caller in the same way as dataAns; onTouch stores the tapped letter and
     * clearSelection stores an empty string.
     */
    public void setDataSelect(ArrayList<String> dataSelect) {
        this.dataSelect = dataSelect;
    }

    /**
     * Turns on file access and the default cache mode for each WebView given, skipping a null
     * array and null entries.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setEnableDefaultWebViewSettings(WebView... webView) {
        if (webView != null) {
            for (WebView wv : webView) {
                if (wv != null) {
                    wv.getSettings().setAllowFileAccess(true);
                    wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }
            }
        }
    }

    /**
     * Solution mode always asks for the explanation. Otherwise it shows only once the current
     * question is answered (code 1 or 2) and answers are visible, and solutionVisibility still
     * hides it when the description is empty.
     */
    public void setExplanation() {
        if (isSolution) {
            solutionVisibility(true);
        } else {
            if (dataAns.size() > position && dataAns.get(position) != 0 && dataAns.get(position) != 3 && seeAnswer) {
                solutionVisibility(true);
            } else {
                solutionVisibility(false);
            }
        }
    }

    /**
     * When the id map is set and holds a nonempty letter for this question's id, that letter takes
     * priority over dataSelect; with neither, an empty string is returned.
     */
    private String selectedAnswer(int pos) {
        if (hashMapQuestionAnswer != null && !TextUtils.isEmpty(hashMapQuestionAnswer.get(data.get(pos).getId()))) {
            return hashMapQuestionAnswer.get(data.get(pos).getId());
        }
        return dataSelect != null ? dataSelect.get(pos) : "";
    }

    public void setHashMapQuestionAnswer(HashMap<Integer, String> hashMapQuestionAnswer) {
        this.hashMapQuestionAnswer = hashMapQuestionAnswer;
    }

    /**
     * Only stores the index; the caller must follow with loadData to render, and loadData resets
     * an out-of-range value to 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Text-color-only form: no background is written into the page CSS.
     */
    private void setDataWebView(WebView wv, String data, String textColor) {
        setDataWebView(wv, data, false, textColor, this.color);
    }

    /**
     * Loads the HTML with a localhost base URL, which gives relative references in the content a
     * base. When hasBgColor is true, the background is appended to the CSS color value as shown at
     * htmlData.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setDataWebView(WebView wv, String data, boolean hasBgColor, String textColor, String bgColor) {
        wv.loadDataWithBaseURL("http://localhost", hasBgColor ? htmlData(data, textColor + "; background-color: " + bgColor) : htmlData(data, textColor), "text/html", "UTF-8", null);
    }

    /**
     * Read at tap time and by handleAns and setExplanation, so a change takes effect on the next
     * tap or loadData.
     */
    public void setSeeAnswer(boolean seeAnswer) {
        this.seeAnswer = seeAnswer;
    }

    /**
     * Must be set before createView to affect which touch listeners are attached.
     */
    public void setSolution(boolean solution) {
        isSolution = solution;
    }

    /**
     * The solution page uses bgColor, the same background as the non-self-study direction.
     */
    private void setSolution(String data) {
        setDataWebView(wvSolution, data, true, textColor, bgColor);
    }

    /**
     * Reloads the description into wvSolution only when the current question has a nonempty one.
     */
    private void showExplanation() {
        if (data != null && data.get(position) != null && data.get(position).getDescription() != null && !TextUtils.isEmpty(data.get(position).getDescription())) {
            setSolution(data.get(position).getDescription());
        }
    }

    /**
     * Expanded state: the full WebView is shown, the preview is hidden and the label reads view
     * less, while directionViewMore false makes the next llDir click collapse.
     */
    private void showFullDesc() {
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText(context.getString(StringIds.view_less));
    }

    /**
     * Even when asked to show, the explanation stays hidden if the description is empty or null.
     */
    private void solutionVisibility(boolean show) {
        if (show) {
            if (MCQUtil.isEmptyOrNull(data.get(position).getDescription())) {
                llExplanation.setVisibility(View.GONE);
            } else {
                llExplanation.setVisibility(View.VISIBLE);
                showExplanation();
            }
        } else {
            llExplanation.setVisibility(View.GONE);
        }
    }

    /**
     * Root of the question layout. It must be set before createView and is also used by handleAns
     * and onTouch to look up option views.
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Sets the overlay prompt. A logged-out user gets a login prompt. A logged-in user with
     * incomplete profile data who is in the prime target audience is asked to verify the email, or
     * the mobile number when an email is already stored. In any other case the texts are left
     * unchanged.
     */
    private void updateBlurText() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            tvBlurMain.setText("Login to see solution");
            tvBlurButton.setText("Login Now");
        } else if (!LoginManager.getInstance().isUserDataComplete(this.context) && LibPrimeBaseUtil.getInstance().isPrimeUserTargetAudience(this.context)) {
            String txt = "Email Id";
            if (!TextUtils.isEmpty(LoginManager.getInstance().getUserEmail())) {
                txt = "Mobile Number";
            }
            tvBlurMain.setText("Verify your " + txt + " to see soluiton");
            tvBlurButton.setText("Verify " + txt + " Now");
        }
    }

    /**
     * pos picks the option (0 to 4) whose HTML is reloaded in the given color, while the option
     * text always comes from the question at the current position. Any other pos reloads nothing
     * but still updates the tag.
     */
    private void updateOptionsColor(int pos, AnswerType answerType, String color) {
        switch (pos) {
            case 0:
                handleOptionDataWithView(0, data.get(position).getOptionA(), wvOne, color);
                break;

            case 1:
                handleOptionDataWithView(1, data.get(position).getOptionB(), wvTwo, color);
                break;

            case 2:
                handleOptionDataWithView(2, data.get(position).getOptionC(), wvThree, color);
                break;

            case 3:
                handleOptionDataWithView(3, data.get(position).getOptionD(), wvFour, color);
                break;

            case 4:
                handleOptionDataWithView(4, data.get(position).getOptionE(), wvFive, color);
                break;
        }
        updateQuestionStatusTag(pos, answerType);
    }

    /**
     * Tags appear only in solution mode. With no recorded answer, the painted option, which
     * handleAns limits to the key, gets a Skipped tag that is always shown. Correct and Wrong tags
     * show only when no other tag is visible. With pick B and key C, B shows Wrong and C's Correct
     * tag stays hidden; with pick and key both C, C's visible tag changes from Wrong to Correct.
     */
    private void updateQuestionStatusTag(int pos, AnswerType answerType) {
        if (isSolution) {
            String selectedAnswer = dataSelect != null ? selectedAnswer(position) : null;
            if (TextUtils.isEmpty(selectedAnswer)) {
                textViewsTags[pos].setText("Skipped");
                textViewsTags[pos].setTextColor(ContextCompat.getColor(context, mcqTheme.getTestColorQueTag(AnswerType.UNSELECTED)));
                textViewsTags[pos].setVisibility(View.VISIBLE);
                mcqTheme.setBackgroundResource(textViewsTags[pos], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_tag));
            } else if (answerType == AnswerType.CORRECT) {
                textViewsTags[pos].setText("Correct");
                textViewsTags[pos].setTextColor(ContextCompat.getColor(context, mcqTheme.getTestColorQueTag(AnswerType.CORRECT)));
                mcqTheme.setBackgroundResource(textViewsTags[pos], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_tag));
                if (isValidTagVisibility()) {
                    textViewsTags[pos].setVisibility(View.VISIBLE);
                }
            } else if (answerType == AnswerType.WRONG) {
                textViewsTags[pos].setText(" Wrong ");
                textViewsTags[pos].setTextColor(ContextCompat.getColor(context, mcqTheme.getTestColorQueTag(AnswerType.WRONG)));
                mcqTheme.setBackgroundResource(textViewsTags[pos], new LayoutOptions().setMarginLeft(DrawableResourceKeys.bg_tag_wrong));
                if (isValidTagVisibility()) {
                    textViewsTags[pos].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The state passed to changeLayoutColor; UNSELECTED is also used to pick the color of the
     * Skipped tag.
     */
    public enum AnswerType {
        CORRECT, WRONG, UNSELECTED, SELECTED
    }

    /**
     * Called after every handled option tap. shouldUpdateHeader is true for a new pick and false
     * when the question was already answered, and dataAns is the shared status list.
     */
    public interface OnCustomOnTouch {
        void onCustomOnTouch(View v, boolean shouldUpdateHeader, ArrayList<Integer> dataAns);
    }

}
