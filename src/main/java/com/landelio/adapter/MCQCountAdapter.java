/*
 * Builds the list or grid of question numbers for a mock test, one item per question, each styled
 * by that question's stored answer state. The constructor chosen fixes the data source and theme
 * colors. onCreateViewHolder inflates a layout picked by the grid flag. onBindViewHolder writes
 * the number, calls handleMode to style it from the matching entry of the answer-state list, and
 * in list mode loads the question text into a WebView. A tap on the item or on its WebView reaches
 * the OnItemClick callback with the position the holder was last bound to.
 */
package com.landelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.util.Logger;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

import quiz.ColorResourceKeys;
import quiz.DrawableResourceKeys;
import quiz.LayoutOptions;
import quiz.ViewIds;

/**
 * The grid flag drives the layout choice, the view type and the binding, so a change made through
 * setGridView applies to items created and bound afterwards.
 */
public class MCQCountAdapter extends RecyclerView.Adapter<MCQCountAdapter.MyViewHolder> {
    /**
     * The item at position count - 1 is passed to handleMode as the last item, which controls its
     * position bubble.
     */
    private final int count;
    /**
     * Sets the item count on its own, so it can exceed the size of dataAns or data.
     */
    private final int totalQue;
    private final OnItemClick onItemClick;
    /**
     * Null when built by the result constructor, and then no question text is ever shown.
     */
    private final ArrayList<MCQBaseMockTestBean> data;
    /**
     * Holds one state per question: 1, 2 and 3 get their own styles, and any other value gets the
     * blank style.
     */
    private final ArrayList<Integer> dataAns;
    /**
     * States 1 and 2 show their correct or selected styling only when this is true; otherwise they
     * look unselected.
     */
    private final boolean seeAnswer;
    private final MCQTemplate mcqTheme;
    private final String textColor;
    private final String bgColor;
    private final int bgCardColor;
    private Boolean isGridView = true;


    /**
     * Used for the test screen: it takes question beans and the colors returned for
     * getBgColorQueCount.
     */
    public MCQCountAdapter(Context context, Boolean isGridView, ArrayList<MCQBaseMockTestBean> data, int count, int totalQue, OnItemClick onItemClick, ArrayList<Integer> selectedQueAns, boolean isPracticeMode, boolean isStart) {
        this.isGridView = isGridView;
        this.data = data;
        this.count = count;
        this.totalQue = totalQue;
        this.onItemClick = onItemClick;
        this.dataAns = selectedQueAns;
        this.seeAnswer = isStart || isPracticeMode;
        this.mcqTheme = new MCQTemplate();
        this.textColor = MCQUtil.getColor(context, ColorResourceKeys.textColorDefault);
        this.bgColor = MCQUtil.getColor(context, mcqTheme.getBgColorQueCount());
        this.bgCardColor = mcqTheme.getBgCardColorQueCount(context);
    }

    /**
     * Used for the result screen: data is null and isGridView keeps its default of true, so the
     * WebView stays hidden even after setGridView(false).
     */
    public MCQCountAdapter(Context context, int count, int totalQue, OnItemClick onItemClick, ArrayList<Integer> selectedQueAns, boolean isPracticeMode, boolean isStart) {
        this.count = count;
        this.totalQue = totalQue;
        this.onItemClick = onItemClick;
        this.dataAns = selectedQueAns;
        this.data = null;
        this.seeAnswer = isStart || isPracticeMode;
        this.mcqTheme = new MCQTemplate();
        this.textColor = MCQUtil.getColor(context, ColorResourceKeys.textColorDefault);
        this.bgColor = MCQUtil.getColor(context, mcqTheme.getBgColorQueCountResult());
        this.bgCardColor = mcqTheme.getBgCardColorQueCountResult(context);
    }

