/*
 * Lists the user's MCQ test results in a RecyclerView, one row per MCQResultBean, using the row
 * layout MCQTemplate supplies. onCreateViewHolder always builds an ArticleViewHolder, which looks
 * up the row's views and registers itself as their click listener. onBindViewHolder fills that
 * holder from the bean at the given position and stores the position in it. Clicks become
 * OnCustomClick calls carrying that stored position and a TYPE_ constant. The exception is share,
 * which goes straight to SocialUtil.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.util.SocialUtil;
import com.landelio.bean.MCQResultBean;
import com.landelio.util.MCQTemplate;

import java.util.ArrayList;

import quiz.ViewIds;

public class MCQResultAdapter extends RecyclerView.Adapter<MCQResultAdapter.ViewHolder> {
    private final int resourceLayout;

    /**
     * Optional category label placed before each row's date. When it is null or empty, only the
     * date is shown.
     */
    private String catName;
    /**
     * Callback the owning screen implements. The TYPE_ constants tell it which of the row's
     * actions was chosen.
     */
    public interface OnCustomClick {
        int TYPE_TEST = 0;
        int TYPE_RESULT = 1;
        int TYPE_SOLUTION = 2;

        void onCustomItemClick(int position, int type);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnCustomClick onCustomClick;
    /**
     * Backing list, held by reference. getItemCount, binding and the row-click check all index
     * into it by adapter position.
     */
    private ArrayList<MCQResultBean> resultBeen;

    public MCQResultAdapter(Activity activity, ArrayList<MCQResultBean> resultBeen, OnCustomClick onCustomClick, String catName) {
        this.resultBeen = resultBeen;
        this.onCustomClick = onCustomClick;
        this.catName = catName;
        // The layout is resolved once at construction. Every row built by this adapter uses it, so
        // it must contain the ViewIds looked up in ArticleViewHolder.
        resourceLayout = MCQTemplate.get().getAdapterLayoutResult();
    }

    @Override
    public int getItemCount() {
        return resultBeen.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Every holder comes from onCreateViewHolder as an ArticleViewHolder, so this check passes
        // for holders this adapter creates. It guards the cast.
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder holder1 = (ArticleViewHolder) holder;
            MCQResultBean resultBean = resultBeen.get(position);

            // Kept so onClick can report which row was tapped without asking the adapter.
            holder1.position = position;

            holder1.title.setText(resultBean.getTitle().trim());

            // With catName "Maths" and a date string d, the line reads "Maths | d"; otherwise it
            // is just d.
            if (!TextUtils.isEmpty(catName)) {
                holder1.category.setText(getValidString(catName + " | " + resultBean.getDate()));
            } else {
                holder1.category.setText(resultBean.getDate());
            }

            // A completed test shows its score as correct over total, so 7 correct out of 10 gives
            // "7/10". It also shows the time taken and the solution button. Both branches set
            // every toggled view because holders are recycled between completed and unfinished
            // rows.
            if (resultBean.isCompleted()) {
                holder1.score.setText(getValidString(resultBean.getCorrectAns() + "/" +
                        resultBean.getNumberQue()));
                holder1.time.setText(resultBean.getTimeTaken());
                holder1.resultData.setVisibility(View.VISIBLE);
                holder1.notCompleted.setVisibility(View.GONE);
                holder1.btSolution.setVisibility(View.VISIBLE);
            } else {
                holder1.resultData.setVisibility(View.GONE);
                holder1.btSolution.setVisibility(View.GONE);
                holder1.notCompleted.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public MCQResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while passing the parent
        // still lets the row's layout params be resolved.
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(resourceLayout, parent, false), onCustomClick);
    }

    private class ArticleViewHolder extends ViewHolder implements View
            .OnClickListener {
        private OnCustomClick onClick;
        private TextView title;
        private TextView category;
        private TextView score;
        private TextView time;
        private View notCompleted;
        private View resultData;
        private View btSolution;
        private int position;

        private ArticleViewHolder(final View itemView, OnCustomClick onClick) {
            super(itemView);
            this.onClick = onClick;
            title = itemView.findViewById(ViewIds.resultTitle);
            category = itemView.findViewById(ViewIds.resultCategory);
            score = itemView.findViewById(ViewIds.resultScore);
            time = itemView.findViewById(ViewIds.resultTime);
            notCompleted = itemView.findViewById(ViewIds.resultNotCompleted);
            resultData = itemView.findViewById(ViewIds.resultData);

            itemView.setOnClickListener(this);
            // btSolution and btTest are used without a null check, so every result layout must
            // contain them.
            btSolution = itemView.findViewById(ViewIds.btSolution);
            btSolution.setOnClickListener(this);

            // The share button is optional in some layouts
            if (itemView.findViewById(ViewIds.btShare) != null) {
                itemView.findViewById(ViewIds.btShare).setOnClickListener(this);
            }

            itemView.findViewById(ViewIds.btTest).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Dispatch is by the id of the clicked view. A click that is not on the test, solution
            // or share button falls through to the row branch.
            if (view.getId() == ViewIds.btTest) {
                onClick.onCustomItemClick(position, OnCustomClick.TYPE_TEST);
            } else if (view.getId() == ViewIds.btSolution) {
                onClick.onCustomItemClick(position, OnCustomClick.TYPE_SOLUTION);
            } else if (view.getId() == ViewIds.btShare) {
                SocialUtil.share(view.getContext(), "");
            } else {
                // A click on the row opens the result only for completed tests
                if (resultBeen.get(position).isCompleted()) {
                    onClick.onCustomItemClick(position, OnCustomClick.TYPE_RESULT);
                }
            }
        }
    }

    private static String getValidString(String str) {
        return str;
    }
}
