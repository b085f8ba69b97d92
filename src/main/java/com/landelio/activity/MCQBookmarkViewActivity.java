/*
 * Lets the user page through a list of multiple-choice questions passed in the launching intent,
 * showing each one read-only with its correct option highlighted and its solution, if any, shown
 * below. onCreate reads the list and start index, binds the views, then calls refreshUi, which
 * every navigation click also calls. refreshUi copies the current question's texts into fields,
 * renders them as HTML in WebViews, recolours the options and asks a background task for the
 * bookmark state. The bookmark icon and the isQueBookmark field change together in
 * updateBookmarkIcon, which runs from the check and update task callbacks.
 */
package com.landelio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.midanix.BaseAdsActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.tasks.TaskBookmarkCheck;
import com.landelio.tasks.TaskBookmarkUpdate;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

import quiz.ColorResourceKeys;
import quiz.DrawableResourceKeys;
import quiz.LayoutOptions;
import quiz.QuizManager;
import quiz.ViewIds;

public class MCQBookmarkViewActivity extends BaseAdsActivity {


    private TextView tvTotalQue;
    private TextView tvSectionName;
    private TextView tvQuestionTitle;
    private TextView tvQuestionStatus;
    private TextView tvTimeTaken;
    private TextView tvDirSwitch;

    private ImageView ivClose,ivBookmark;

    /**
     * Index into questionList of the question on screen; the previous and next handlers keep it
     * between 0 and size - 1.
     */
    private int currentPos;
    private WebView wvQue, wvSol, wvDir;
    private ArrayList<MCQBaseMockTestBean> questionList;
    private WebView[] webViews;
    private TextView[] textViews;
    private LinearLayout[] linearLayouts;
    private TextView tvDir;
    private LinearLayout llDir;
    private MCQBaseMockTestBean currentQue;
    private View llExplanation;
    private NestedScrollView scrollView;
    /**
     * CSS font-size keyword used by the four-argument htmlData for the direction, question and
     * solution pages; option pages use the two-argument htmlData, which always writes "large".
     */
    private String fontSizeQue = "large";
    int colorGreen, colorRed;
    private String direction;
    /**
     * Texts of the current question, copied by setDataEng; updateOptionsColor reads the option
     * fields again when it reloads an option page in a new colour, so they must match currentQue.
     */
    private String que, ansOne, ansTwo, ansThree, ansFour, ansFive, solution;
    /**
     * True while the direction is collapsed to the short text, so the next tap on llDir expands
     * it; false while the full WebView is shown.
     */
    private boolean directionViewMore;
    private Context context;
    private String textColor,bgColor;
    private MCQTemplate mcqTheme;
    private boolean isDayMode;
    /**
     * Local copy of the bookmark state behind the icon; the update callback flips it instead of
     * reading the task's result.
     */
    private boolean isQueBookmark=false;

    RelativeLayout rlNativeAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: mcqTheme supplies the layout, context must be set before
        // initDataFromArgs reads colours through it, and initUi must bind the views before
        // refreshUi fills them.
        super.onCreate(savedInstanceState);
        mcqTheme = MCQTemplate.get();
        setContentView(mcqTheme.getActivityLayoutTestBookmark());
        context = this;
        initDataFromArgs();
        initUi();
        refreshUi(currentPos);