    /**
     * On API 29 and later this uses BlendModeColorFilter, and on older versions the PorterDuff
     * overload; both use SRC_ATOP. Color.parseColor throws IllegalArgumentException on a string it
     * cannot parse.
     */
    public static void setColorFilter(Drawable drawable, String colorCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(Color.parseColor(colorCode), BlendMode.SRC_ATOP));
        } else
            drawable.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Every position gets the same card color.
     */
    private int getSlotBGColor(int adapterPosition) {
        return bgCardColor;
    }

    /**
     * Every position gets the same WebView background color.
     */
    private String getWebViewBGColor(int adapterPosition) {
        return bgColor;
    }

    // Styles the question number and its bubble by the stored answer state of the question.
    private void handleMode(int pos, MyViewHolder holder, boolean isLast) {
        // If pos is at or past the end of dataAns, get throws IndexOutOfBoundsException, and the
        // catch below applies the blank style.
        try {
            int itemType = dataAns.get(pos);
            switch (itemType) {
                // Answered correctly: the correct colors and drawables appear only when seeAnswer
                // is true.
                case 1:
                    mcqTheme.setTextColor(holder.title, new LayoutOptions().setMarginLeft(android.R.color.white).setMarginRight(android.R.color.white).setPadding(seeAnswer ? ColorResourceKeys.correctTextColor : ColorResourceKeys.unselectedTextColor));
                    mcqTheme.setBackgroundResource(holder.title, new LayoutOptions().setMarginLeft(seeAnswer ? DrawableResourceKeys.answeredCorrectStart : DrawableResourceKeys.unselectedStart).setMarginRight(DrawableResourceKeys.unselectedMiddle).setPadding(seeAnswer ? DrawableResourceKeys.answeredCorrectEnd : DrawableResourceKeys.unselectedEnd));
                    mcqTheme.setBackgroundQueCountBubble(holder.vPosition, 1, seeAnswer, isLast);
                    break;
                // Selected: the selected background is used for both leading slots, but only when
                // seeAnswer is true.
                case 2:
                    mcqTheme.setTextColor(holder.title, new LayoutOptions().setMarginLeft(android.R.color.white).setMarginRight(android.R.color.white).setPadding(seeAnswer ? ColorResourceKeys.selectedTextColor : ColorResourceKeys.unselectedTextColor));
                    mcqTheme.setBackgroundResource(holder.title, new LayoutOptions().setMarginLeft(seeAnswer ? DrawableResourceKeys.selectedBg : DrawableResourceKeys.unselectedStart).setMarginRight(seeAnswer ? DrawableResourceKeys.selectedBg : DrawableResourceKeys.unselectedMiddle).setPadding(seeAnswer ? DrawableResourceKeys.selectedEnd : DrawableResourceKeys.unselectedEnd));
                    mcqTheme.setBackgroundQueCountBubble(holder.vPosition, 2, seeAnswer, isLast);
                    break;
                // Marked: the same styling is used whatever seeAnswer is.
                case 3:
                    mcqTheme.setTextColor(holder.title, new LayoutOptions().setMarginLeft(android.R.color.black).setMarginRight(android.R.color.black).setPadding(ColorResourceKeys.markedTextColor));
                    mcqTheme.setBackgroundResource(holder.title, new LayoutOptions().setMarginLeft(DrawableResourceKeys.markedBg).setMarginRight(DrawableResourceKeys.markedBg).setPadding(DrawableResourceKeys.markedEnd));
                    mcqTheme.setBackgroundQueCountBubble(holder.vPosition, 3, seeAnswer, isLast);
                    break;
                // Covers 0 and any unknown value, and passes bubble state 0.
                default:
                    mcqTheme.setTextColor(holder.title, new LayoutOptions().setMarginLeft(ColorResourceKeys.textColorDefault).setMarginRight(ColorResourceKeys.textColorSecondary).setPadding(ColorResourceKeys.textColorDefault));
                    mcqTheme.setBackgroundResource(holder.title, new LayoutOptions().setMarginLeft(DrawableResourceKeys.blankBg).setMarginRight(DrawableResourceKeys.blankBgMiddle).setPadding(DrawableResourceKeys.blankBgEnd));
                    mcqTheme.setBackgroundQueCountBubble(holder.vPosition, 0, seeAnswer, isLast);
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            // With no stored state, the position bubble shows only on the last item.
            holder.vPosition.setVisibility(isLast ? View.VISIBLE : View.GONE);
            Logger.d(Logger.getClassPath(getClass(), "handleMode"), e.toString());
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), ColorResourceKeys.textColorDefault));
            holder.title.setBackgroundResource(DrawableResourceKeys.blankBg);
        }
        // In the self-study theme list layout, the whole row copies the title's background so the
        // row looks like the bubble.
        if (mcqTheme.isSelfStudyThemeSelected() && !isGridView && holder.title.getBackground() != null)
            holder.mainView.setBackground(holder.title.getBackground());
    }

    /**
     * The color argument goes straight into the body rule, so extra CSS declarations can ride
     * along in it. The content is inserted unescaped, so HTML in a question renders as markup.
     */
    private String htmlData(String contain, String color) {
        return "<!DOCTYPE html><?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">body{color: " +
                color +
                "; font-size:14px; font-family:roboto_regular; }" +
                "</style><head><body>" +
                contain +
                "</body></html>";
    }

    private void setDataWebView(WebView webView, String question, int position) {
        // With textColor "#000000" and a background of "#ffffff", the body rule becomes "color:
        // #000000; background-color: #ffffff; font-size:14px". The asset base URL makes relative
        // references in the question resolve against the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlData(question, textColor + "; background-color: " + getWebViewBGColor(position)), "text/html", "UTF-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setEnableDefaultWebViewSettings(WebView webView) {
        // A null WebView is ignored, which covers layouts that have no detail view.
        if (webView != null) {
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        // In list mode data.get(position) runs for every position below totalQue, so data must
        // hold at least that many beans.
        return totalQue;
    }

    @Override
    public int getItemViewType(int position) {
        // Grid and list items get different view types, so RecyclerView never gives a holder from
        // one layout to the other.
        return isGridView ? 1 : 0;
    }

    public void setGridView(boolean gridView) {
        isGridView = gridView;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The number shown is 1-based.
        holder.title.setText("" + (position + 1));
        // With count 5, only position 4 is treated as the last item.
        handleMode(position, holder, position == count - 1);
        // Stored so that clicks and touches report the position this holder now shows.
        holder.position = position;
        if (isGridView)
            holder.wvDetail.setVisibility(View.GONE);
        else if (data == null)
            holder.wvDetail.setVisibility(View.GONE);
        else {
            String desc = data.get(position).getOptionQuestion();
            // In the self-study theme the number is prefixed to the text; position 2 gives "3. "
            // followed by the question.
            if (mcqTheme.isSelfStudyThemeSelected())
                desc = (position + 1) + ". " + desc;
            setDataWebView(holder.wvDetail, desc, position);
            holder.wvDetail.setVisibility(View.VISIBLE);
        }
        // Keeps the WebView itself transparent so the row background shows around the HTML body.
        holder.wvDetail.setBackgroundColor(Color.TRANSPARENT);
        // The self-study theme hides the number in list mode, where the question text carries it;
        // other themes paint the row with the slot color.
        if (mcqTheme.isSelfStudyThemeSelected())
            holder.title.setVisibility(isGridView ? View.VISIBLE : View.GONE);
        else
            holder.mainView.setBackgroundColor(getSlotBGColor(position));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout comes from the current isGridView and not from viewType; viewType is passed
        // on to the holder, whose constructor does not read it.
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(mcqTheme.getAdapterLayoutQueCount(isGridView), parent, false),
                viewType, onItemClick
        );
    }

    /**
     * Receives the 0-based position of the tapped item.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        TextView title;
        View vPosition;
        /**
         * Overwritten on every bind, so a recycled holder reports its newest position.
         */
        public int position;
        int color;
        private final WebView wvDetail;
        private final View mainView;
        OnItemClick onItemClick;

        @SuppressLint("ClickableViewAccessibility")
        MyViewHolder(View itemView, int viewType, OnItemClick onItemClick) {
            super(itemView);
            this.title = itemView.findViewById(ViewIds.titleView);
            this.wvDetail = itemView.findViewById(ViewIds.detailWebView);
            this.vPosition = itemView.findViewById(ViewIds.positionView);
            this.mainView = itemView.findViewById(ViewIds.mainView);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
            // Touches on the WebView go to onTouch below, so taps on the question text still count
            // as item clicks.
            wvDetail.setOnTouchListener(this);
            wvDetail.setBackgroundColor(Color.TRANSPARENT);
            setEnableDefaultWebViewSettings(wvDetail);
            // Sets the bubble's base background once per holder; handleMode restyles it on each
            // bind through setBackgroundQueCountBubble.
            mcqTheme.setBackgroundResource(vPosition, new LayoutOptions().setMarginLeft(DrawableResourceKeys.slotBgStart).setMarginRight(DrawableResourceKeys.slotBgEnd));
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null)
                onItemClick.onItemClick(position);
        }

        // A tap on the question WebView counts as a click on the item.
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A true return stops the WebView from handling the event itself, so DOWN, MOVE,
            // CANCEL and OUTSIDE are consumed and the content does not scroll or follow links.
            // Only UP fires the callback, and other actions such as a second pointer return false.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if (onItemClick != null)
                        onItemClick.onItemClick(position);
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    return true;
                default:
                    return false;
            }
            return true;
        }
    }
}
