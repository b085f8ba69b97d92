/*
 * Shows a test-performance screen as a RecyclerView, with one kind of row per MCQTestEntity item
 * type. Type 0 is a test result row, 2 a score chart, 3 a summary, 4 a chart, and any other value
 * a header. onCreateViewHolder picks the layout from the type, and onBindViewHolder fills it in by
 * checking the holder's class. Summary and chart titles highlight their numbers or names with
 * spannableText in the primary colour. Taps on result rows pass the entity at the current adapter
 * position to the click listener.
 */
package com.landelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.bean.MCQTestEntity;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQTemplate;
import com.landelio.util.PerformanceHelper;

import java.util.List;

import chart.LineChartView;
import quiz.ColorResourceKeys;
import quiz.LayoutIds;
import quiz.StringIds;
import quiz.ViewIds;

public class MCQPerformanceTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<MCQTestEntity> mList;
    private final MCQCallback.OnItemClickListener<MCQTestEntity> clickListener;
    /**
     * Resolved once from the constructor's context and used for every highlighted span.
     */
    private final int colorPrimary;
    private final MCQTemplate mcqTemplate;

    public MCQPerformanceTestListAdapter(Context context, List<MCQTestEntity> list, MCQCallback.OnItemClickListener<MCQTestEntity> clickListener) {
        this.context = context;
        this.mList = list;
        this.clickListener = clickListener;
        this.colorPrimary = ContextCompat.getColor(context, ColorResourceKeys.color_primary);
        mcqTemplate = MCQTemplate.get();
    }

    private String validValue(int value) {
        return "" + value;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so the other methods that index mList are not called for
        // it.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's own item type is the view type, and onCreateViewHolder turns any value it
        // does not know into a header row.
        MCQTestEntity entity = mList.get(position);
        return entity.getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MCQTestEntity details = mList.get(position);
        if (holder instanceof ListViewHolder) {
            ListViewHolder listHolder = (ListViewHolder) holder;

            // The fallback number comes from the adapter position across all row types. If a
            // header sits at position 0, the first unnamed test at position 1 is labelled "Test
            // 2".
            if (!TextUtils.isEmpty(details.getTestName())) {
                listHolder.tvName.setText(details.getTestName());
            } else {
                listHolder.tvName.setText("Test " + (position + 1));
            }

            String categoryName = details.getTestCategoryName();
            // With a category the line reads "category | createdAt"; without one it shows the
            // creation date alone.
            if (!TextUtils.isEmpty(categoryName)) {
                listHolder.tvCategory.setText(categoryName + " | " + details.getCreatedAt());
            } else {
                listHolder.tvCategory.setText(details.getCreatedAt());
            }

            // For 7 correct out of 10 with a marks percent of 70 this shows "7/10 (70%)".
            listHolder.tvScore.setText(details.getCorrectQuestCount() + "/" + details.getTotalQuestCount() + " (" + details.getMarksPercent() + "%)");
            listHolder.tvTimeTaken.setText(details.getTimeTakenFormatted());

            // Both bars are derived from the same rating count. Only the boolean passed to
            // PerformanceHelper differs.
            float ratingInitial = PerformanceHelper.getValidRating(details.getRatingCount(), true);
            listHolder.rbRating1.setRating(ratingInitial);

            float ratingFinal = PerformanceHelper.getValidRating(details.getRatingCount(), false);
            listHolder.rbRating2.setRating(ratingFinal);

            // Retake is offered only for downloaded tests.
            listHolder.btnRetake.setVisibility(details.isDownloaded() ? View.VISIBLE : View.GONE);

        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).tvHeader.setText(details.getTestName());

        } else if (holder instanceof SummaryViewHolder) {
            SummaryViewHolder summaryHolder = (SummaryViewHolder) holder;
            summaryHolder.tvHeader.setText(details.getTestName());
            // Each line highlights the value followed by " %". This works only if the formatted
            // string contains that exact text; otherwise spannableText behaves as its comment
            // describes.
            summaryHolder.tvHighest.setText(spannableText(context.getString(StringIds.highest_percentage_format, details.getPercentageHighest()), colorPrimary, details.getPercentageHighest() + " %"));
            summaryHolder.tvAverage.setText(spannableText(context.getString(StringIds.average_percentage_format, details.getPercentageAverage()), colorPrimary, details.getPercentageAverage() + " %"));
            summaryHolder.tvLowest.setText(spannableText(context.getString(StringIds.lowest_percentage_format, details.getPercentageLowest()), colorPrimary, details.getPercentageLowest() + " %"));
            String crossedText = context.getString(StringIds.crossed_tests_format, details.getCrossedPercentageCount(), details.getNumberOfTestCount());
            // Both numbers are searched with indexOf, so each is highlighted at its first
            // occurrence. If a number also appears earlier in the text, that earlier spot gets the
            // span.
            summaryHolder.tvCrossed.setText(spannableText(crossedText, colorPrimary, details.getCrossedPercentageCount() + "", details.getNumberOfTestCount() + ""));

        } else if (holder instanceof ChartViewHolder) {
            ChartViewHolder chartHolder = (ChartViewHolder) holder;
            SpannableString spannableString;
            // Score charts, type 2, wrap the test name in a formatted title and highlight the
            // name. Other chart rows show the plain name.
            if (details.getItemType() == 2) {
                String scoreText = context.getString(StringIds.score_chart_title_format, details.getTestName());
                spannableString = spannableText(scoreText, colorPrimary, details.getTestName());
            } else {
                spannableString = new SpannableString(details.getTestName());
            }
            chartHolder.tvHeader.setText(spannableString);

            // The chart is cleared before new data because holders are reused across rows. A null
            // point list hides the chart view instead.
            if (details.getList() != null) {
                chartHolder.lineChart.clear();
                String label = context.getString(StringIds.average_chart_label_format, details.getPercentageAverage(), details.getList().size());
                chartHolder.lineChart.setData(details.getList(), label);
                chartHolder.lineChart.setAverage(details.getPercentageAverage());
                chartHolder.lineChart.getView().setVisibility(View.VISIBLE);
            } else {
                chartHolder.lineChart.getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0, 2, 3 and 4 have their own layouts; 2 and 4 both use ChartViewHolder with
        // different layouts, and every other type gets a header.
        if (viewType == 0) {
            return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(mcqTemplate.getAdapterLayoutPerformanceList(), parent, false));

        } else if (viewType == 4) {
            return new ChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_performance_chart, parent, false));

        } else if (viewType == 2) {
            return new ChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_performance_score_chart, parent, false));

        } else if (viewType == 3) {
            return new SummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_performance_summary, parent, false));
        }

        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_performance_header, parent, false));
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader;

        HeaderViewHolder(View v) {
            super(v);
            tvHeader = v.findViewById(ViewIds.tv_header);
        }
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader;
        private final LineChartView lineChart;

        ChartViewHolder(View v) {
            super(v);
            tvHeader = v.findViewById(ViewIds.tv_header);
            // Each chart holder builds its own chart object from the inflated row view.
            lineChart = new LineChartView(v);
        }
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader, tvHighest, tvAverage, tvLowest, tvCrossed;

        SummaryViewHolder(View v) {
            super(v);
            tvHeader = v.findViewById(ViewIds.tv_header);
            tvHighest = v.findViewById(ViewIds.tv_highest);
            tvAverage = v.findViewById(ViewIds.tv_average);
            tvLowest = v.findViewById(ViewIds.tv_lowest);
            tvCrossed = v.findViewById(ViewIds.tv_crossed);
        }
    }

    /**
     * The result-row layout from MCQTemplate must contain both buttons, because the constructor
     * sets listeners on them without null checks.
     */
    private class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Button btnRetake, btnSolution;
        private final TextView tvName, tvCategory, tvScore, tvTimeTaken;
        private final RatingBar rbRating1, rbRating2;

        private ListViewHolder(View v) {
            super(v);
            tvName = v.findViewById(ViewIds.tv_test_name);
            tvCategory = v.findViewById(ViewIds.tv_test_category);
            tvScore = v.findViewById(ViewIds.tv_test_score);
            tvTimeTaken = v.findViewById(ViewIds.tv_test_time_taken);
            rbRating1 = v.findViewById(ViewIds.rb_rating_1);
            rbRating2 = v.findViewById(ViewIds.rb_rating_2);
            btnRetake = v.findViewById(ViewIds.btn_retake);
            btnSolution = v.findViewById(ViewIds.btn_solution);

            itemView.setOnClickListener(this);
            btnRetake.setOnClickListener(this);
            btnSolution.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is -1 (NO_POSITION) while a layout update is pending, and it
            // can pass the list end after items are removed. The bounds check drops such clicks.
            if (getAbsoluteAdapterPosition() >= 0 && getAbsoluteAdapterPosition() < mList.size()) {
                if (v.getId() == ViewIds.btn_retake) {
                    clickListener.onRetakeClicked(v, mList.get(getAbsoluteAdapterPosition()));

                } else if (v.getId() == ViewIds.btn_solution) {
                    clickListener.onSolutionClicked(v, mList.get(getAbsoluteAdapterPosition()));

                } else {
                    clickListener.onItemClicked(v, mList.get(getAbsoluteAdapterPosition()));
                }
            }
        }
    }

    /**
     * Each word found in the text, including at index 0, is coloured and made bold. A word that is
     * absent makes setSpan throw. The catch then skips the remaining
     * words and keeps the spans already set.
     */
    public SpannableString spannableText(String text, int color, String... wordToSpan) {
        SpannableString spannableString = new SpannableString(text);
        try {
            for (String to : wordToSpan) {
                // indexOf finds only the first occurrence. The start < text.length() test fails
                // only for a word not found (-1) or an empty word searched in empty text.
                int start = text.indexOf(to);
                if (start >= 0 && start < text.length()) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                    spannableString.setSpan(foregroundColorSpan, start, start + to.length(), 0);
                }
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(boldSpan, start, start + to.length(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

}