        setupToolBar();
    }

    private void initDataFromArgs() {
        // The intent must carry a serializable question list under "data"; without it the get on
        // the next line throws and the screen fails to start. "position" defaults to 0, the first
        // question.
        questionList = (ArrayList<MCQBaseMockTestBean>) getIntent().getSerializableExtra("data");
        currentPos = getIntent().getIntExtra("position",0);
        currentQue = questionList.get(currentPos);

        // Hardware acceleration is turned on for the whole window, which also covers the several
        // WebViews on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        isDayMode = MCQUtil.isDayMode();
        textColor = MCQUtil.getColor(context, ColorResourceKeys.textColor);
        // bgColor is the theme's direction background colour string; it is reused as the page
        // background of the question, solution and direction WebViews outside day mode.
        bgColor = MCQUtil.getColor(context,mcqTheme.getTestBackgroundColorDirection());

    }



    private void initUi() {
        scrollView = findViewById(ViewIds.scrollView);
        tvTotalQue = findViewById(ViewIds.tvTotalQue);
        tvSectionName = findViewById(ViewIds.tvSectionName);
        // Section name and question status are hidden on this screen; only the count, category
        // title and date are filled in by updateTitle.
        tvSectionName.setVisibility(View.GONE);
        tvQuestionTitle = findViewById(ViewIds.tvQuestionTitle);
        tvQuestionStatus = findViewById(ViewIds.tvQuestionStatus);
        tvQuestionStatus.setVisibility(View.GONE);
        tvTimeTaken = findViewById(ViewIds.tvTimeTaken);
        ivClose = findViewById(ViewIds.ivClose);

        ivBookmark = findViewById(ViewIds.ivBookmark);
        ivBookmark.setVisibility(View.VISIBLE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateQuestionBookmarkStatus();
            }
        });

        findViewById(ViewIds.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At index 0 nothing changes and a toast is shown instead, so currentPos never
                // goes negative.
                if (currentPos != 0) {
                    currentPos--;
                    refreshUi(currentPos);
                } else {
                    Toast.makeText(MCQBookmarkViewActivity.this, "No previous question", Toast.LENGTH_SHORT).show();

                }
            }
        });



        findViewById(ViewIds.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last index: with 10 questions, pressing next at index 9 only shows
                // "Last question".
                if (currentPos != questionList.size() - 1) {
                    currentPos++;
                    refreshUi(currentPos);
                } else {
                    Toast.makeText(MCQBookmarkViewActivity.this, "Last question", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // initView and the ad setup share one try, so if initView throws, the stack trace is
        // printed and any view arrays it had not yet filled stay null.
        try {
            initView();

            MCQUtil.initAds((RelativeLayout) findViewById(ViewIds.adContainer), this, "mcq_bookmark");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hidden view is optional in the layout, so it is looked up and hidden only when
        // present.
        if (findViewById(ViewIds.hiddenView) != null) {
            findViewById(ViewIds.hiddenView).setVisibility(View.INVISIBLE);
        }

    }
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Start collapsed; hideFullDesc, called for every question from setDataInView, sets the
        // same state again.
        directionViewMore = true;
        tvDir = findViewById(ViewIds.tvDir);
        llDir = findViewById(ViewIds.llDir);
        tvDirSwitch = findViewById(ViewIds.tvDirSwitch);
        wvDir = findViewById(ViewIds.wvDir);
        wvDir.setBackgroundColor(0);
        // Lifting a finger on the expanded direction collapses it; returning false lets the
        // WebView still handle the touch for scrolling and zooming.
        wvDir.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && view.getId() == ViewIds.wvDir)
                    hideFullDesc();

                return false;
            }
        });
        llDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (directionViewMore) {
                    showFullDesc();
                } else {
                    hideFullDesc();
                }
            }
        });
        wvQue = findViewById(ViewIds.wvQue);
        wvQue.setBackgroundColor(0);

        llExplanation = findViewById(ViewIds.llExplanation);

        wvSol = findViewById(ViewIds.wvSol);
        wvSol.setBackgroundColor(0);

        // Question, solution and direction WebViews get the same settings as the option WebViews
        // below; setEnableDefaultWebViewSettings skips nulls, so a layout missing one of them is
        // tolerated here.
        setEnableDefaultWebViewSettings(wvDir, wvQue, wvSol);
        // Index i of webViews, textViews and linearLayouts all belong to option i + 1 (0 is option
        // A, 4 is option E); changeLayoutColor and updateOptionsColor depend on this alignment.
        webViews = new WebView[5];
        webViews[0] = findViewById(ViewIds.wvOptionOne);
        webViews[1] = findViewById(ViewIds.wvOptionTwo);
        webViews[2] = findViewById(ViewIds.wvOptionThree);
        webViews[3] = findViewById(ViewIds.wvOptionFour);
        webViews[4] = findViewById(ViewIds.wvOptionFive);
        setEnableDefaultWebViewSettings(webViews);
        textViews = new TextView[5];
        textViews[0] = findViewById(ViewIds.tvOptionOne);
        textViews[1] = findViewById(ViewIds.tvOptionTwo);
        textViews[2] = findViewById(ViewIds.tvOptionThree);
        textViews[3] = findViewById(ViewIds.tvOptionFour);
        textViews[4] = findViewById(ViewIds.tvOptionFive);
        linearLayouts = new LinearLayout[5];
        linearLayouts[0] = findViewById(ViewIds.llOptionOne);
        linearLayouts[1] = findViewById(ViewIds.llOptionTwo);
        linearLayouts[2] = findViewById(ViewIds.llOptionThree);
        linearLayouts[3] = findViewById(ViewIds.llOptionFour);
        linearLayouts[4] = findViewById(ViewIds.llOptionFive);

        rlNativeAd = findViewById(ViewIds.rlNativeAd);

        colorGreen = MCQUtil.getColor(ColorResourceKeys.green, context);
        colorRed = MCQUtil.getColor(ColorResourceKeys.red, context);

    }

    /**
     * The parameter picks the question to show; updateTitle reads the field, which all callers
     * have already set to the same value.
     */
    private void refreshUi(int currentPos) {
        updateTitle(this.currentPos);
        MCQUtil.initAds((RelativeLayout) findViewById(ViewIds.adContainer), this, "mcq_bookmark");

        // Any exception while rendering is caught and printed, so a bad question leaves the
        // previous content partly in place instead of closing the screen; the scroll back to the
        // top below still runs.
        try {
            this.currentQue = questionList.get(currentPos);
                setDataInView();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each new question starts scrolled to the top instead of keeping the previous scroll
        // offset.
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void setupToolBar() {
        updateTitle(this.currentPos);
    }

    private void updateTitle(int queNumber) {
        tvTotalQue.setText(getQueNumber(queNumber));
        tvQuestionTitle.setText(getQueTitle(queNumber));
        // The date of the question is shown in the view that other screens use for time taken.
        tvTimeTaken.setText(questionList.get(queNumber).getDate());


    }

    private String getQueNumber(int queNo) {
        // Turns the 0-based index into a 1-based count, e.g. index 0 of 10 questions gives
        // "(1/10)".
        return "(" + (queNo + 1) + "/" + questionList.size() + ")";
    }


    private String getQueTitle(int position) {
        // An empty or null category name gives an empty title instead of leaving the previous
        // question's title.
        if (!MCQUtil.isEmptyOrNull(this.questionList.get(position).getCatName())) {

            return this.questionList.get(position).getCatName();
        } else {
            return "";
        }
    }


    private void setDataInView() {
        // Order matters: the direction is collapsed first, the text fields are copied before
        // anything renders them, every option is painted as visited before setCorrectAns repaints
        // the right one, and the bookmark check runs last. If any step throws, refreshUi's catch
        // means the later steps are skipped for this question.
        hideFullDesc();
        setLangBasedData();
        setQuestionData();
        setCorrectAns();
        loadNativeAds();
        checkBookmarkStatus();

    }

    private void loadNativeAds() {
    }

    private void setLangBasedData() {

        setDataEng();

    }


    private void setDataEng() {
        direction = currentQue.getDirection();
        que = currentQue.getOptionQuestion();
        ansOne = currentQue.getOptionA();
        ansTwo = currentQue.getOptionB();
        ansThree = currentQue.getOptionC();
        ansFour = currentQue.getOptionD();
        ansFive = currentQue.getOptionE();
        solution = currentQue.getDescription();
    }

    private void setQuestionData() {
        // The direction has two forms: tvDir shows the HTML as plain styled text with padding
        // removed by the database helper, while wvDir renders the full HTML and is shown only
        // after the user expands it.
        if (!MCQUtil.isEmptyOrNull(direction)) {
            tvDir.setVisibility(View.VISIBLE);
            llDir.setVisibility(View.VISIBLE);
            tvDir.setText(MCQUtil.fromHtml(QuizManager.
                    getInstance().getDbHelper(this).removePadding(direction)));
            if (MCQUtil.isDayMode()) {
                // Only the RGB part is written, so an opaque colour such as 0xFFF5F5F5 becomes
                // "#F5F5F5".
                String bgColorInt = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this,
                        ColorResourceKeys.directionBackground));
                setDataWebView(wvDir, direction, textColor, bgColorInt);
            } else {
                setDataWebView(wvDir, direction, textColor, bgColor);

            }
        } else {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);

        }
        String emptyWebColor;
        // Question and solution text is black in day mode and white otherwise; the page background
        // is the theme colour in both cases.
        if (MCQUtil.isDayMode()) {
            emptyWebColor = "#000";
        } else {
            emptyWebColor = "#fff";
        }
        setDataWebView(wvQue, que, emptyWebColor, bgColor);


        // The explanation block is hidden when there is no solution text.
        if (!TextUtils.isEmpty(solution)) {
            llExplanation.setVisibility(View.VISIBLE);
            setDataWebView(wvSol, solution, emptyWebColor, bgColor);
        } else {
            llExplanation.setVisibility(View.GONE);
        }
        // The first four options are always shown and rendered even when empty; only the fifth is
        // hidden when empty.
        updateAnswer(0, ansOne);
        updateAnswer(1, ansTwo);
        updateAnswer(2, ansThree);
        updateAnswer(3, ansFour);
        if (!MCQUtil.isEmptyOrNull(ansFive)) {
            linearLayouts[4].setVisibility(View.VISIBLE);
            webViews[4].setVisibility(View.VISIBLE);
            textViews[4].setVisibility(View.VISIBLE);
            updateAnswer(4, ansFive);
        } else {
            linearLayouts[4].setVisibility(View.GONE);
            webViews[4].setVisibility(View.GONE);
            textViews[4].setVisibility(View.GONE);
        }
    }

    private void updateAnswer(int pos, String ans) {
        // Renders the option in the default text colour and resets its background to the visited
        // look, clearing any correct highlight left from the previous question.
        setDataWebView(webViews[pos], ans);
        changeLayoutColor(pos, "Visited");
    }

    // Maps the answer letter (a-e) to a 1-based option position, 0 when unknown
    private int getCorrectAnsPosition(String ans) {
        int position = 0;
        // A null answer letter makes this throw, which refreshUi catches and prints.
        switch (ans.toLowerCase()) {
            case "a":
                position = 1;
                break;
            case "b":
                position = 2;
                break;
            case "c":
                position = 3;
                break;
            case "d":
                position = 4;
                break;
            case "e":
                position = 5;
                break;
        }
        return position;
    }


    private void setCorrectAns() {
        // Converts the 1-based position to an array index: "C" gives 3 and then index 2, the third
        // option. An unknown letter gives 0, then -1, so the early return leaves all options in
        // the visited look.
        int pos = getCorrectAnsPosition(this.currentQue.getOptionAns()) - 1;
        if (webViews.length <= pos || pos < 0) {
            return;
        }
        changeLayoutColor(pos, "Correct");
    }


    /**
     * Builds a full HTML page with the text colour as CSS on the body and the text inserted
     * unescaped, so option strings may contain markup; used only for option pages, with no
     * background colour, so the WebView's transparent background shows through.
     */
    private String htmlData(String txt, String color) {

        return "<!DOCTYPE html><?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">body{" +
                "color: " + color + "; " +
                "font-size:large; " +
                "font-family:roboto_regular; " +
                "}" +
                "</style>" +
                "<head>" +
                "<body>" +
                txt +
                "</body>" +
                "</html>";
    }

    /**
     * Picks black text in day mode and white otherwise, matching the question text colour.
     */
    public void setDataWebView(WebView webView, String data) {
        if (MCQUtil.isDayMode()) {
            setDataWebView(webView, data, "#000");
        } else {
            setDataWebView(webView, data, "#fff");
        }
    }

    /**
     * The three LayoutOptions values are handed to the theme, which decides which one applies to
     * the view. "Correct" also reloads the option page in the correct-answer colour, so the text
     * changes colour as well as the background.
     */
    private void changeLayoutColor(int pos, String state) {
        switch (state) {
            case "Visited":
                this.mcqTheme.setBackgroundResource(linearLayouts[pos],
                        new LayoutOptions().setMarginLeft(DrawableResourceKeys.visitedOptionBg).setMarginRight(DrawableResourceKeys.visitedOptionBgAlt).setPadding(DrawableResourceKeys.visitedOptionBgDark));
                this.mcqTheme.setBackgroundResource(textViews[pos], new LayoutOptions().
                        setMarginLeft(DrawableResourceKeys.visitedOptionCircle).setMarginRight(DrawableResourceKeys.visitedOptionCircleAlt).setPadding(DrawableResourceKeys.visitedOptionCircleDark));
                this.mcqTheme.setTextColor(textViews[pos], new LayoutOptions().setMarginLeft(ColorResourceKeys.visitedOptionText)
                        .setPadding(ColorResourceKeys.visitedOptionTextDark));
                break;

            case "Correct":
                this.mcqTheme.setBackgroundResource(linearLayouts[pos], new LayoutOptions().setMarginLeft(
                        DrawableResourceKeys.correctOptionBg).setMarginRight(DrawableResourceKeys.correctOptionBgAlt).setPadding(DrawableResourceKeys.correctOptionBgDark));
                this.mcqTheme.setBackgroundResource(textViews[pos], new LayoutOptions().
                        setMarginLeft(DrawableResourceKeys.correctOptionCircle).setMarginRight(DrawableResourceKeys.correctOptionCircle).setPadding(DrawableResourceKeys.correctOptionCircleDark));
                this.mcqTheme.setTextColor(textViews[pos], new LayoutOptions().setMarginLeft(android.R.color.white).setMarginRight(
                        android.R.color.white).setPadding(android.R.color.white));

                updateOptionsColor(pos, MCQUtil.getColor(context, mcqTheme.getTestColorQue(ColorResourceKeys.correctAnswer)));
                break;

            case "Incorrect":
                this.mcqTheme.setBackgroundResource(linearLayouts[pos], new LayoutOptions().setMarginLeft(
                        DrawableResourceKeys.incorrectOptionBg).setMarginRight(DrawableResourceKeys.incorrectOptionBgAlt).setPadding(DrawableResourceKeys.incorrectOptionBgDark));
                this.mcqTheme.setBackgroundResource(textViews[pos], new LayoutOptions().
                        setMarginLeft(DrawableResourceKeys.incorrectOptionCircle).setMarginRight(DrawableResourceKeys.incorrectOptionCircle).setPadding(DrawableResourceKeys.incorrectOptionCircleDark));
                this.mcqTheme.setTextColor(textViews[pos], new LayoutOptions().setMarginLeft(android.R.color.white).setMarginRight(
                        android.R.color.white).setPadding(android.R.color.white));

                updateOptionsColor(pos, MCQUtil.getColor(context, mcqTheme.getTestColorQue(ColorResourceKeys.red)));
                break;
        }
        // Every state ends by making the option WebView transparent again, since reloading content
        // keeps the layout's coloured background visible behind it.
        webViews[pos].setBackgroundColor(0);
    }

    private void updateOptionsColor(int pos, String color) {
        // Reloads the option at pos from its stored text field; a pos outside 0 to 4 matches no
        // case and changes nothing.
        switch (pos) {
            case 0:
                setDataWebView(webViews[pos], ansOne, color);
                break;
            case 1:
                setDataWebView(webViews[pos], ansTwo, color);
                break;
            case 2:
                setDataWebView(webViews[pos], ansThree, color);
                break;
            case 3:
                setDataWebView(webViews[pos], ansFour, color);
                break;
            case 4:
                setDataWebView(webViews[pos], ansFive, color);
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setDataWebView(WebView webView, String data, String color) {
        String html = htmlData(data, color);
        // Using the app's asset folder as base URL lets relative references in the question HTML
        // resolve to bundled files.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView webView, String data, String color, String bgcolor) {
        // The background colour is written into the page CSS; when bgcolor is empty or null the
        // rule is left out, as htmlData below shows.
        String html = htmlData(data,color,bgcolor,fontSizeQue);
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }


    private void setEnableCaching(WebView webView) {
        // File access is enabled so pages loaded with the asset base URL can reach bundled files;
        // LOAD_DEFAULT uses the normal cache rules.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setEnableDefaultWebViewSettings(WebView... webViews) {
        if (webViews == null) {
            return;
        }
        for (WebView eachWebView : webViews) {
            if (eachWebView == null) {
                continue;
            }
            // JavaScript is on, and pinch zoom works while the on-screen zoom buttons stay hidden.
            eachWebView.getSettings().setJavaScriptEnabled(true);
            eachWebView.getSettings().setSupportZoom(true);
            eachWebView.getSettings().setBuiltInZoomControls(true);
            eachWebView.getSettings().setDisplayZoomControls(false);
            setEnableCaching(eachWebView);
        }
    }

    private String htmlData(String txt, String color,String bgcolor,String fontSize) {

        return "<!DOCTYPE html><?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">body{" +
                "color: " + color + "; " +
                "font-size:" + fontSize + "; " +
                "font-family:roboto_regular;" +
                (MCQUtil.isEmptyOrNull(bgcolor) ?"": "background-color: "+bgcolor+";") +
                " }" +
                "</style>" +
                "<head>" +
                "<body>" +
                txt +
                "</body>" +
                "</html>";
    }

    private void showFullDesc() {
        // Expanded state: the full WebView replaces the short text, and the flag tells the next
        // llDir click to collapse.
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText("...view less instructions");
    }

    private void hideFullDesc() {
        // Collapsed state, also set for each new question so a long direction never starts
        // expanded.
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText("...view full instructions");
    }


    private void checkBookmarkStatus() {
        // Runs a background lookup keyed by the question, its mock test id and its category id;
        // the callback sets the icon and isQueBookmark from the stored state.
        new TaskBookmarkCheck(QuizManager.getInstance().getDbHelper(this), currentQue, currentQue.getMockTestId(),
                currentQue.getCatId(), new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                    updateBookmarkIcon(result);
            }
        }).execute();
    }

    private void updateBookmarkIcon(boolean isBookmark) {
        // Field and icon change together so later toggles flip from the state on screen.
        isQueBookmark = isBookmark;
        ivBookmark.setImageResource(isQueBookmark ?
                DrawableResourceKeys.bookmarkFilled :DrawableResourceKeys.bookmarkOutline);
    }

    // Toggles the bookmark and flips the icon once the update task reports back
    private void updateQuestionBookmarkStatus() {
        // The update task also gets the subcategory id. Both callbacks flip the local state and
        // ignore the Boolean result, so the icon assumes the toggle happened: for a filled icon,
        // either callback switches it to the outline.
        new TaskBookmarkUpdate(QuizManager.getInstance().getDbHelper(this), currentQue,
                currentQue.getMockTestId(),
                currentQue.getCatId(), currentQue.getSubCatId(),
                new MCQResponseCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        updateBookmarkIcon(!isQueBookmark);
                    }

                    @Override
                    public void onResponseCallback(Boolean result, String message) {
                        updateBookmarkIcon(!isQueBookmark);
                    }
                }).execute();
    }



}
