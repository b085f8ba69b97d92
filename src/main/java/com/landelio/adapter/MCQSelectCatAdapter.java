/*
 * Shows the quiz categories to choose from, one row per MCQCategoryBean, using the row layout
 * MCQTemplate supplies. onBindViewHolder sets each row's name, image, optional checkbox state and
 * optional play level. A tap anywhere on the row reports only its position through OnCustomClick,
 * leaving selection handling to the caller. Multi-select must be switched on with setMultiSelect
 * before rows are created. The holder constructor makes the checkbox visible, while binding only
 * updates its checked state from catSel.
 */
package com.landelio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.util.ConfigUtil;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQTemplate;

import java.util.ArrayList;

import quiz.DrawableResourceKeys;
import quiz.QuizManager;
import quiz.ViewIds;

public class MCQSelectCatAdapter extends RecyclerView.Adapter<MCQSelectCatAdapter.ViewHolder> {
    public interface OnCustomClick {
        void onCustomItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final int resourceLayout;

    private OnCustomClick onCustomClick;
    private ArrayList<MCQCategoryBean> categoryBeen;
    /**
     * Selection flags indexed by adapter position. They are read only in multi-select mode, and
     * then need at least getItemCount entries. Because they are held by reference, the caller can
     * change them and rebind.
     */
    private boolean[] catSel;
    /**
     * When null or empty, each row shows its category's own drawable; otherwise every row loads
     * this same URL.
     */
    private String imageUrl;
    /**
     * Enables the "Current level" line, which is read per category id from MCQPreferences.
     */
    private final boolean isPlay;
    public MCQSelectCatAdapter(ArrayList<MCQCategoryBean> categories, OnCustomClick onCustomClick,
                               boolean[] catSel, String imageUrl, boolean isPlay) {
        this.categoryBeen = categories;
        this.onCustomClick = onCustomClick;
        this.catSel = catSel;
        this.imageUrl = imageUrl;
        this.isPlay = isPlay;
        resourceLayout = MCQTemplate.get().getAdapterLayoutSelectCategory();
    }

    @Override
    public int getItemCount() {
        return categoryBeen.size();
    }

    private boolean isMultiSelect = false;

    /**
     * The flag is read both when holders are built and when they are bound. Set it before the list
     * is attached so that new holders show the checkbox.
     */
    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder holder1 = (ArticleViewHolder) holder;
            MCQCategoryBean categoryBean = categoryBeen.get(position);

            holder1.position = position;

            holder1.category.setText(categoryBean.getCategoryName().trim());
            if (ConfigUtil.isEmptyOrNull(imageUrl)) {
                holder1.mainImage.setImageResource(categoryBean.getCategoryImage());
            } else {
                // An exception thrown while starting the Picasso request is printed, and binding
                // of the row continues.
                try {
                    QuizManager.getInstance().getPicasso().load(imageUrl)
                            .placeholder(DrawableResourceKeys.categoryPlaceholder).into(holder1.mainImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (isMultiSelect) {
                // For example, catSel[2] being true ticks the third row's box. Outside
                // multi-select mode the checkbox state is left untouched.
                holder1.checkBox.setChecked(catSel[position]);
            }

            if (isPlay) {
                holder1.playLevel.setVisibility(View.VISIBLE);
                // For example, a stored level of 3 shows "Current level : 3".
                holder1.playLevel.setText("Current level : " +
                        MCQPreferences.getPlayLevel(holder.itemView.getContext(), categoryBean.getCategoryId()));
            }

        }
    }

    @Override
    public MCQSelectCatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(resourceLayout, parent, false), onCustomClick);
    }

    class ArticleViewHolder extends ViewHolder implements View
            .OnClickListener {
        private final OnCustomClick onClick;
        private final TextView category;
        private final TextView playLevel;
        private final ImageView mainImage;
        private final CheckBox checkBox;
        private int position;

        public ArticleViewHolder(final View itemView, OnCustomClick onClick) {
            super(itemView);
            this.onClick = onClick;
            category = itemView.findViewById(ViewIds.selectCategoryName);
            playLevel = itemView.findViewById(ViewIds.selectPlayLevel);
            mainImage = itemView.findViewById(ViewIds.selectCategoryImage);
            checkBox = itemView.findViewById(ViewIds.selectCheckBox);
            itemView.setOnClickListener(this);

            // Visibility is fixed when the holder is created, so switching modes later only
            // affects holders built afterwards.
            if (isMultiSelect) {
                checkBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Only the position is passed on. Toggling catSel and refreshing the list are left to
            // the callback.
            onClick.onCustomItemClick(position);
        }
    }
}
